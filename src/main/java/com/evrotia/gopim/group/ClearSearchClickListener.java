/*
 * Empties the group detail search field on click by setting its text to null, which a TextView
 * treats as empty text.
 */
package com.evrotia.gopim.group;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
    final GroupDetailActivity activity;

    ClearSearchClickListener(GroupDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchText.setText(null);
    }
}
