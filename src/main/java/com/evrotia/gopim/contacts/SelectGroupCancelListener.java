/*
 * Closes the group-choosing dialog on cancel and leaves the activity's saved group ids as they
 * were.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

class SelectGroupCancelListener implements View.OnClickListener {

    final SelectGroupDialogFragment fragment;

    SelectGroupCancelListener(SelectGroupDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }

}
