/*
 * Selects the contacts dock on the contacts page. Clearing showGroupsDock makes PageChangeListener
 * choose the contacts dock the next time this page is selected. Message 1009 is sent to the
 * fragment at pager position 1 if it exists, and the analytics event is logged either way.
 */
package com.evrotia.gopim.main;

import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.evrotia.gopim.googleanalytics.AnalyticsTracker;

class ContactsDockClickListener implements OnClickListener {
    final MainActivity activity;

    ContactsDockClickListener(MainActivity parent) {
        activity = parent;
    }

    @Override
    public void onClick(View v) {
        activity.showGroupsDock = false;
        activity.setSelectedDock(activity.contactsDock);
        Message message = Message.obtain();
        message.what = 1009;
        BaseFragment fragment = (BaseFragment) activity.pagerAdapter
                .findFragment(activity.viewPager, 1);
        if (fragment != null) {
            fragment.handleMessage(message);
        }
        AnalyticsTracker.trackEvent("分组列表",
                "DOCK-联系人", null, 0);
    }
}
