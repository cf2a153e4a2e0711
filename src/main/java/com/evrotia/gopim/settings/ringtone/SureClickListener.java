/*
 * Confirms the picker: when a listener is set, it receives the selected entry's URI and label,
 * which for the inserted entry are the default notification URI and its label. The dialog closes
 * either way.
 */
package com.evrotia.gopim.settings.ringtone;

import android.view.View;

import com.evrotia.gopim.contacts.data.ContactAvatar;

class SureClickListener implements View.OnClickListener
{
	final RingtonePickerDialog dialog;

	SureClickListener(RingtonePickerDialog ringtonepickerdialog)
	{
		super();
		dialog = ringtonepickerdialog;
	}

	public void onClick(View view)
	{
		if (dialog.listener != null)
		{
			ContactAvatar ring = (ContactAvatar) dialog.adapter.getSelectedItem();
			if (ring != null)
			{
				dialog.listener.onSelected(dialog, ring.contentUri, ring.label);
			}
		}
		dialog.dismiss();
	}
}
