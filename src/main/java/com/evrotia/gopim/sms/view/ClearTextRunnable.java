/*
 * Runnable that empties the recipients editor's text field when run, so the clearing can be posted
 * for later.
 */
package com.evrotia.gopim.sms.view;

class ClearTextRunnable implements Runnable {
	final RecipientsEditor editor;

	ClearTextRunnable(RecipientsEditor ctx) {
		editor = ctx;
	}

	@Override
	public void run() {
		editor.editText.getEditableText().clear();
	}
}
