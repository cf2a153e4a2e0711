/*
 * Rebuilds a LinearListView's children from its adapter whenever the data changes, and removes
 * them all when the data is invalidated. The old children are handed back to getView in order as
 * convertViews. Each rebuilt row gets a ContactItemClickListener that reaches the click callback
 * through outer.
 */
package com.evrotia.gopim.contacts.view;

import android.database.DataSetObserver;
import android.view.View;

import com.evrotia.gopim.contacts.adapter.ContactDetailHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class LinearListDataObserver extends DataSetObserver {

	final LinearListView outer;
	LinearListView listView;

	public LinearListDataObserver(LinearListView listview, LinearListView listView) {
		this.outer = listview;
		this.listView = listView;

	}

	@Override
	public void onChanged() {
		// Children are copied out before removeAllViews so they can be reused. Rows beyond the old
		// child count get null and are inflated new.
		List<View> recycledViews = new ArrayList<View>(listView.getChildCount());
		for (int i = 0; i < listView.getChildCount(); i++) {
			recycledViews.add(listView.getChildAt(i));
		}
		Iterator<View> iterator = recycledViews.iterator();
		listView.removeAllViews();
		for (int i = 0; i < listView.adapter.getCount(); i++) {
			View view = null;
			if (iterator.hasNext()) {
				view = iterator.next();
			}
			view = listView.adapter.getView(i, view, listView);
			// The adapter must tag each view with a ContactDetailHolder, or this cast throws.
			ContactDetailHolder holder = (ContactDetailHolder) view.getTag();
			listView.addView(view);
			view.setOnClickListener(new ContactItemClickListener(this, view, holder));
		}
		super.onChanged();
	}

	@Override
	public void onInvalidated() {
		listView.removeAllViews();
		super.onInvalidated();
	}

}
