/*
 * Cancel button handler: dismisses the crash dialog, then ends the whole process with
 * System.exit(0).
 */
package com.evrotia.gopim.report;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final CrashReportFragment parent;

    CancelClickListener(final CrashReportFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.dismiss();
        System.exit(0);
    }
}
