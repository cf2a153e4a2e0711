package com.evrotia.android.mms.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Patterns;

import java.util.List;

/**
 * Message helpers shared by the message screens and the recipients editor.
 */
public class MessageUtils {

	/**
	 * Opens the first part of the MMS (or the message itself when it has no parts) in a viewer
	 * app, without copying it to storage first.
	 */
	public static void viewMmsMessageAttachmentWithoutSave(Context context, Uri msgUri,
			List<Pair<String, Uri>> slideshow) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		if (slideshow != null && !slideshow.isEmpty()) {
			Pair<String, Uri> part = slideshow.get(0);
			intent.setDataAndType(part.second, part.first);
		} else if (msgUri != null) {
			intent.setData(msgUri);
		} else {
			return;
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no viewer for this type
		}
	}

	/**
	 * Read reports of the thread's MMS would be sent here; this app sends none (it has no MMS
	 * sending path), so the follow-up action (the delete) runs at once.
	 */
	public static void handleReadReport(Context context, long threadId, int status,
			Runnable callback) {
		if (callback != null) {
			callback.run();
		}
	}

	/**
	 * An alias: 2 to 48 letters or digits starting with a letter.
	 */
	public static boolean isAlias(String string) {
		if (TextUtils.isEmpty(string)) {
			return false;
		}
		int len = string.length();
		if (len < 2 || len > 48 || !Character.isLetter(string.charAt(0))) {
			return false;
		}
		for (int i = 1; i < len; i++) {
			if (!Character.isLetterOrDigit(string.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * An e-mail address, a phone number or an alias.
	 */
	public static boolean isValidMmsAddress(String address) {
		if (TextUtils.isEmpty(address)) {
			return false;
		}
		return Patterns.EMAIL_ADDRESS.matcher(address).matches()
				|| PhoneNumberUtils.isWellFormedSmsAddress(address) || isAlias(address);
	}
}
