/*
 * Refilters the friends on every edit of the search box.
 */
package com.evrotia.gopim.facebook;

import android.text.Editable;
import android.text.TextWatcher;

import com.evrotia.gopim.util.SearchFilter;

class WallSearchTextWatcher implements TextWatcher {

	final FacebookWallSearchActivity activity;

	WallSearchTextWatcher(FacebookWallSearchActivity activity) {

		this.activity = activity;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void afterTextChanged(Editable s) {

		// Each pass filters the full friends list by the whole current text, so deleting
		// characters widens the results again.
		activity.searchResults = SearchFilter.filter(activity.friends,
				s.toString());
		activity.adapter.setItems(activity.searchResults);
	}
}
