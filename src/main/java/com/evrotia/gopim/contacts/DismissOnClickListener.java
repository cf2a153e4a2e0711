/*
 * Closes the number-picking dialog when its cancel button is tapped, without acting on any number.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

class DismissOnClickListener implements View.OnClickListener {

    final SelectCallsDialogFragment fragment;

    DismissOnClickListener(SelectCallsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }

}
