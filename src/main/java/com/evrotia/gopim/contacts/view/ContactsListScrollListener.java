/*
 * Updates ContactsListView.pulling on every scroll callback. It is true only while the first row
 * is at the top and the list's top padding is under 200 pixels. Scroll-state changes are ignored.
 */
package com.evrotia.gopim.contacts.view;

import android.widget.AbsListView;

import com.evrotia.gopim.util.Logger;

class ContactsListScrollListener implements AbsListView.OnScrollListener {

	final ContactsListView listView;

	ContactsListScrollListener(ContactsListView listview) {
		listView = listview;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		Logger.debug(listView.logTag, "onScroll");
		if (firstVisibleItem == 0 && listView.getPaddingTop() < 200) {
			listView.pulling = true;
		} else {
			listView.pulling = false;
		}
	}

}
