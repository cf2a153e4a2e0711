/*
 * Dock button handler that opens the add-group dialog and then logs an analytics event.
 */
package com.evrotia.gopim.main;

import android.view.View;
import android.view.View.OnClickListener;

import com.evrotia.gopim.googleanalytics.AnalyticsTracker;

class AddGroupClickListener implements OnClickListener {
    final MainActivity activity;

    AddGroupClickListener(MainActivity parent) {
        activity = parent;
    }

    @Override
    public void onClick(View v) {
        // The dialog is kept in the activity's loadingDialog field before show(), so the activity
        // holds a reference to the dialog now on screen.
        activity.loadingDialog = new AddGroupDialog(activity);
        activity.loadingDialog.show(activity.getSupportFragmentManager(), "delete groups");
        AnalyticsTracker.trackEvent("分组列表", "DOCK-添加分组", null,
                0);

    }
}
