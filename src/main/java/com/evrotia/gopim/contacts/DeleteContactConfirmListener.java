/*
 * On confirming deletion, shows the prepared toast, closes the detail screen and starts a thread
 * that runs DeleteContactRunnable.
 */
package com.evrotia.gopim.contacts;

import android.content.DialogInterface;

class DeleteContactConfirmListener implements DialogInterface.OnClickListener
{
    final ContactDetailActivity activity;

    DeleteContactConfirmListener(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        activity.toast.show();
        activity.finish();
        // The deletion runs on its own thread, started after finish has been called.
        Thread async = new Thread(new DeleteContactRunnable(this));
        async.start();
    }
}
