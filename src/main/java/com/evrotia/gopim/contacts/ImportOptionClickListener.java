/*
 * Handles the three rows of the import/export list dialog. Row 0 checks the SIM state and shows a
 * matching ConfirmDialog, and row 1 opens the account chooser. Row 2 gets a backup file path from
 * StorageUtil and asks for confirmation, with ExportConfirmListener starting the export. The list
 * dialog closes after rows 0 and 1 in every case, but after row 2 only once the confirm dialog is
 * shown.
 */
package com.evrotia.gopim.contacts;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.evrotia.gopim.R;
import com.evrotia.gopim.dialog.DialogUtils;
import com.evrotia.gopim.dialog.ListDialog;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.vcard.StorageUtil;

import java.util.ArrayList;

class ImportOptionClickListener implements AdapterView.OnItemClickListener {
    final ContactsFragment fragment;
    final ListDialog dialog;

    ImportOptionClickListener(ContactsFragment fragment, ListDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        switch (position) {
        case 0: {
            TelephonyManager telephony = (TelephonyManager) fragment
                    .getActivity().getBaseContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);// 取得相关系统服务
            int status = telephony.getSimState();
            // Each of the three handled SIM states gets its own message and its own last
            // ConfirmDialog argument (0 unknown, 1 absent, 5 ready). Any other state shows no
            // dialog, but the list still closes below.
            if (status == TelephonyManager.SIM_STATE_UNKNOWN) {
                ConfirmDialog confirmDialog = new ConfirmDialog(fragment, R.string.import_from_sim,
                        R.string.fail_reason_sim_state_unknown, 0);
                confirmDialog.show(fragment.getFragmentManager(), "sim card unknown");
            } else if (status == TelephonyManager.SIM_STATE_ABSENT) {
                ConfirmDialog confirmDialog = new ConfirmDialog(fragment, R.string.import_from_sim,
                        R.string.fail_reason_sim_state_absent, 1);
                confirmDialog.show(fragment.getFragmentManager(), "sim card adbsent");
            } else if (status == TelephonyManager.SIM_STATE_READY) {
                ConfirmDialog confirmDialog = new ConfirmDialog(fragment, R.string.import_from_sim,
                        R.string.sim_tips, 5);
                confirmDialog.show(fragment.getFragmentManager(), "sim card ready");
            }
            dialog.dismiss();
        }
            break;
        case 1: {
            // The list closes right away; the account chooser carries on from here.
            fragment.showAccountChooser();
            dialog.dismiss();
        }
            break;
        case 2: {
            ArrayList contactList = ContactDataManager.getInstance()
                    .getContactList();
            // A null or empty contact list leaves nothing to export, so a toast is shown and the
            // list dialog stays open for another choice.
            if (contactList == null || contactList.size() == 0) {
                Toast.makeText(
                        fragment.getActivity(),
                        fragment.getString(R.string.fail_reason_sys_hasno_contacts),
                        Toast.LENGTH_LONG).show();
            } else {
                // pendingAccountName holds the backup file path here. ExportConfirmListener reads
                // it as the export target. When it is null, a toast is shown and the list dialog
                // stays open.
                fragment.pendingAccountName = StorageUtil
                        .getBackupFilePath();
                if (fragment.pendingAccountName == null) {
                    Toast.makeText(
                            fragment.getActivity(),
                            fragment.getString(R.string.fail_reason_not_found_sdCard),
                            Toast.LENGTH_LONG).show();
                } else {
                    // The confirmation text embeds the backup path. ExportConfirmListener gets
                    // this listener so it can reach the fragment and that stored path.
                    String confirmMessage = fragment.getString(
                            R.string.confirm_export_message,
                            fragment.pendingAccountName);
                    DialogUtils.showConfirmDialog(
                            fragment.getActivity(),
                            fragment.getString(R.string.contacts_setting_backup),
                            confirmMessage, new ExportConfirmListener(this));

                    // The list closes only on this path; both failure toasts above leave it open.
                    dialog.dismiss();
                }
            }
        }
            break;
        }
    }
}
