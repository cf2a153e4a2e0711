/*
 * Handles the picker's cancel button: it tells the dialog's listener, when one is set, and then
 * dismisses the dialog either way.
 */
package com.evrotia.gopim.settings.ringtone;

import android.view.View;

class CancelClickListener implements View.OnClickListener
{
	final RingtonePickerDialog dialog;

	CancelClickListener(RingtonePickerDialog ringtonepickerdialog)
	{
		super();
		dialog = ringtonepickerdialog;
	}

	public void onClick(View view)
	{
		if (dialog.listener != null)
		{
			dialog.listener.onCancel(dialog);
		}
		dialog.dismiss();
	}
}
