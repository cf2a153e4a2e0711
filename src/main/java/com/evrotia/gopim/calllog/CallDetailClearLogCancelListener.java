/*
 * Closes the call-detail clear-log dialog without deleting anything when its cancel button is
 * tapped.
 */
package com.evrotia.gopim.calllog;

import android.view.View;

class CallDetailClearLogCancelListener implements android.view.View.OnClickListener {
    final CallDetailClearLogDialog dialog;

    CallDetailClearLogCancelListener(CallDetailClearLogDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
