/*
 * Handles the confirm step of a single-choice list whose first count entries are accounts. It
 * stores the picked account's name and type on the activity, or nulls for any later entry, and
 * then starts the vCard scan.
 */
package com.evrotia.gopim.set;

import android.accounts.Account;
import android.view.View;

import com.evrotia.gopim.dialog.SingleChoiceDialog;
import com.evrotia.gopim.dialog.SingleChoiceListener;

import java.util.ArrayList;

class AccountPickListener implements SingleChoiceListener {
	final ArrayList accounts;
	final int count;
	final ContactsSettingActivity activity;

	AccountPickListener(ContactsSettingActivity act, int count, ArrayList accounts) {
		super();
		this.activity = act;
		this.count = count;
		this.accounts = accounts;
	}

	@Override
	public void OnItemSelected(View view, int itemIndex) {

	}

	@Override
	public void OnCertain(SingleChoiceDialog dialog, int itemIndex) {
		// Example: with count 2, index 1 reads accounts.get(1), while index 2 lies past the
		// accounts and clears both fields.
		if (itemIndex < count) {
			activity.importAccountName = ((Account) accounts.get(itemIndex)).name;
			activity.importAccountType = ((Account) accounts.get(itemIndex)).type;
		} else {
			activity.importAccountName = null;
			activity.importAccountType = null;
		}
		activity.doScanVCard();
	}

}
