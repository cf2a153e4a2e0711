package com.evrotia.android.mms.transaction;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.evrotia.android.mms.data.Contact;
import com.evrotia.android.mms.ui.MessageItem;
import com.evrotia.android.provider.Telephony.Mms;
import com.evrotia.android.provider.Telephony.Sms;
import com.evrotia.gopim.R;
import com.evrotia.gopim.settings.AppPreferences;

import java.util.HashSet;

/**
 * Status-bar notifications of the messages: the new-message notification (id 239) lists the
 * unread, unseen SMS and MMS (notifications and retrieved messages) of the inbox; the failed-send
 * notification (id 789) counts the messages that could not be sent.
 */
public class MessagingNotification {

	public static final int NOTIFICATION_ID = 239;
	public static final int MESSAGE_FAILED_NOTIFICATION_ID = 789;

	private static final String NEW_INCOMING_SM_CONSTRAINT = "(type = 1 AND seen = 0 AND read = 0)";
	private static final String FAILED_SM_CONSTRAINT = "(type = 5)";
	private static final String[] SMS_STATUS_PROJECTION = { "thread_id", "date", "address",
			"body" };
	private static final String NEW_INCOMING_MM_CONSTRAINT =
			"(m_type IN (130, 132) AND seen = 0 AND read = 0)";
	private static final String[] MMS_STATUS_PROJECTION = { "thread_id", "date", "_id", "sub" };

	/** Opened by the notifications (named, as the screens are built on this layer). */
	private static final String MAIN_ACTIVITY = "com.evrotia.gopim.main.MainActivity";
	private static final String COMPOSE_ACTIVITY = "com.evrotia.android.mms.ui.ComposeMessageActivity";

	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static void cancelNotification(Context context, int notificationId) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(notificationId);
	}

	/**
	 * blockingUpdateNewMessageIndicator on a worker thread.
	 */
	public static void nonBlockingUpdateNewMessageIndicator(final Context context,
			final boolean isNew, final boolean isStatusMessage) {
		new Thread(new Runnable() {
			public void run() {
				blockingUpdateNewMessageIndicator(context, isNew, isStatusMessage);
			}
		}, "MessagingNotification").start();
	}

	/**
	 * Posts (or cancels, when nothing is unread) the new-message notification. isNew: a message
	 * just arrived, so the notification also rings and shows a ticker.
	 */
	public static void blockingUpdateNewMessageIndicator(Context context, boolean isNew,
			boolean isStatusMessage) {
		Cursor cursor = null;
		int count = 0;
		HashSet<Long> threads = new HashSet<Long>();
		long latestThread = 0;
		long latestDate = -1;
		String address = null;
		String body = null;
		try {
			cursor = context.getContentResolver().query(Sms.Inbox.CONTENT_URI,
					SMS_STATUS_PROJECTION, NEW_INCOMING_SM_CONSTRAINT, null, "date desc");
			while (cursor != null && cursor.moveToNext()) {
				count++;
				long threadId = cursor.getLong(0);
				threads.add(threadId);
				if (cursor.getLong(1) > latestDate) {
					latestDate = cursor.getLong(1);
					latestThread = threadId;
					address = cursor.getString(2);
					body = cursor.getString(3);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			cursor = context.getContentResolver().query(Mms.Inbox.CONTENT_URI,
					MMS_STATUS_PROJECTION, NEW_INCOMING_MM_CONSTRAINT, null, null);
			while (cursor != null && cursor.moveToNext()) {
				count++;
				threads.add(cursor.getLong(0));
				// MMS dates are stored in seconds; the subject stands for the body.
				if (cursor.getLong(1) * 1000L > latestDate) {
					latestDate = cursor.getLong(1) * 1000L;
					latestThread = cursor.getLong(0);
					address = MessageItem.loadMmsAddress(context, cursor.getLong(2), 1);
					body = cursor.getString(3);
				}
			}
		} catch (RuntimeException e) {
			// No provider: nothing is unread.
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (count == 0) {
			cancelNotification(context, NOTIFICATION_ID);
			return;
		}

		Intent intent;
		if (threads.size() > 1) {
			// The messages page of the main screen.
			intent = new Intent().setClassName(context, MAIN_ACTIVITY);
			intent.putExtra("from_notification_unique_thread_count", true);
		} else {
			intent = new Intent().setClassName(context, COMPOSE_ACTIVITY);
			intent.putExtra("thread_id", latestThread);
		}
		intent.putExtra("from_notification_key", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		String from = address == null ? context.getString(R.string.unknown_sender)
				: Contact.get(address, true).getName();
		String title = count > 1 ? context.getString(R.string.notification_multiple_title, count)
				: from;
		String text = count > 1 ? from + ": " + body : body;
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(R.drawable.stat_notify_sms)
				.setContentTitle(title)
				.setContentText(text)
				.setNumber(count)
				.setWhen(latestDate)
				.setContentIntent(pending)
				.setAutoCancel(true);
		if (isNew) {
			builder.setTicker(from + ": " + body);
			// The ringtone chosen in the SMS settings replaces the default sound.
			String ringtone = AppPreferences.getInstance().getString("key_mms_ringtone_uri", "");
			if (ringtone.length() > 0) {
				builder.setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_SOUND);
				builder.setSound(Uri.parse(ringtone));
			} else {
				builder.setDefaults(Notification.DEFAULT_ALL);
			}
		}
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFICATION_ID, builder.build());
	}

	/**
	 * Posts (or cancels) the notification counting the messages of the failed box.
	 */
	public static void updateSendFailedNotification(Context context) {
		notifyFailed(context, countFailed(context, null, null));
	}

	/**
	 * Clears the failed-send notification when the given thread held the only failed messages.
	 */
	public static void updateSendFailedNotificationForThread(Context context, long threadId) {
		int inThread = countFailed(context, " AND thread_id = ?",
				new String[] { String.valueOf(threadId) });
		int all = countFailed(context, null, null);
		if (inThread > 0 && inThread == all) {
			cancelNotification(context, MESSAGE_FAILED_NOTIFICATION_ID);
		} else {
			notifyFailed(context, all);
		}
	}

	private static int countFailed(Context context, String extra, String[] args) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(Sms.CONTENT_URI, new String[] { "_id" },
					FAILED_SM_CONSTRAINT + (extra == null ? "" : extra), args, null);
			return c == null ? 0 : c.getCount();
		} catch (RuntimeException e) {
			return 0;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	private static void notifyFailed(Context context, int count) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (count == 0) {
			nm.cancel(MESSAGE_FAILED_NOTIFICATION_ID);
			return;
		}
		Intent intent = new Intent().setClassName(context, MAIN_ACTIVITY);
		intent.putExtra("from_notification_key", true);
		intent.putExtra("from_notification_unique_thread_count", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pending = PendingIntent.getActivity(context, 1, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.stat_notify_sms_failed)
				.setContentTitle(context.getString(R.string.message_send_failed_title))
				.setContentText(context.getString(R.string.message_failed_count, count))
				.setNumber(count)
				.setContentIntent(pending)
				.setAutoCancel(true)
				.build();
		nm.notify(MESSAGE_FAILED_NOTIFICATION_ID, notification);
	}
}
