/*
 * Click handler for the call bar. It logs an analytics event, then dials the screen's number
 * through ContactActionHelper.
 */
package com.evrotia.gopim.calllog;

import android.view.View;

import com.evrotia.gopim.googleanalytics.AnalyticsTracker;
import com.evrotia.gopim.util.ContactActionHelper;

class DialClickListener implements View.OnClickListener {
    final CallDetailActivity activity;

    DialClickListener(CallDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.trackEvent("通话详情页", "DOCK_拨号", null, 0L);
        // A null number is still logged but not dialled.
        if (activity.phoneNumber != null)
            ContactActionHelper.getInstance(activity).dial(activity.phoneNumber);
    }
}
