/*
 * Handles the top back button the same way as onBackPressed: it logs an analytics event, then
 * leaves edit mode if it is on, and otherwise finishes the activity.
 */
package com.evrotia.gopim.calllog;

import android.view.View;

import com.evrotia.gopim.googleanalytics.AnalyticsTracker;

class BackButtonListener implements View.OnClickListener {
    final CallDetailActivity activity;

    BackButtonListener(CallDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.trackEvent("通话详情页", "返回键", null, 0L);
        
        if (activity.editMode) {
            activity.editMode = false;
            activity.setEditMode(activity.editMode);
        } else {
            activity.finish();
        }
        // The back image is marked pressed after either branch.
        activity.backImage.setPressed(true);
    }
}
