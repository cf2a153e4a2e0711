package com.evrotia.android.mms.transaction;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsMessage;

import com.evrotia.android.provider.Telephony.Sms;
import com.evrotia.android.provider.Telephony.Threads;

import java.util.Collections;

/**
 * Receives incoming SMS (android.provider.Telephony.SMS_RECEIVED, registered at run time with the
 * highest priority): stores the message in the inbox of its thread and posts the new-message
 * notification. The ordered broadcast goes no further, so the message is stored only once.
 * Declared in the manifest for MESSAGE_SENT_ACTION: a send the radio failed goes to the failed box
 * and the failed-send notification.
 */
public class PrivilegedSmsReceiver extends BroadcastReceiver {

	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

	/** The radio's report on an SMS sent by WorkingMessage (data: the message). */
	public static final String MESSAGE_SENT_ACTION = "com.evrotia.android.mms.transaction.MESSAGE_SENT";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (MESSAGE_SENT_ACTION.equals(intent.getAction())) {
			if (getResultCode() != Activity.RESULT_OK && intent.getData() != null) {
				ContentValues failed = new ContentValues(1);
				failed.put("type", 5);
				context.getContentResolver().update(intent.getData(), failed, null, null);
				MessagingNotification.updateSendFailedNotification(context);
			}
			return;
		}
		if (!SMS_RECEIVED_ACTION.equals(intent.getAction())) {
			return;
		}
		SmsMessage[] msgs = android.provider.Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (msgs == null || msgs.length == 0 || msgs[0] == null) {
			return;
		}
		Uri stored = storeMessage(context, msgs);
		if (stored != null) {
			MessagingNotification.blockingUpdateNewMessageIndicator(context, true, false);
		}
		if (isOrderedBroadcast()) {
			abortBroadcast();
		}
	}

	/**
	 * The parts of one message are joined into one inbox row.
	 */
	static Uri storeMessage(Context context, SmsMessage[] msgs) {
		SmsMessage sms = msgs[0];
		StringBuilder body = new StringBuilder();
		for (SmsMessage part : msgs) {
			if (part != null && part.getDisplayMessageBody() != null) {
				body.append(part.getDisplayMessageBody());
			}
		}
		String address = sms.getDisplayOriginatingAddress();
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("date", System.currentTimeMillis());
		values.put("date_sent", sms.getTimestampMillis());
		values.put("protocol", sms.getProtocolIdentifier());
		values.put("read", 0);
		values.put("seen", 0);
		if (sms.getPseudoSubject() != null && sms.getPseudoSubject().length() > 0) {
			values.put("subject", sms.getPseudoSubject());
		}
		values.put("reply_path_present", sms.isReplyPathPresent() ? 1 : 0);
		values.put("service_center", sms.getServiceCenterAddress());
		values.put("body", body.toString());
		values.put("type", 1);
		if (address != null) {
			values.put("thread_id", Threads.getOrCreateThreadId(context,
					Collections.singleton(address)));
		}
		return context.getContentResolver().insert(Sms.Inbox.CONTENT_URI, values);
	}
}
