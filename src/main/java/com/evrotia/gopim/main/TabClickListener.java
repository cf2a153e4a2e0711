/*
 * Click handler for one of the three top tabs, built with a fixed index: it moves the pager to
 * that page and sets the tab icons so the chosen tab shows its highlighted drawable and the others
 * their normal ones.
 */
package com.evrotia.gopim.main;

import android.view.View;

import com.evrotia.gopim.theme.ResourceKeys;

/**
 * 顶部导航的点击事件
 */
class TabClickListener implements View.OnClickListener {
    /**
     * Pager position this tab stands for. Only 0, 1 and 2 update icons; any other value changes
     * the page but sets no icons.
     */
    private int tabIndex = 0;
    final MainActivity activity;

    public TabClickListener(MainActivity parent, int index) {
        activity = parent;
        tabIndex = index;
    }

    @Override
    public void onClick(View v) {
        // PageChangeListener.onPageSelected sets the same icons when the page changes. Setting
        // them here as well covers a click on the tab already shown, for which the pager reports
        // no page change.
        activity.viewPager.setCurrentItem(tabIndex);

        switch (tabIndex) {
            case 0:
                activity.tabCalllog.setImageDrawable(activity
                        .getDrawable(ResourceKeys.tabCalllog));
                activity.tabContact.setImageDrawable(activity
                        .getDrawable(ResourceKeys.tabContactNormal));
                activity.tabMessage.setImageDrawable(activity
                        .getDrawable(ResourceKeys.tabMessageNormal));
                break;
            case 1:
                activity.tabCalllog.setImageDrawable(activity
                        .getDrawable(ResourceKeys.tabCalllogNormal));
                activity.tabContact.setImageDrawable(activity
                        .getDrawable(ResourceKeys.tabContact));
                activity.tabMessage.setImageDrawable(activity
                        .getDrawable(ResourceKeys.tabMessageNormal));
                break;
            case 2:
                activity.tabCalllog.setImageDrawable(activity
                        .getDrawable(ResourceKeys.tabCalllogNormal));
                activity.tabContact.setImageDrawable(activity
                        .getDrawable(ResourceKeys.tabContactNormal));
                activity.tabMessage.setImageDrawable(activity
                        .getDrawable(ResourceKeys.tabMessage));
                break;
            default:
                break;
        }
    }
}
