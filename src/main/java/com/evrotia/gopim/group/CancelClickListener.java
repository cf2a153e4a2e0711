/*
 * Closes the rename dialog on click; the dialog's dismiss also hides the soft keyboard before
 * closing.
 */
package com.evrotia.gopim.group;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final RenameGroupDialog dialog;

    CancelClickListener(RenameGroupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
