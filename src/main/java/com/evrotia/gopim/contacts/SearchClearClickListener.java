/*
 * Clears the search box text when its clear button is tapped and records an analytics event for
 * the tap.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

import com.evrotia.gopim.googleanalytics.AnalyticsTracker;

class SearchClearClickListener implements View.OnClickListener {
    final ContactsFragment fragment;

    SearchClearClickListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.searchEditText.setText(null);
        AnalyticsTracker.trackEvent("联系人列表", "搜索框-右侧删除", null, 0);
    }
}
