/*
 * Deletes the selected call-log ids when confirm is tapped, and shows the activity's toast only if
 * the delete reports success.
 */
package com.evrotia.gopim.calllog;

import android.view.View;

import com.evrotia.gopim.main.ContactDataManager;

class CallDetailClearLogSureListener implements android.view.View.OnClickListener {
    final CallDetailClearLogDialog dialog;

    CallDetailClearLogSureListener(CallDetailClearLogDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (ContactDataManager.getInstance().deleteCallLogsById(dialog.activity.selectedIds)) {
            dialog.activity.toast.show();
        }
        // Selection and edit mode are reset even when the delete fails, so the screen always
        // leaves multi-select.
        dialog.activity.selectedIds.clear();
        dialog.activity.editMode = false;
        dialog.activity.setEditMode(false);
        dialog.dismiss();
    }
}
