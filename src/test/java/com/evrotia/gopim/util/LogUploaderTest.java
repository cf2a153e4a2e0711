package com.evrotia.gopim.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;

import java.net.URLDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.LogServer;

@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {

	/**
	 * The app's start uploads and sets the 8-hour alarm; the alarm (ExternalInfoReceiver) POSTs the
	 * device data to the log server the setting names; a second upload within 8 hours is skipped.
	 */
	@Test
	public void uploadsDeviceDataAtStartAndEveryEightHours() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// LocalDataInitTask tries the default server (not reachable here), then sets the alarm
		ShadowAlarmManager.ScheduledAlarm alarm = null;
		for (int i = 0; i < 400 && (alarm = alarms.peekNextScheduledAlarm()) == null; i++) {
			Thread.sleep(50);
		}
		assertNotNull(alarm);
		assertEquals(8 * 3600 * 1000L, alarm.getIntervalMs());
		assertEquals("gopim.intent.action.AUTO_UPLOAD", shadowOf(alarm.operation).getSavedIntent().getAction());
		SharedPreferences prefs = app.getSharedPreferences("upload", Context.MODE_PRIVATE);
		assertEquals(0, prefs.getLong("upload_time", 0));

		LogServer server = new LogServer();
		try {
			prefs.edit().putString(LogUploader.KEY_LOG_SERVER_URL, server.url()).commit();
			alarms.fireAlarm(alarm);
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < 400 && prefs.getLong("upload_time", 0) == 0; i++) {
				Thread.sleep(50);
			}
			assertEquals(1, server.posts().size());
			String data = decode(server.posts().get(0));
			assertTrue(data, data.contains("||android-" + Build.VERSION.RELEASE + "||" + Build.ID + "||"
					+ Build.MODEL + "||"));

			LogUploader.uploadLog(app, false);
			assertEquals(1, server.posts().size());
			prefs.edit().putLong("upload_time", System.currentTimeMillis() - 9 * 3600 * 1000L).commit();
			LogUploader.uploadLog(app, false);
			assertEquals(2, server.posts().size());
		} finally {
			server.stop();
		}
	}

	/** The body is the URL-encoded record XOR-ed with the key bytes, written as hex. */
	private static String decode(String hex) throws Exception {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return URLDecoder.decode(new String(XorCipher.xor(bytes, "YOUR_LOG_KEY".getBytes("UTF-8")), "UTF-8"), "UTF-8");
	}
}
