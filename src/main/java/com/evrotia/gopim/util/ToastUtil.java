package com.evrotia.gopim.util;

import android.content.Context;
import android.widget.Toast;

import com.evrotia.gopim.R;
import com.evrotia.gopim.main.GOPimApp;

/**
 * Short toasts; a string resource is read through the given context's resources.
 */
public class ToastUtil {

	public static void showToast(Context context, int stringId) {
		Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int stringId) {
		showToast(context, stringId);
	}

	public static void show(Context context, String text) {
		showToast(context, text);
	}

	/** A custom label must not be empty; an empty one is refused with a toast. */
	public static boolean isValidLabel(String label) {
		if (label == null || label.trim().length() == 0) {
			showToast(GOPimApp.getInstances(), R.string.util_label_empty);
			return false;
		}
		return true;
	}
}
