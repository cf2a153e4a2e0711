/*
 * Starts a vCard export once the user confirms the backup dialog opened by
 * ImportOptionClickListener. The target is the path that listener stored in pendingAccountName.
 * The thread gets the fragment's updateHandler and a new ProgressDialog2, and is then started.
 */
package com.evrotia.gopim.contacts;

import android.content.DialogInterface;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.view.ProgressDialog2;
import com.evrotia.gopim.vcard.VCardExportThread;

class ExportConfirmListener implements DialogInterface.OnClickListener {

    final ImportOptionClickListener optionListener;

    ExportConfirmListener(ImportOptionClickListener optionListener) {
        this.optionListener = optionListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        optionListener.fragment.dialogListener = new VCardExportThread(
                optionListener.fragment.pendingAccountName,
                optionListener.fragment.updateHandler);
        optionListener.fragment.importDialog = ProgressDialog2.create(
                optionListener.fragment.getActivity(),
                R.string.export_to_sdcard, 0);
        // The dialog, fragment and fragment manager are set before start(), so they are in place
        // before run() begins on the new thread.
        optionListener.fragment.dialogListener.setProgressDialog(
                optionListener.fragment.importDialog,
                optionListener.fragment,
                optionListener.fragment.getFragmentManager());

        optionListener.fragment.dialogListener.start();
    }
}
