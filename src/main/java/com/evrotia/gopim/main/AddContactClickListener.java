/*
 * Dock button handler on the main screen: asks the current action handler to create a new contact
 * entry, then logs an analytics event.
 */
package com.evrotia.gopim.main;

import android.view.View;
import android.view.View.OnClickListener;

import com.evrotia.gopim.googleanalytics.AnalyticsTracker;

class AddContactClickListener implements OnClickListener {
    final MainActivity activity;

    AddContactClickListener(MainActivity parent) {
        activity = parent;
    }

    @Override
    public void onClick(View v) {
        activity.getCurrentActionHandler().createNewAccount();
        AnalyticsTracker.trackEvent("联系人列表", "DOCK添加联系人",
                null, 0);
    }
}
