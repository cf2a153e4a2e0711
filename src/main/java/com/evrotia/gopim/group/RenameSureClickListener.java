/*
 * Applies the rename on confirm. If the name is empty after trimming, nothing changes. Otherwise
 * the trimmed name is saved through ContactDataManager and copied into the activity's title and
 * groupName. The dialog closes in both cases.
 */
package com.evrotia.gopim.group;

import android.view.View;

import com.evrotia.gopim.main.ContactDataManager;

class RenameSureClickListener implements View.OnClickListener {
    final RenameGroupDialog dialog;

    RenameSureClickListener(RenameGroupDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String name = dialog.nameInput.getText().toString();
        if (name != null && name.trim().length() > 0) {
            ContactDataManager.getInstance().renameGroup(name.trim(), dialog.activity.groupId);
            dialog.activity.titleText.setText(name.trim());
            dialog.activity.groupName = name.trim();
        }
        dialog.dismiss();
    }
}
