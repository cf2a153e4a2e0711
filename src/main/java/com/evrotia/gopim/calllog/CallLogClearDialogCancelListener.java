/*
 * Closes the call-log clear dialog without deleting anything when cancel is tapped.
 */
package com.evrotia.gopim.calllog;

import android.view.View;

class CallLogClearDialogCancelListener implements android.view.View.OnClickListener {
    final CallLogClearDialog dialog;

    CallLogClearDialogCancelListener(CallLogClearDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
