/*
 * Enters editing mode on touch if the editor is not already editing, and returns false so the view
 * still handles the touch as usual.
 */
package com.evrotia.gopim.sms.view;

import android.view.MotionEvent;
import android.view.View;

class EditorTouchListener implements View.OnTouchListener {
	final RecipientsEditor editor;

	EditorTouchListener(RecipientsEditor ctx) {
		editor = ctx;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!editor.editing) {
			editor.edit();
		}
		return false;
	}
}
