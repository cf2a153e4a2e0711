/*
 * Passes the selected menu item's id to the activity's handleMenuItem, then logs a "Menu按键"
 * analytics event. The null label and 0 value become "label" and 88 inside AnalyticsTracker.
 */
package com.evrotia.gopim.group;

import com.evrotia.gopim.googleanalytics.AnalyticsTracker;
import com.evrotia.gopim.menu.GGMenuItem;
import com.evrotia.gopim.menu.OnMenuItemSelectedListener;

/**
 * Menu菜单监听器
 */
class GroupMenuListener implements OnMenuItemSelectedListener {

    final GroupDetailActivity activity;

    GroupMenuListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemSelected(GGMenuItem item, int position, int id) {
        activity.handleMenuItem(id);
        AnalyticsTracker.trackEvent("分组详情", "Menu按键", null, 0);
    }
}
