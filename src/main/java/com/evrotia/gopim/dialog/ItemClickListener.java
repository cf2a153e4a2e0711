/*
 * Records the tapped row as the dialog's selected index before notifying its SingleChoiceListener,
 * so a later confirm reports the last tapped position even when no listener is set.
 */
package com.evrotia.gopim.dialog;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final SingleChoiceDialog dialog;

    ItemClickListener(SingleChoiceDialog singleChoiceDialog) {
        this.dialog = singleChoiceDialog;

    }
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        dialog.selectedIndex = position;
        if (dialog.selectionListener != null) {
            dialog.selectionListener.OnItemSelected(view, position);
        }
    }
}
