/*
 * Toggles select-all in edit mode. Checking it selects every row of the current cursor and
 * unchecking it clears the selection. Afterwards the list redraws and the title shows the new
 * count.
 */
package com.evrotia.gopim.calllog;

import android.database.Cursor;
import android.view.View;

import com.evrotia.gopim.R;

class SelectAllListener implements View.OnClickListener {
    final CallDetailActivity activity;

    SelectAllListener(CallDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // The checkbox is toggled first, so isChecked below reflects the new state.
        activity.selectAllCheckBox.toggle();
        Cursor cursor = null;
        if (activity.selectAllCheckBox.isChecked()) {
            activity.setDeleteEnabled(true);
            // If no cursor has loaded yet, only the delete bar, checkbox drawable and label
            // change. The selection stays empty.
            if (activity.adapter.getCursor() != null) {
                cursor = activity.adapter.getCursor();
                // The list is cleared before refilling so IDs are not duplicated. With three rows
                // it ends with three IDs and the title reads (3).
                activity.selectedIds.clear();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Column 0 of each row is taken as its ID, and the checked state is keyed by
                    // cursor position.
                    activity.selectedIds.add(cursor.getLong(0));
                    activity.adapter.getCheckedStates().put(cursor.getPosition(), true);
                    cursor.moveToNext();
                }
            }

            activity.mThemeManager.setViewDrawable(activity.selectAllCheckBox,
                    activity.getDrawable(com.evrotia.gopim.theme.ResourceKeys.bottomBarChecked));
            activity.selectAllText.setText(activity.getResources().getString(
                    R.string.bottom_bar_deselect));
        } else {
            activity.setDeleteEnabled(false);
            if (activity.adapter.getCursor() != null) {
                // Unchecking marks every position false and then empties the ID list.
                for (int i = 0; i < activity.adapter.getCursor().getCount(); i++) {

                    activity.adapter.getCheckedStates().put(i, false);
                }
                activity.selectedIds.clear();
            }
            activity.mThemeManager
                    .setViewDrawable(
                            activity.selectAllCheckBox,
                            activity.getDrawable(com.evrotia.gopim.theme.ResourceKeys.selectallUnchecked));
            activity.selectAllText.setText(activity.getResources().getString(
                    R.string.bottom_bar_select_all));
        }
        activity.adapter.notifyDataSetChanged();

        activity.titleText.setText(activity.getResources().getString(R.string.has_selected) + "("
                + activity.selectedIds.size() + ")");
    }
}
