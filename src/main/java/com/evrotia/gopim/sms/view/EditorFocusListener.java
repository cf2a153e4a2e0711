/*
 * Commits the recipients editor's text through commit(false) when its field loses focus; gaining
 * focus does nothing.
 */
package com.evrotia.gopim.sms.view;

import android.view.View;

class EditorFocusListener implements View.OnFocusChangeListener {
	final RecipientsEditor editor;

	EditorFocusListener(RecipientsEditor ctx) {
		editor = ctx;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// handle focus events
		if (!hasFocus) {
			editor.commit(false);
		}
	}
}
