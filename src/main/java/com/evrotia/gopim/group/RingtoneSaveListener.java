/*
 * Save button handler: it closes the ringtone dialog, shows an indeterminate progress dialog on
 * the group activity, and starts SaveRingtoneTask on a new thread. That task saves the chosen URI
 * and dismisses the progress dialog.
 */
package com.evrotia.gopim.group;

import android.app.ProgressDialog;
import android.view.View;

import com.evrotia.gopim.R;

class RingtoneSaveListener implements View.OnClickListener {

    final RingtoneDialogFragment fragment;

    RingtoneSaveListener(RingtoneDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
        final ProgressDialog progressDialog = ProgressDialog.show(fragment.activity, null,
                fragment.getString(R.string.save_contact), true);
        new Thread(new SaveRingtoneTask(this, progressDialog)).start();
    }
}
