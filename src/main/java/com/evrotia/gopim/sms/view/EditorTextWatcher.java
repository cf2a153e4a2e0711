/*
 * Watches typing in the recipients editor: sets scrollToInput and asks for a new layout when the
 * field gets its first character or goes empty, clears any recipient selection, and commits when a
 * separator character is typed.
 */
package com.evrotia.gopim.sms.view;

import android.text.Editable;
import android.text.TextWatcher;

class EditorTextWatcher implements TextWatcher {
	final RecipientsEditor editor;

	EditorTextWatcher(RecipientsEditor ctx) {
		editor = ctx;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() == 1) {
			editor.scrollToInput = true;
			editor.requestLayout();
		} else if (s.length() == 0) {
			editor.scrollToInput = false;
			editor.requestLayout();
		}
		if (editor.selectedIndex > -1) {
			editor.selectedIndex = -1;
			editor.selectItem(editor.selectedIndex);
		}

		// count == 1 limits this to one inserted character, so pasting text that contains a
		// separator does not commit.
		if (count == 1 && editor.isSeparatorChar(s.charAt(start))) {
			editor.commit(true);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
