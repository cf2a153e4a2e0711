/*
 * Counterpart of the contacts dock handler: setting showGroupsDock keeps the groups dock on the
 * contacts page on later page selections. It highlights that dock and sends message 1010 to the
 * fragment at pager position 1. The analytics event is logged only when that fragment is found.
 */
package com.evrotia.gopim.main;

import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.evrotia.gopim.googleanalytics.AnalyticsTracker;

class GroupsDockClickListener implements OnClickListener {
    final MainActivity activity;

    GroupsDockClickListener(MainActivity parent) {
        activity = parent;
    }

    @Override
    public void onClick(View v) {
        activity.showGroupsDock = true;
        activity.setSelectedDock(activity.groupsDock);
        Message message = Message.obtain();
        message.what = 1010;
        BaseFragment fragment = (BaseFragment) activity.pagerAdapter
                .findFragment(activity.viewPager, 1);
        if (fragment != null) {
            fragment.handleMessage(message);
            AnalyticsTracker.trackEvent("联系人列表", "DOCK分组", null,
                    0);
        }
    }
}
