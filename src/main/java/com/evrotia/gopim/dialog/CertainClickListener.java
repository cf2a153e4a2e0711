/*
 * Connects the dialog's positive button to SingleChoiceListener.OnCertain and reports whatever
 * index SingleChoiceDialog last recorded as selected. Nothing is reported when no listener was
 * set.
 */
package com.evrotia.gopim.dialog;

import android.content.DialogInterface;

class CertainClickListener implements DialogInterface.OnClickListener {
    final SingleChoiceDialog dialog;

    CertainClickListener(SingleChoiceDialog singleChoiceDialog) {
        this.dialog = singleChoiceDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        if (this.dialog.selectionListener != null) {
            this.dialog.selectionListener.OnCertain(this.dialog, this.dialog.selectedIndex);
        }
    }
}
