/*
 * Finishes the contact picker with RESULT_OK, returns the selected keys under
 * "response_contacts_key" and empties the shared selection.
 */
package com.evrotia.gopim.sms.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class ContactsSubmitClickListener implements View.OnClickListener {
	final ContactSelectFragment fragment;
	ContactsSubmitClickListener (ContactSelectFragment contactSelectFragment) {
		fragment=contactSelectFragment;
	}
	@Override
	public void onClick(View v) {
		// The keys are copied into a new list first, so the list put into the intent keeps its
		// entries when the shared list is cleared on the next line.
		ArrayList<String> checkedContacts = new ArrayList<String>();
		checkedContacts.addAll(SmsSelReceiverActivity.getConChecked());
		SmsSelReceiverActivity.getConChecked().clear();
		Intent resultIntent = new Intent();
		resultIntent.putStringArrayListExtra(
				"response_contacts_key", checkedContacts);
		fragment.getActivity()
				.setResult(Activity.RESULT_OK, resultIntent);
		fragment.getActivity().finish();
		SmsSelReceiverActivity.getConChecked().clear();
	}
};
