/*
 * Deletes the fragment's selected call-log numbers under the static call filter when confirm is
 * tapped. On success it clears the selection, restores the UI and shows the delete toast.
 */
package com.evrotia.gopim.calllog;

import android.view.View;

import com.evrotia.gopim.main.ContactDataManager;

class CallLogClearDialogSureListener implements android.view.View.OnClickListener {
    final CallLogClearDialog dialog;

    CallLogClearDialogSureListener(CallLogClearDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // allSelected tells the delete whether the selection covers every adapter row, e.g. 5 of 5
        // gives true.
        boolean allSelected = dialog.owner.getSelectedItems().size() == dialog.owner.recentCallAdapter.getCount();
        if(ContactDataManager.getInstance().deleteCallLogs(dialog.owner.getSelectedItems(), CallLogFragment.callFilter,allSelected)) {
            dialog.owner.getSelectedItems().clear();
            dialog.owner.restoreUI();
            dialog.owner.deleteToast.show();
        }
        dialog.dismiss();
    }
}
