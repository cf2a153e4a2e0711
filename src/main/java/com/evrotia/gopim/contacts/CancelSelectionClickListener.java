/*
 * Discards the checked contact ids held by the select-contact screen and closes it, without
 * setting any result here.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

class CancelSelectionClickListener implements View.OnClickListener
{
    final SelectContactActivity activity;


    CancelSelectionClickListener(SelectContactActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.getConChecked().clear();
        activity.finish();
    }
}
