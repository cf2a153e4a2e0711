package com.evrotia.android.mms.ui;

import android.view.View;

import com.evrotia.gopim.R;

/**
 * The confirm button runs the batch delete and then leaves selection mode.
 */
class ComposeMessageActivity$ClearMessagesDialog$2 implements
		View.OnClickListener {
	final ComposeMessageActivity$ClearMessagesDialog dialog;

	ComposeMessageActivity$ClearMessagesDialog$2(
			ComposeMessageActivity$ClearMessagesDialog paramClearMessagesDialog) {
		dialog = paramClearMessagesDialog;
	}

	public void onClick(View paramView) {
		// A dialog built by the other constructor, or restored by the fragment manager, has no
		// batch listener and deletes nothing. R.id.sure is passed as the which argument.
		if (dialog.mBatchListener != null) {
			dialog.mBatchListener.onClick(
					dialog.getDialog(), R.id.sure);
		}
		// The top panel background is restored only when the panel exists.
		if (dialog.activity.mTopPanel != null) {
			dialog.activity.mTopPanel.setBackgroundDrawable(dialog.activity.mTopDrawableBg);
		}
		dialog.activity.mMsgListAdapter.notifyDismissCheckBox();
		dialog.activity.mIsCheckBoxShow = false;
		dialog.activity.mBottomPanel.setVisibility(0);
		dialog.activity.mFeaturePanel.setVisibility(8);
		dialog.dismiss();
		dialog.activity.setTopPanelData();
	}
}
