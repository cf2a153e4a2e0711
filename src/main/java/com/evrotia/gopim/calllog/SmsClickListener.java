/*
 * Click handler for the SMS bar. It logs an analytics event and opens the message composer for the
 * screen's number through MessageLauncher.
 */
package com.evrotia.gopim.calllog;

import android.view.View;

import com.evrotia.gopim.googleanalytics.AnalyticsTracker;
import com.evrotia.gopim.util.MessageLauncher;

class SmsClickListener implements View.OnClickListener {
    final CallDetailActivity activity;

    SmsClickListener(CallDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.trackEvent("通话详情页", "DOCK_短信", null, 0L);
        
        MessageLauncher.openComposeWithNumber(activity, activity.phoneNumber);
    }
}
