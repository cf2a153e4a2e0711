package com.jb.gosms.modules.email;

import java.io.File;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * Stand-in for the maker's e-mail module (com.jb.gosms.modules.email): hands a message to the
 * user's mail app with ACTION_SEND. sendWithUserInfo adds a few device lines to the body.
 */
public class EmailUtil {

	/** One recipient; the text is the body (the feedback caller), attachPath may be empty. */
	public boolean sendWithUserInfo(Activity activity, String to, String body, String attachPath) {
		return sendWithUserInfo(activity, new String[] { to }, "", body, attachPath);
	}

	public boolean sendWithUserInfo(Activity activity, String[] to, String subject, String body,
			String attachPath) {
		StringBuilder sb = new StringBuilder(body == null ? "" : body);
		sb.append("\n\nModel: ").append(Build.MODEL)
				.append("\nAndroid: ").append(Build.VERSION.RELEASE)
				.append(" (").append(Build.VERSION.SDK_INT).append(")\n");
		return send(activity, to, subject, sb.toString(), attachPath);
	}

	public boolean send(Activity activity, String[] to, String subject, String body, String attachPath) {
		if (activity == null) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, to);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		if (attachPath != null && attachPath.length() > 0) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(attachPath)));
		}
		try {
			activity.startActivity(Intent.createChooser(intent, subject));
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
