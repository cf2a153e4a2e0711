package com.evrotia.gopim.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

/**
 * Starts calls and e-mails for a contact, and clears the missed-call notification.
 */
public class ContactActionHelper {

	private static ContactActionHelper sInstance;

	private final Context context;

	private ContactActionHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ContactActionHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ContactActionHelper(context);
		}
		return sInstance;
	}

	/** Calls the number. */
	public void dial(String number) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Opens the mail app with the fields filled in; cc and attachment may be null. */
	public void sendEmail(String[] to, String[] cc, String subject, String body, Uri attachment) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, to);
		if (cc != null) {
			intent.putExtra(Intent.EXTRA_CC, cc);
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		if (attachment != null) {
			intent.putExtra(Intent.EXTRA_STREAM, attachment);
		}
		Intent chooser = Intent.createChooser(intent, subject);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(chooser);
		} catch (ActivityNotFoundException e) {
			// no mail app
		}
	}

	/**
	 * Asks the phone service to cancel the missed-call notification, reaching it through the
	 * service manager. Where there is no such service or it refuses, nothing happens.
	 */
	public static void cancelNotifications(Context context) {
		try {
			IBinder sm = com.android.internal.os.BinderInternal.getContextObject();
			IBinder phone = ServiceManagerNative.asInterface(sm).getService("phone");
			ITelephony telephony = ITelephony$Stub.asInterface(phone);
			if (telephony != null) {
				telephony.cancelMissedCallsNotification();
			}
		} catch (Throwable t) {
			// no phone service here
		}
	}
}
