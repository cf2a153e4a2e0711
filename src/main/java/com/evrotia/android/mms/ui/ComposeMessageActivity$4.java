package com.evrotia.android.mms.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

/**
 * Keeps the working message's recipients in step with the recipients editor as the user types.
 */
class ComposeMessageActivity$4 implements TextWatcher {
	final ComposeMessageActivity activity;

	ComposeMessageActivity$4(ComposeMessageActivity paramComposeMessageActivity) {
		activity = paramComposeMessageActivity;
	}

	public void afterTextChanged(Editable paramEditable) {
		if (activity.isRecipientsEditorVisible()) {
			activity.mWorkingMessage.setWorkingRecipients(activity.mRecipientsEditor.getNumbers());
			activity.mWorkingMessage.setHasEmail(activity.mRecipientsEditor.containsEmail(), true);
			activity.checkForTooManyRecipients();
			// Scans back from the end past spaces. Only a trailing comma refreshes the title:
			// "123, " does, "123" does not, and empty text does neither.
			int i = paramEditable.length();
			for (int j = i - 1;; j--) {
				if (j < 0) {
					break;
				}
				char c = paramEditable.charAt(j);
				if (c == ' ')
					continue;
				if (c != ',')
					break;
				activity.updateTitle(activity.mConversation.getRecipients());
				break;
			}
			activity.updateSendButtonState();
			return;
		}
		new IllegalStateException(
				"afterTextChanged called with invisible mRecipientsEditor");
		Log.w("Mms/compose", "RecipientsWatcher: afterTextChanged called with invisible mRecipientsEditor");
	}

	public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2,
			int paramInt3) {
	}

	/**
	 * Each edit counts as user interaction.
	 */
	public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2,
			int paramInt3) {
		activity.onUserInteraction();
	}
}
