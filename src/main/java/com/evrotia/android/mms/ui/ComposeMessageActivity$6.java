package com.evrotia.android.mms.ui;

import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

/**
 * A pick that leaves exactly one recipient moves focus to the message body.
 */
class ComposeMessageActivity$6 implements AdapterView.OnItemClickListener {
	final ComposeMessageActivity activity;

	ComposeMessageActivity$6(ComposeMessageActivity paramComposeMessageActivity) {
		activity = paramComposeMessageActivity;
	}

	public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt,
			long paramLong) {
		if (activity.mRecipientsEditor.getRecipientCount() == 1) {
			InputMethodManager localInputMethodManager = (InputMethodManager) activity
					.getSystemService("input_method");
			// A null InputMethodManager counts as not fullscreen. In fullscreen mode focus is left
			// where it is.
			if ((localInputMethodManager == null)
					|| (!localInputMethodManager.isFullscreenMode())) {
				Log.i("inputTyler", ":initRecipientsEditor()");
				activity.mTextEditor.requestFocus();
			}
		}
	}
}
