/*
 * On click, puts the recipients editor into editing, then passes the click on to its
 * imageClickListener if one is set.
 */
package com.evrotia.gopim.sms.view;

import android.view.View;

class EditorClickListener implements View.OnClickListener {
	final RecipientsEditor editor;

	EditorClickListener(RecipientsEditor ctx) {
		editor = ctx;
	}

	@Override
	public void onClick(View v) {
		editor.edit();
		if (editor.imageClickListener != null) {
			editor.imageClickListener.onClick(v);
		}
	}
}
