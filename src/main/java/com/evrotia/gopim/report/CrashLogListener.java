/*
 * Handles a crash by writing each property of the given set as a key=value line to a new
 * timestamped file under external storage, echoing each line to the error log, then posting a
 * notification that opens CrashReportDialog with that file's path. onCrash calls prepareLogPath
 * first because it reads the logPath field that method sets; the same path then goes to
 * showNotification.
 */
package com.evrotia.gopim.report;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.jb.gosms.modules.crash.ICrashListener;
import com.evrotia.gopim.R;
import com.evrotia.gopim.main.GOPimApp;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

public class CrashLogListener implements ICrashListener {

	private static String TAG = "CrashListener";

	private String logPath = null;

	private File logFile;
	private ByteArrayOutputStream buffer;
	private DataOutputStream dataStream;

	@Override
	public void onCrash(Properties properties) {
		
		prepareLogPath();
		logFile = new File(logPath);
		try {
			// All lines are gathered in memory first, and the file is created and written only
			// after every property is encoded, so a failure while encoding leaves no file behind.
			buffer = new ByteArrayOutputStream();
			dataStream = new DataOutputStream(buffer);

			Enumeration<?> i = properties.propertyNames();
			String str;
			String property;
			while (i.hasMoreElements()) {
				str = (String) i.nextElement();
				property = (String) properties.getProperty(str);
				// Plain UTF-8 text, one entry per line, with no length before it.
				dataStream.write((str + "=" + property + "\n").getBytes("UTF-8"));
				Log.e("Error", str + "=" + property + "\n");
			}
			dataStream.close();
			buffer.close();

			FileOutputStream outputStream = new FileOutputStream(logFile);
			try {
				outputStream.write(buffer.toByteArray());
			} finally {
				outputStream.close();
			}
		} catch (FileNotFoundException e) {
			// Write failures are only printed; the notification below is posted either way with
			// the same path.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		showNotification(logPath);
	}

	/**
	 * Builds external storage/GOPim/log/stack-<millis>_stk.txt, e.g. stack-1000_stk.txt, afresh
	 * on each call.
	 */
	public void prepareLogPath() {

		logPath = Environment.getExternalStorageDirectory() + "/";
		logPath += "GOPim/";
		logPath += "log/";
		File logDirectory = new File(logPath);
		if (!logDirectory.exists()) {
			// Creates GOPim and log together when missing; if that fails, opening the file in
			// onCrash throws FileNotFoundException, which is caught there.
			logDirectory.mkdirs();
		}
		long tick = System.currentTimeMillis();

		logPath += "stack-" + tick
				+ "_stk.txt";
	}

	public void showNotification(String logPath) {
		NotificationManager nm = (NotificationManager) GOPimApp.getInstances()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		CharSequence text = GOPimApp.getInstances().getText(R.string.crash_notif_ticker_text);
		long when = System.currentTimeMillis();

		Notification notification = new Notification(
				android.R.drawable.stat_notify_error, text, when);
		CharSequence contentTitle = GOPimApp.getInstances().getText(R.string.crash_dialog_title);
		CharSequence contentText = GOPimApp.getInstances().getText(R.string.crash_notif_text);

		Intent notificationIntent = new Intent(GOPimApp.getInstances(),
				CrashReportDialog.class);
		// CrashReportDialog reads this same key and finishes when it is absent.
		notificationIntent.putExtra("REPORT_FILE_NAME", logPath);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ReportLog.info(TAG, logPath, this);
		// FLAG_UPDATE_CURRENT: a later crash's notification opens the report of its own file.
		PendingIntent contentIntent = PendingIntent.getActivity(
				GOPimApp.getInstances(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(GOPimApp.getInstances(), contentTitle,
				contentText, contentIntent);
		// CrashReportFragment cancels this same id, and posting it again replaces any earlier
		// crash notification.
		nm.notify(10088, notification);
	}
}
