/*
 * Reacts to edits in the search box. After each change it schedules a search 100 ms later, and it
 * shows the clear button only while the box holds text.
 */
package com.evrotia.gopim.contacts;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
    final ContactsFragment fragment;

    SearchTextWatcher(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable result) {
        // Earlier posts are not cancelled, so typing three characters quickly queues three
        // searches, each 100 ms after its own edit.
        new Handler().postDelayed(new SearchRefreshRunnable(this), 100);

        if (fragment.searchEditText.getText().toString().length() > 0) {
            fragment.searchDelButton.setVisibility(View.VISIBLE);
        } else {
            fragment.searchDelButton.setVisibility(View.GONE);
        }
    }
}
