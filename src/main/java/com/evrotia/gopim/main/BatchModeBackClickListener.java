/*
 * Back button in batch mode: logs the event, resets the current screen, has the current action
 * handler restore its normal UI, and turns the select-all button state off.
 */
package com.evrotia.gopim.main;

import android.view.View;
import android.view.View.OnClickListener;

import com.evrotia.gopim.googleanalytics.AnalyticsTracker;

/**
 * 批量操作模式回到常态模式
 */
class BatchModeBackClickListener implements OnClickListener {
    final MainActivity activity;

    BatchModeBackClickListener(MainActivity parent) {
        activity = parent;
    }

    @Override
    public void onClick(View v) {
        AnalyticsTracker.trackEvent("通话列表页", "批量操作模式", "返回", 0);
        activity.resetCurrentScreen();
        activity.getCurrentActionHandler().restoreUI();
        activity.switchSelectAllBtnState(false);
    }

}
