package com.evrotia.gopim.set;

import android.os.Handler;

/**
 * The handler of ContactsSettingActivity that takes the import and export results; the vCard
 * file choice reaches the activity through it.
 */
class ContactsImportHost extends Handler {
	final ContactsSettingActivity activity;

	ContactsImportHost(ContactsSettingActivity activity) {
		this.activity = activity;
	}
}
