/*
 * Starts a vCard export to activity.exportPath when its dialog button is pressed, whatever the
 * button index.
 */
package com.evrotia.gopim.set;

import android.content.DialogInterface;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.view.ProgressDialog2;
import com.evrotia.gopim.vcard.VCardExportThread;

class ExportToSdcardClickListener implements DialogInterface.OnClickListener {
	final ContactsSettingActivity activity;

	ExportToSdcardClickListener(ContactsSettingActivity act) {
		super();
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		activity.vcardCanceller = new VCardExportThread(activity.exportPath, activity.handler);
		// The progress dialog goes into the shared static mImportDialog and must exist before init
		// hands it to the thread. start comes last, so the thread runs with the dialog already
		// set.
		ContactsSettingActivity.mImportDialog = ProgressDialog2.create(activity,
				R.string.export_to_sdcard, 0);
		activity.vcardCanceller.init(ContactsSettingActivity.mImportDialog,
				ContactsSettingActivity.mInstance, activity.getSupportFragmentManager());
		activity.vcardCanceller.start();
	}

}
