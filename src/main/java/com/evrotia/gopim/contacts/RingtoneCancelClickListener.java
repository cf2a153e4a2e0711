/*
 * Closes the ringtone dialog when its cancel button is tapped, so a pick made in the list is
 * dropped without being saved.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

class RingtoneCancelClickListener implements View.OnClickListener {
    final RingtoneDialogFragment fragment;

    RingtoneCancelClickListener(RingtoneDialogFragment ringtoneSelectFragment) {
        fragment = ringtoneSelectFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
