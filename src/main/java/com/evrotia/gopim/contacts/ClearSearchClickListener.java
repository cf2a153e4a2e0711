/*
 * Empties the search field of the select-contact screen when clicked; passing null to setText
 * leaves an empty text.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener
{
    final SelectContactActivity activity;

    ClearSearchClickListener(SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // search text清空
        activity.searchText.setText(null);
    }
}
