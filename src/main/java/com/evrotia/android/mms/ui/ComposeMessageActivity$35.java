package com.evrotia.android.mms.ui;

import android.app.AlertDialog;
import android.view.View;

import com.evrotia.gopim.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;

class ComposeMessageActivity$35 implements View.OnClickListener {
	final ComposeMessageActivity activity;
	final ArrayList deleteList;
	final AlertDialog alertDialog;

	ComposeMessageActivity$35(ComposeMessageActivity paramComposeMessageActivity,
			ArrayList paramArrayList, AlertDialog paramAlertDialog) {
		activity = paramComposeMessageActivity;
		deleteList = paramArrayList;
		alertDialog = paramAlertDialog;
	}

	public void onClick(View paramView) {
		// Every entry must be a DeleteMessageObj or the cast fails. Token 9700 matches the branch
		// in BackgroundQueryHandler.onDeleteComplete.
		Iterator localIterator = deleteList.iterator();
		while (localIterator.hasNext()) {
			ComposeMessageActivity$DeleteMessageObj localDeleteMessageObj = (ComposeMessageActivity$DeleteMessageObj) localIterator
					.next();
			activity.mBackgroundQueryHandler.deleteSmS(localDeleteMessageObj.mId,
					localDeleteMessageObj.mType, 9700, localDeleteMessageObj.mLock);
		}
		ToastUtil.show(activity, "删除成功");
		alertDialog.dismiss();
		activity.mMsgListAdapter.notifyDismissCheckBox();
		// Runs after the deletes are only issued, so the toast and the reset of the selection UI
		// do not wait for any delete to finish. An empty list still shows the toast.
		activity.mIsCheckBoxShow = false;
		// 0 is View.VISIBLE and 8 is View.GONE: the bottom panel comes back and the feature panel
		// is hidden.
		activity.mBottomPanel.setVisibility(0);
		activity.mFeaturePanel.setVisibility(8);
		activity.setTopPanelData();
	}
}
