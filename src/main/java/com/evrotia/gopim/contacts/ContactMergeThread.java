/*
 * Merges groups of contacts on a background thread while a progress dialog on the combine activity
 * counts the groups done. run holds a screen-dim wake lock for the loop, collects each group's raw
 * contacts and links them, then dismisses the dialog, posts a success toast on the UI thread and
 * sends the activity's handler a message carrying the cancel flag. Cancellation comes from the
 * dialog's cancel button or from a dismissal before the work finishes. Both set a volatile flag
 * that the loop checks, and cancelMerge also sends its own handler message.
 */
package com.evrotia.gopim.contacts;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;

import com.evrotia.gopim.contacts.data.ContactMerger;
import com.evrotia.gopim.callback.ProgressDialogCallback;
import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;

class ContactMergeThread extends Thread implements
		ProgressDialogCallback {

	final CombineAutoActivity activity;
	/**
	 * A raw list of ArrayList groups, and each group is cleared once it has been processed.
	 */
	private LinkedList contactGroups;

	private volatile boolean cancelled = false;
	/**
	 * Set only after the loop ends, so onDismiss can tell a user dismissal from the thread's own
	 * closing of the dialog.
	 */
	private volatile boolean finished = false;
	private PowerManager.WakeLock wakeLock;

	int mergedCount = 0;

	public ContactMergeThread(CombineAutoActivity activity,
			LinkedList contactGroups) {

		super();
		this.activity = activity;
		this.initWakeLock();
		this.contactGroups = contactGroups;
		cancelled = false;
		mergedCount = 0;
	}

	private void initWakeLock() {
		PowerManager pm = (PowerManager) GOPimApp
				.getInstances().getSystemService(Context.POWER_SERVICE);
		// ON_AFTER_RELEASE lets the screen stay on a little after release. The lock is released at
		// the end of run, or in finalize if it is still held.
		this.wakeLock = pm.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE,
				"CombineAutoActivity");
	}

	@Override
	public void run() {
		Logger.log("Merge", "in Thread");
		cancelled = false;
		mergedCount = 0;
		wakeLock.acquire();
		ArrayList gps = null;
		// The maximum is the group count and the bar advances by one per merged group, so a cancel
		// leaves it short of the maximum.
		activity.mergeDialog.setMax(contactGroups.size());
		activity.mergeDialog.setProgress(0);
		for (ArrayList group : (LinkedList<ArrayList>) contactGroups) {
			// cancelled is checked before each group and again after building, so a cancel during
			// collectRawContacts skips merging that group.
			if (cancelled) {
				break;
			}
			gps = ContactMerger.collectRawContacts(group,
					activity.getContentResolver(),
					-1);

			// The group's contents are cleared whether or not the group was merged.
			group.clear();
			if (!cancelled && gps != null) {
				ContactMerger.linkRawContacts(
						gps,
						1);
				++mergedCount;
				activity.mergeDialog.incrementProgress(1);
			}
		}
		wakeLock.release();
		finished = true;

		try {
			if (activity != null && !activity.isFinishing()) {
				if (activity.mergeDialog != null
						&& !activity.mergeDialog.isHidden()) {
					activity.mergeDialog.dismiss();
				}
			}
		} catch (Exception e) {

		}

		// mergedCount starts at zero and only grows, so this branch runs on every pass through
		// run, cancelled or not.
		if (mergedCount >= 0) {
			activity.runOnUiThread(new MergeSuccessToast(this));
		}
		Bundle bundle = new Bundle();
		// The handler receives the value 3 under this key, plus the cancel flag.
		bundle.putInt("CombineAutoActivity", 3);
		bundle.putBoolean("iscancel", this.cancelled);
		Message message = new Message();
		message.setData(bundle);
		if (activity.handler != null) {
			activity.handler.sendMessage(message);
		}

	}

	@Override
	public void onDismiss() {
		// A dismissal before finished is set counts as a user cancel.
		if (!finished) {
			cancelMerge();
		}
	}

	@Override
	public void onProgressDialogBtnClickedCancel() {
		cancelMerge();

	}

	public void cancelMerge() {
		try {
			if (activity != null && !activity.isFinishing()) {
				if (activity.mergeDialog != null
						&& !activity.mergeDialog.isHidden()) {
					activity.mergeDialog.dismiss();
				}
			}
		} catch (Exception e) {

		}

		this.cancelled = true;
		Bundle bundle = new Bundle();
		bundle.putInt("CombineAutoActivity", 3);
		bundle.putBoolean("iscancel", this.cancelled);
		Message message = new Message();
		message.setData(bundle);
		if (activity.handler != null) {
			activity.handler.sendMessage(message);
		}
	}

	@Override
	public void finalize() {
		if (wakeLock != null) {
			if (wakeLock.isHeld())
				wakeLock.release();
		}
		try {
			if (activity != null && !activity.isFinishing()) {
				if (activity.mergeDialog != null
						&& !activity.mergeDialog.isHidden()) {
					activity.mergeDialog.dismiss();
				}
			}
		} catch (Exception e) {

		}
	}

}
