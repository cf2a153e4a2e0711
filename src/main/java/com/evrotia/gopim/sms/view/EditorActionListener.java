/*
 * Commits the recipients editor's typed text when the keyboard's Done action fires and reports it
 * as handled; any other action returns false and is left to the default handling.
 */
package com.evrotia.gopim.sms.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
	final RecipientsEditor editor;

	EditorActionListener(RecipientsEditor ctx) {
		editor = ctx;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			editor.commit(true);
			handled = true;
		}
		return handled;
	}
}
