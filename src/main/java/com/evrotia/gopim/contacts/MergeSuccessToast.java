/*
 * Runnable that shows a toast with the merge-success message, formatted with the merge thread's
 * mergedCount; it reads the activity and the count from the thread at the moment it runs.
 */
package com.evrotia.gopim.contacts;

import com.evrotia.gopim.R;
import com.evrotia.gopim.util.ToastUtil;

class MergeSuccessToast implements Runnable {
	final ContactMergeThread	mergeThread;

	MergeSuccessToast(ContactMergeThread mergeThread) {
		this.mergeThread = mergeThread;
	}

	@Override
	public void run() {
		ToastUtil.showToast(
				this.mergeThread.activity,
				String.format(
						this.mergeThread.activity.getString(R.string.merge_success), mergeThread.mergedCount));
	}
}
