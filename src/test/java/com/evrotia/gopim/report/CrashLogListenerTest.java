package com.evrotia.gopim.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashLogListenerTest {

	/**
	 * An uncaught exception reaches the app's crash listener: the report is written under
	 * GOPim/log and notification 10088 opens the report dialog.
	 */
	@Test
	public void uncaughtCrashIsLoggedAndNotified() throws Exception {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertNotNull(handler);
		handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

		String all = "";
		for (File log : new File(Environment.getExternalStorageDirectory(), "GOPim/log").listFiles()) {
			all += new String(Files.readAllBytes(log.toPath()), "UTF-8");
		}
		assertTrue(all, all.contains("java.lang.IllegalStateException: boom"));

		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(10088);
		assertNotNull(n);
		assertEquals(CrashReportDialog.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
