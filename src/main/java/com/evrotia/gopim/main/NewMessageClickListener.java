/*
 * Dock button on the message page: starts the compose screen from the intent built by
 * ComposeMessageActivity.createIntent with the activity's appContext, then logs an analytics
 * event.
 */
package com.evrotia.gopim.main;

import android.view.View;
import android.view.View.OnClickListener;

import com.evrotia.android.mms.ui.ComposeMessageActivity;
import com.evrotia.gopim.googleanalytics.AnalyticsTracker;

class NewMessageClickListener implements OnClickListener {
    final MainActivity activity;

    NewMessageClickListener(MainActivity parent) {
        activity = parent;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(ComposeMessageActivity.createIntent(activity.appContext, 0));
        AnalyticsTracker.trackEvent("信息列表页", "DOCK-新信息按钮", null,
                0);
    }
}
