package com.evrotia.gopim.settings.ringtone;

import android.net.Uri;

/**
 * Callbacks from RingtonePickerDialog. Each runs just before the dialog dismisses itself. Choosing
 * "none" delivers the notification default uri.
 */
public interface RingtonePickerListener {

	/**
	 * call back after user select a ringtone.
	 * @param uri the ringtone uri
	 * @param ringTitle the ringtone title
	 */
	void onSelected(RingtonePickerDialog dialog, Uri uri, String ringTitle);

	/**
	 * when click cancel button
	 */
	void onCancel(RingtonePickerDialog dialog);
}
