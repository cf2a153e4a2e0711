/*
 * Cancel button handler for RingtoneDialogFragment that dismisses the dialog without saving
 * anything.
 */
package com.evrotia.gopim.group;

import android.view.View;

class RingtoneCancelListener implements View.OnClickListener {

    final RingtoneDialogFragment fragment;

    RingtoneCancelListener(RingtoneDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
