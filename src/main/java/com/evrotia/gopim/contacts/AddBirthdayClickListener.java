/*
 * Handles a tap on the birthday option: it adds no row itself but asks the editing activity to
 * show its birthday picker, then closes the popup and logs an analytics event.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

import com.evrotia.gopim.googleanalytics.AnalyticsTracker;

class AddBirthdayClickListener implements View.OnClickListener {
    final AddMoreInfoPopup host;
    final NewEditContactActivity activity;

    AddBirthdayClickListener(AddMoreInfoPopup host, NewEditContactActivity activity) {
        this.host = host;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        host.activity.showBirthdayPicker();
        host.popupWindow.dismiss();

        AnalyticsTracker.trackEvent("\u7f16\u8f91\u8054\u7cfb\u4eba\u9875", "\u751f\u65e5", null, 0L);

    }
}
