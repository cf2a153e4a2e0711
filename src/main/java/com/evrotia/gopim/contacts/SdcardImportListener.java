/*
 * Starts a vCard import from the file picked in the single-choice dialog. The chosen entry of
 * VCardScanThread.scannedFiles goes into a one-element list and is handed to a new
 * VCardImportThread. Before start() is called, the thread gets the fragment's updateHandler, a new
 * ProgressDialog2, and the fragment's account name and type.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.view.ProgressDialog2;
import com.evrotia.gopim.dialog.SingleChoiceDialog;
import com.evrotia.gopim.dialog.SingleChoiceListener;
import com.evrotia.gopim.vcard.VCardImportThread;
import com.evrotia.gopim.vcard.VCardScanThread;

import java.util.ArrayList;
import java.util.List;

/**
* 功能：点击确定按钮监听器
  */

class SdcardImportListener implements SingleChoiceListener {
    final ContactsImportHandler holder;

    SdcardImportListener(ContactsImportHandler holder) {
        this.holder = holder;
    }

    /**
     * Moving the highlight does nothing; the import only begins from OnCertain.
     */
    @Override
    public void OnItemSelected(View arg0, int position) {
    }

    @Override
    public void OnCertain(SingleChoiceDialog dialog, int itemPosition) {
        List scanFiles = new ArrayList();
        scanFiles.add(VCardScanThread.scannedFiles.get(itemPosition));
        if (scanFiles.size() > 0) {
            holder.fragment.progressListener = new VCardImportThread(scanFiles,
                    holder.fragment.updateHandler);
            holder.fragment.importDialog = ProgressDialog2.create(
                    holder.fragment.getActivity(), R.string.import_from_sdcard, 0);
            holder.fragment.progressListener.setProgressDialog(holder.fragment.importDialog,
                    holder.fragment, holder.fragment.getFragmentManager());
            // Account name and type are set before start(), so they are in place when run() begins
            // on the new thread.
            holder.fragment.progressListener.setAccountName(holder.fragment.accountName);
            holder.fragment.progressListener.setAccountType(holder.fragment.accountType);
            holder.fragment.progressListener.start();
        }
    }

}
