/*
 * Confirmation dialog shown by the contact editor. It inflates a layout with a themed header, the
 * edit_contact_cancel message and two themed buttons. One button's listener only closes the
 * dialog; the other ends the activity.
 */
package com.evrotia.gopim.contacts;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.theme.ResourceKeys;

public class ClearLogDialog extends DialogFragment {
	/**
	 * Set by the activity constructor; when the framework recreates the fragment through the empty
	 * constructor, it is filled from getActivity() in onCreateDialog instead.
	 */
	NewEditContactActivity			activity;
	Button							cancelButton, sureButton;
	LinearLayout					headLayout;
	TextView						contentText;

	public ClearLogDialog() {
	}

	ClearLogDialog(NewEditContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// This must run before any theme call below, since they all go through
		// activity.mThemeManager; the cast assumes the host is a NewEditContactActivity.
		if (activity == null) {
			activity = (NewEditContactActivity) getActivity();
		}

		View view = LayoutInflater.from(getActivity()).inflate(R.layout.clear_log_dialog, null);

		headLayout = (LinearLayout) view.findViewById(R.id.dialog_head_ly);
		this.activity.mThemeManager.applyBackground(headLayout, activity.getDrawable(ResourceKeys.dialogHeadBg));

		contentText = (TextView) view.findViewById(R.id.content);
		contentText.setText(getString(R.string.edit_contact_cancel));

		cancelButton = (Button) view.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new ClearLogCancelListener(this));
		sureButton = (Button) view.findViewById(R.id.sure);
		this.activity.mThemeManager.applyBackground(sureButton, activity.getDrawable(ResourceKeys.dialogButtonSelector));
		this.activity.mThemeManager.applyBackground(cancelButton, activity.getDrawable(ResourceKeys.dialogButtonSelector));
		sureButton.setOnClickListener(new ClearLogSureListener(this));

		Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		dialog.setContentView(view);

		return dialog;
	}
}
