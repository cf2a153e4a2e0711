/*
 * After each edit to the contact search box, posts a search to run 100 ms later and shows the
 * clear button only while the box holds text.
 */
package com.evrotia.gopim.sms.view;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
	final ContactSelectFragment fragment;

	SearchTextWatcher(ContactSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// A new Handler on the calling thread's looper is made for every edit, and each edit posts
		// its own search, so three quick keystrokes start doSearch three times.
		Handler searchHandler = new Handler();
		searchHandler.postDelayed(new SearchRunnable(SearchTextWatcher.this), 100);
		String searchWord = fragment.searchText.getText().toString();
		if (searchWord.length() > 0) {
			if (fragment.searchDelButton != null) {
				fragment.searchDelButton.setVisibility(View.VISIBLE);
			}
		} else {
			if (fragment.searchDelButton != null) {
				fragment.searchDelButton.setVisibility(View.GONE);
			}
		}
	}
}
