/*
 * Finishes the group picker with RESULT_OK, puts the shared selection list from
 * SmsSelReceiverActivity under "response_contacts_key" and then clears that shared list.
 */
package com.evrotia.gopim.sms.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class GroupSubmitClickListener implements View.OnClickListener {
	final SmsGroupFragment fragment;
	 GroupSubmitClickListener (SmsGroupFragment smsGroupFragment) {
		fragment=smsGroupFragment;
	}
	@Override
	public void onClick(View v) {

		Intent resultIntent = new Intent();
		// This is the same key string that ContactsSubmitClickListener uses.
		resultIntent.putStringArrayListExtra(
				"response_contacts_key", SmsSelReceiverActivity
						.getConChecked());
		fragment.getActivity()
				.setResult(Activity.RESULT_OK, resultIntent);
		fragment.getActivity().finish();
		SmsSelReceiverActivity.getConChecked().clear();
	}
};
