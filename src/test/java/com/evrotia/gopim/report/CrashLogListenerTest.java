package com.evrotia.gopim.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.evrotia.gopim.R;
import com.evrotia.gopim.Start;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashLogListenerTest {

	/**
	 * An uncaught exception reaches the app's crash listener: the report is written under
	 * GOPim/log and notification 10088 opens the report dialog, whose Send mails the log file.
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
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(CrashReportDialog.class.getName(), open.getComponent().getClassName());

		// the report screen: opening it clears the notification, Send mails the file and closes
		CrashReportDialog dialog = Robolectric.buildActivity(CrashReportDialog.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(nm).getNotification(10088));
		DialogFragment report = (DialogFragment) dialog.getSupportFragmentManager()
				.findFragmentByTag("Crash Report");
		report.getView().findViewById(R.id.sure_report).performClick();
		Intent chooser = shadowOf(dialog).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(ReportRecipients.RECIPIENTS[0], mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(open.getStringExtra("REPORT_FILE_NAME"),
				((android.net.Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(dialog.isFinishing());
	}

	/** The intent that notification 10088 opens, after an uncaught exception in a worker thread. */
	private static Intent crashInWorkerThread(final String message) throws Exception {
		Thread worker = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException(message);
			}
		});
		worker.start();
		worker.join();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(shadowOf(nm).getNotification(10088).contentIntent).getSavedIntent();
	}

	/**
	 * Two crashes in a row in the started app: the second notification opens the report of the
	 * second crash's own file, which Send attaches.
	 */
	@Test
	public void secondCrashReportsItsOwnFile() throws Exception {
		Start.seed();
		Start.launch();
		String first = crashInWorkerThread("first").getStringExtra("REPORT_FILE_NAME");
		// The files are named by the millisecond.
		Thread.sleep(5);
		Intent open = crashInWorkerThread("second");
		String second = open.getStringExtra("REPORT_FILE_NAME");
		assertFalse(second, second.equals(first));
		assertTrue(second, second.matches(".*/GOPim/log/stack-\\d+_stk\\.txt"));
		String log = new String(Files.readAllBytes(new File(second).toPath()), "UTF-8");
		assertTrue(log, log.contains("java.lang.IllegalStateException: second"));

		CrashReportDialog dialog = Robolectric.buildActivity(CrashReportDialog.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((DialogFragment) dialog.getSupportFragmentManager().findFragmentByTag("Crash Report"))
				.getView().findViewById(R.id.sure_report).performClick();
		Intent mail = shadowOf(dialog).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(second, ((android.net.Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	/** A stack trace over 64 KB (e.g. a deep recursion) is still written, as plain text. */
	@Test
	public void longCrashReportIsWrittenAsText() throws Exception {
		Start.seed();
		Start.launch();
		String message = new String(new char[70000]).replace('\0', 'x');
		String file = crashInWorkerThread(message).getStringExtra("REPORT_FILE_NAME");
		String log = new String(Files.readAllBytes(new File(file).toPath()), "UTF-8");
		assertTrue(log.contains("java.lang.IllegalStateException: " + message));
		assertTrue(log.substring(0, 20), Character.isLetter(log.charAt(0)));
	}
}
