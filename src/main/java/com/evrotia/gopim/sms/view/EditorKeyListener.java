/*
 * Handles key presses in the recipients editor: delete on an empty field removes the selected
 * recipient or selects one, and a separator key commits any typed text.
 */
package com.evrotia.gopim.sms.view;

import android.view.KeyEvent;
import android.view.View;

class EditorKeyListener implements View.OnKeyListener {
	final RecipientsEditor editor;

	EditorKeyListener(RecipientsEditor ctx) {
		editor = ctx;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;

		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL
				&& editor.editText.getText().length() == 0) {
			// With no recipient selected, delete selects an item instead of removing one.
			if (editor.selectedIndex > -1) {
				editor.remove(editor.selectedIndex);
			} else {
				editor.selectItem(editor.getChildCount() - 3);
			}
			handled = true;
		} else if (event.getAction() == KeyEvent.ACTION_DOWN && editor.isSeparatorKey(keyCode)
				&& editor.editText.getText().length() != 0) {
			editor.commit(true);
			handled = true;
		}
		return handled;
	}
}
