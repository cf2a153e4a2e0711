package com.evrotia.android.mms.ui;

import android.view.View;

import com.evrotia.android.mms.data.ContactList;
import com.evrotia.gopim.sms.view.RecipientsEditor;

/**
 * When the editor loses focus, the typed text is parsed into contacts and the title is updated.
 * The view must be a RecipientsEditor.
 */
class ComposeMessageActivity$7 implements View.OnFocusChangeListener {
	final ComposeMessageActivity activity;

	ComposeMessageActivity$7(ComposeMessageActivity paramComposeMessageActivity) {
		activity = paramComposeMessageActivity;
	}

	public void onFocusChange(View paramView, boolean paramBoolean) {
		if (!paramBoolean) {
			ContactList localContactList = ((RecipientsEditor) paramView)
					.constructContactsFromInput();
			activity.updateTitle(localContactList);
		}
	}
}
