/*
 * Reacts to each search edit by posting a SearchDelayRunnable 100 ms later. It also shows the
 * clear button while the field has text and removes it from layout when the field is empty. The
 * other two callbacks do nothing.
 */
package com.evrotia.gopim.group;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {

    final GroupDetailActivity activity;

    SearchTextWatcher(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit posts its own runnable and none are cancelled, so typing five characters
        // quickly leads to five notifyGroupChanged calls.
        new Handler().postDelayed(new SearchDelayRunnable(this), 100);
        if (activity.searchDelButton != null) {
            if (activity.searchText.getText().toString().length() > 0) {
                activity.searchDelButton.setVisibility(View.VISIBLE);
            } else {
                activity.searchDelButton.setVisibility(View.GONE);
            }
        }
    }
}
