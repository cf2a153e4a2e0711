/*
 * Logs an analytics event, then dials the number held in the clicked view's CallLogTag. Nothing is
 * dialled while the adapter is in edit mode or when the tag's number is null.
 */
package com.evrotia.gopim.calllog.adapter;

import android.view.View;

import com.evrotia.gopim.googleanalytics.AnalyticsTracker;
import com.evrotia.gopim.util.ContactActionHelper;
import com.evrotia.gopim.util.Logger;

class DialClickListener implements View.OnClickListener {

    final RecentCallsAdapter adapter;

    DialClickListener(RecentCallsAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        AnalyticsTracker.trackEvent("通话列表页", "右侧拨号按钮", null, 0L);
        Logger.log("Test3", "onDialClick");
        // The tag is the CallLogTag that RecentCallsAdapter.bindView sets on this view.
        CallLogTag tag = (CallLogTag) v.getTag();

        if (!adapter.editMode) {
            String name = tag.name;
            if (name != null) {
                ContactActionHelper.getInstance(adapter.context).dial(name);
            }
        }
    }
}
