/*
 * Dialog fragment that asks whether to discard the current draft. onCreate resolves the activity
 * and sets the style, and onCreateView builds the themed content, which depends on the activity
 * having been resolved first. The sure button dismisses the dialog, discards the working message
 * if there is one, and finishes the screen; cancel only dismisses.
 */
package com.evrotia.android.mms.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.theme.ResourceKeys;

public class ComposeMessageActivity$DiscardDraftDialog extends DialogFragment {
	private Button mCancelButton;
	LinearLayout mDialogHeadLy;
	private Button mSureButton;
	ComposeMessageActivity activity;

	/**
	 * A public no-argument constructor lets the fragment be re-created; onCreate then takes the
	 * activity from getActivity().
	 */
	public ComposeMessageActivity$DiscardDraftDialog() {
	}

	ComposeMessageActivity$DiscardDraftDialog(ComposeMessageActivity activity) {
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (activity == null) {
			activity = (ComposeMessageActivity) getActivity();
		}
		// Set in onCreate so it applies before the dialog is built.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The message text is read from the application's resources and then placed in the content
		// view.
		String reason = getActivity().getApplication().getResources()
				.getString(R.string.discard_message_reason);
		View view = inflater.inflate(R.layout.del_con_dialog, container, false);
		this.mDialogHeadLy = ((LinearLayout) view.findViewById(R.id.dialog_head_ly));
		activity.mThemeManager.applyTheme(this.mDialogHeadLy,
				activity.getDrawable(ResourceKeys.dialogHeadBackground));
		((TextView) view.findViewById(R.id.content)).setText(reason);
		this.mCancelButton = ((Button) view.findViewById(R.id.cancel));
		this.mCancelButton.setOnClickListener(new CancelClickListener(this));
		this.mSureButton = ((Button) view.findViewById(R.id.sure));
		activity.mThemeManager.applyTheme(this.mSureButton,
				activity.getDrawable(ResourceKeys.dialogButtonSelector));
		activity.mThemeManager.applyTheme(this.mCancelButton,
				activity.getDrawable(ResourceKeys.dialogButtonSelector));
		this.mSureButton.setOnClickListener(new SureClickListener(this));

		return view;
	}

	static class CancelClickListener implements
			View.OnClickListener {
		final ComposeMessageActivity$DiscardDraftDialog dialog;

		CancelClickListener(
				ComposeMessageActivity$DiscardDraftDialog dialog) {
			this.dialog = dialog;
		}

		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	static class SureClickListener implements
			View.OnClickListener {
		final ComposeMessageActivity$DiscardDraftDialog dialog;

		SureClickListener(
				ComposeMessageActivity$DiscardDraftDialog dialog) {
			this.dialog = dialog;
		}

		public void onClick(View v) {
			// The dialog is dismissed before the draft is discarded and the screen finishes; a
			// null working message skips the discard, but the screen still finishes.
			dialog.dismiss();
			if (dialog.activity.mWorkingMessage != null) {
				dialog.activity.mWorkingMessage.discard();
			}
			dialog.activity.finish();
		}
	}
}
