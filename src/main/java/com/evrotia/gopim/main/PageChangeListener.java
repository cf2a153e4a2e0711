/*
 * Keeps the main screen's tab strip in step with the pager. On each page selection it slides the
 * cursor image from the previous tab's x offset to the new one, swaps the three tab icons so only
 * the current one is highlighted, and picks the bottom dock for the page. The previous tab comes
 * from activity.tabIndex, which this listener overwrites with the new position only after both
 * switches have read it. Scroll callbacks are ignored.
 */
package com.evrotia.gopim.main;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.evrotia.gopim.calllog.CallLogFragment;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.util.ViewUtils;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;
    /**
     * x offset of the cursor over the third tab, twice pageOffset.
     */
    int doublePageOffset;
    /**
     * Distance between the cursor positions of adjacent tabs: one tab width plus a cursorOffset
     * margin on each side. For example, cursorOffset 10 and tabWidth 100 give 120, and
     * doublePageOffset 240.
     */
    int pageOffset;

    PageChangeListener(MainActivity parent) {
        activity = parent;
        // Computed once here, so the activity's cursorOffset and tabWidth must be set before this
        // listener is built.
        pageOffset = activity.cursorOffset * 2 + activity.tabWidth;
        doublePageOffset = pageOffset * 2;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        ViewUtils.resetTabState(activity);

        Animation animation = null;
        // The start x comes from the old tabIndex and the end x from position. Selecting the page
        // that is already current leaves animation null, so the cursor does not move.
        switch (position) {
            case 0:
                if (activity.tabIndex == 1) {
                    animation = new TranslateAnimation(pageOffset, 0, 0, 0);

                } else if (activity.tabIndex == 2) {
                    animation = new TranslateAnimation(doublePageOffset, 0, 0, 0);

                }

                break;
            case 1:
                if (activity.tabIndex == 0) {
                    // Leaving tab 0, the start is cursorOffset; with the numbers above the cursor
                    // slides from 10 to 120.
                    animation = new TranslateAnimation(activity.cursorOffset, pageOffset, 0, 0);

                } else if (activity.tabIndex == 2) {

                    animation = new TranslateAnimation(doublePageOffset, pageOffset, 0, 0);
                }

                break;
            case 2:
                if (activity.tabIndex == 0) {
                    animation = new TranslateAnimation(activity.cursorOffset, doublePageOffset, 0,
                            0);

                } else if (activity.tabIndex == 1) {

                    animation = new TranslateAnimation(pageOffset, doublePageOffset, 0, 0);
                }

                break;
            default:
                break;
        }
        switch (position) {
            case 0:
                activity.tabCalllog.setImageDrawable(activity
                        .getDrawable(ResourceKeys.tabCalllog));
                activity.tabContact.setImageDrawable(activity
                        .getDrawable(ResourceKeys.tabContactNormal));
                activity.tabMessage.setImageDrawable(activity
                        .getDrawable(ResourceKeys.tabMessageNormal));

                // In edit state each page shows the delete dock instead of its own.
                if (activity.getCurrentActionHandler() != null
                        && activity.getCurrentActionHandler().isEditState()) {
                    activity.setSelectedDock(activity.deleteDock);
                } else {
                    activity.setSelectedDock(activity.calllogDock);
                }

                // Only the call-log page asks its fragment to resync. The fragment may not exist
                // yet, hence the null check.
                CallLogFragment fragment = (CallLogFragment) activity.pagerAdapter
                        .findFragment(activity.viewPager, 0);
                if (fragment != null) {
                    fragment.onResumeSync();
                }
                break;
            case 1:
                activity.tabCalllog.setImageDrawable(activity
                        .getDrawable(ResourceKeys.tabCalllogNormal));
                activity.tabContact.setImageDrawable(activity
                        .getDrawable(ResourceKeys.tabContact));
                activity.tabMessage.setImageDrawable(activity
                        .getDrawable(ResourceKeys.tabMessageNormal));

                if (activity.getCurrentActionHandler() != null
                        && activity.getCurrentActionHandler().isEditState()) {
                    activity.setSelectedDock(activity.deleteDock);
                } else {
                    // showGroupsDock is set by the groups and contacts dock handlers, so returning
                    // to this page restores whichever dock was chosen last.
                    if (activity.showGroupsDock) {
                        activity.setSelectedDock(activity.groupsDock);
                    } else {
                        activity.setSelectedDock(activity.contactsDock);
                    }
                }
                break;
            case 2:
                activity.tabCalllog.setImageDrawable(activity
                        .getDrawable(ResourceKeys.tabCalllogNormal));
                activity.tabContact.setImageDrawable(activity
                        .getDrawable(ResourceKeys.tabContactNormal));
                activity.tabMessage.setImageDrawable(activity
                        .getDrawable(ResourceKeys.tabMessage));

                if (activity.getCurrentActionHandler() != null
                        && activity.getCurrentActionHandler().isEditState()) {
                    activity.setSelectedDock(activity.deleteDock);
                } else {
                    activity.setSelectedDock(activity.smsDock);
                }
                break;
            default:
                break;
        }

        // Written only after both switches, since they read the previous value.
        activity.tabIndex = position;
        if (animation != null) {
            // fillAfter keeps the cursor at the end x once the 10 ms animation finishes, because a
            // TranslateAnimation does not move the view itself.
            animation.setFillAfter(true);
            animation.setDuration(10);
            activity.cursorImage.startAnimation(animation);
        }
    }
}
