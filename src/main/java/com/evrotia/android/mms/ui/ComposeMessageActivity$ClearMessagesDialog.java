/*
 * Dialog fragment that confirms deleting the messages checked in the list. onCreateDialog inflates
 * and themes the layout, and its sure button forwards to the batch listener, then takes the
 * activity out of check-box mode. The activity comes from a constructor, or from getActivity()
 * when the fragment was built without arguments. The constructor that takes a delete list keeps
 * only the activity.
 */
package com.evrotia.android.mms.ui;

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

import java.util.ArrayList;

public class ComposeMessageActivity$ClearMessagesDialog extends DialogFragment {
	Button mCancelButton;
	LinearLayout mDialogHeadLy;
	Button mSureButton;
	ComposeMessageActivity activity;
	ComposeMessageActivity$BatchDeleteMessageListener mBatchListener;

	/**
	 * A public no-argument constructor lets the fragment be re-created; the activity is then
	 * filled in by onCreateDialog.
	 */
	public ComposeMessageActivity$ClearMessagesDialog() {
		activity = null;
	}

	public ComposeMessageActivity$ClearMessagesDialog(
			ComposeMessageActivity activity, ArrayList deleteList) {
		this.activity = activity;
	}

	public ComposeMessageActivity$ClearMessagesDialog(
			ComposeMessageActivity activity,
			ComposeMessageActivity$BatchDeleteMessageListener batchListener) {
		this.activity = activity;
		mBatchListener = batchListener;
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The fallback cast assumes that the host is a ComposeMessageActivity.
		if (activity == null) {
			activity = (ComposeMessageActivity) getActivity();
		}
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.clear_log_dialog, null);
		TextView content = ((TextView) view.findViewById(R.id.content));
		if (content != null) {
			content.setText(R.string.compose_message_delete_alert);
		}
		mDialogHeadLy = ((LinearLayout) view.findViewById(R.id.dialog_head_ly));
		// The header and both buttons are themed with drawables that the activity looks up by
		// ResourceKeys.
		activity.mThemeManager.applyTheme(mDialogHeadLy,
				activity.getDrawable(ResourceKeys.dialogHeadBackground));
		mCancelButton = ((Button) view.findViewById(R.id.cancel));
		mCancelButton.setOnClickListener(new CancelClickListener(this));
		mSureButton = ((Button) view.findViewById(R.id.sure));
		activity.mThemeManager.applyTheme(mSureButton,
				activity.getDrawable(ResourceKeys.dialogButtonSelector));
		activity.mThemeManager.applyTheme(mCancelButton,
				activity.getDrawable(ResourceKeys.dialogButtonSelector));
		mSureButton.setOnClickListener(new SureClickListener(this));
		// The dialog is built with R.style.dialog and is given the inflated view as its content.
		Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		dialog.setContentView(view);
		return dialog;
	}

	static class CancelClickListener implements
			View.OnClickListener {
		final ComposeMessageActivity$ClearMessagesDialog dialog;

		CancelClickListener(
				ComposeMessageActivity$ClearMessagesDialog dialog) {
			this.dialog = dialog;
		}

		/**
		 * Only dismisses; check-box mode and the selected items stay as they were.
		 */
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	static class SureClickListener implements
			View.OnClickListener {
		final ComposeMessageActivity$ClearMessagesDialog dialog;

		SureClickListener(
				ComposeMessageActivity$ClearMessagesDialog dialog) {
			this.dialog = dialog;
		}

		public void onClick(View v) {
			// A dialog built by the other constructor, or restored by the fragment manager, has no
			// batch listener and deletes nothing. R.id.sure is passed as the which argument.
			if (dialog.mBatchListener != null) {
				dialog.mBatchListener.onClick(
						dialog.getDialog(), R.id.sure);
			}
			// After any delete is started, the screen leaves selection mode whether or not a
			// listener existed: the top background is restored, check boxes are hidden, the flag
			// is cleared, the bottom panel is shown and the feature panel is hidden.
			// setTopPanelData runs last, after the dismiss.
			if (dialog.activity.mTopPanel != null) {
				dialog.activity.mTopPanel.setBackgroundDrawable(dialog.activity.mTopDrawableBg);
			}
			dialog.activity.mMsgListAdapter.notifyDismissCheckBox();
			dialog.activity.mIsCheckBoxShow = false;
			dialog.activity.mBottomPanel.setVisibility(View.VISIBLE);
			dialog.activity.mFeaturePanel.setVisibility(View.GONE);
			dialog.dismiss();
			dialog.activity.setTopPanelData();
		}
	}
}
