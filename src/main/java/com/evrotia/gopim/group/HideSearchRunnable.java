/*
 * Hides the activity's centerAlphaText when run, keeping its layout space because it uses
 * INVISIBLE rather than GONE, and does nothing if that view is not set.
 */
package com.evrotia.gopim.group;

import android.view.View;

final class HideSearchRunnable implements Runnable {
    final GroupDetailActivity activity;

    HideSearchRunnable(GroupDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.centerAlphaText != null) {
            activity.centerAlphaText.setVisibility(View.INVISIBLE);
        }
    }
}
