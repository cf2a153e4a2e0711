package com.evrotia.gopim.set;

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
 * On confirm, imports the scanned vCard file at the chosen position.
 */
class SdcardImportListener implements SingleChoiceListener {
    final ContactsImportHost host;
    
    SdcardImportListener(ContactsImportHost host) {
        this.host = host;
    }
    
    @Override
    public void OnItemSelected(View view, int position) {
        // do nothing
    }

    @Override
    public void OnCertain(SingleChoiceDialog dialog, int position) {
        List filesList = new ArrayList<>();
        // only one file
        filesList.add(VCardScanThread.scannedFiles.get(position));
        if (filesList.size() > 0) {
            // Account name and type are set before start() so the import runs with them. The
            // progress dialog is kept in ContactsSettingActivity.mImportDialog.
            host.activity.importCanceller = new VCardImportThread(filesList, host.activity.handler);
            ContactsSettingActivity.mImportDialog = ProgressDialog2.create(host.activity, R.string.import_from_sdcard, 0);
            host.activity.importCanceller.attachDialog(ContactsSettingActivity.mImportDialog, ContactsSettingActivity.mInstance, host.activity.getSupportFragmentManager());
            host.activity.importCanceller.setAccountName(host.activity.importAccountName);
            host.activity.importCanceller.setAccountType(host.activity.importAccountType);
            host.activity.importCanceller.start();
        }
    }
}
