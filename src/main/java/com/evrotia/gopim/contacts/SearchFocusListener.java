/*
 * Records an analytics event each time the search box gains focus. Losing focus is ignored, and
 * nothing in the fragment changes.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

import com.evrotia.gopim.googleanalytics.AnalyticsTracker;

class SearchFocusListener implements View.OnFocusChangeListener {
    final ContactsFragment fragment;

    SearchFocusListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            AnalyticsTracker.trackEvent("联系人列表", "搜索框", null, 0);
        }
    }
}
