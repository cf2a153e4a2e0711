/*
 * Restarts the app whenever the language confirm dialog closes, however it was closed. The new
 * language was saved before that dialog appeared.
 */
package com.evrotia.gopim.set;

import android.content.DialogInterface;

class LanguageDialogDismissListener implements DialogInterface.OnDismissListener {
	final LanguageSelectListener selectListener;

	LanguageDialogDismissListener(LanguageSelectListener selectListener) {
		super();
		this.selectListener = selectListener;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		selectListener.activity.restartApp();
	}

}
