/*
 * Reacts to each edit of the search field. The query is passed on through saveSearchAndNotify, and
 * the clear button shows only while text is present. The contact list is redrawn when its adapter
 * exists.
 */
package com.evrotia.gopim.contacts;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher2 implements TextWatcher
{
    final SelectContactActivity activity;

    SearchTextWatcher2(SelectContactActivity activity) {
        this.activity = activity;
    }

    /**
     * Only onTextChanged does any work; the other two callbacks are empty.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.saveSearchAndNotify();
        if (activity.searchText.getText().toString().length() > 0) {
            activity.searchDelButton.setVisibility(View.VISIBLE);
        } else {
            activity.searchDelButton.setVisibility(View.GONE);
        }
        if (activity.contactAdapter != null) {
            activity.contactAdapter.notifyDataSetChanged();
        }
    }

}
