/*
 * Click handler for the delete bar. It opens the clear-log confirmation dialog only when at least
 * one row is selected. With nothing selected, the click does nothing.
 */
package com.evrotia.gopim.calllog;

import android.view.View;

class ClearLogListener implements View.OnClickListener {
    final CallDetailActivity activity;

    ClearLogListener(CallDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.selectedIds.isEmpty()) {
            new CallDetailClearLogDialog(activity).show(activity.getSupportFragmentManager(), "clear call log");
        }
    }
}
