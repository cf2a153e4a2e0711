/*
 * Send button handler: builds a subject from the crash_subject text, the version name, an
 * underscore and the version code, then passes the recipients, subject, an empty body and the
 * report file to EmailUtil.
 */
package com.evrotia.gopim.report;

import android.view.View;

import com.jb.gosms.modules.email.EmailUtil;
import com.jb.gosms.modules.packages.PackageUtils;
import com.evrotia.gopim.R;
import com.evrotia.gopim.main.GOPimApp;

class SendReportClickListener implements View.OnClickListener {
    final CrashReportFragment parent;

    SendReportClickListener(final CrashReportFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        try {
            final EmailUtil emailUtil = new EmailUtil();
            String subject = GOPimApp.getInstances().getString(R.string.crash_subject) + PackageUtils.getVersionName()
            + "_" + PackageUtils.getStringVersionCode();
            emailUtil.sendWithUserInfo(CrashReportDialog.mInstance, ReportRecipients.RECIPIENTS, subject, "",
                    parent.reportFile);
            emailUtil.send(CrashReportDialog.mInstance, ReportRecipients.RECIPIENTS, subject, "", parent.reportFile);               
        } catch (Exception ex) {
            // Any failure while building or sending is logged, and the dialog is still dismissed
            // and its activity finished below.
            ReportLog.error("reporter", "", ex);
        }
        parent.dismiss();
        // Relies on CrashReportDialog having set mInstance in its onCreate.
        CrashReportDialog.mInstance.finish();
    }
}
