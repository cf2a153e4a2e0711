/*
 * Toggles select-all on the select-contact screen for the list on display: the search results when
 * the search list is shown, otherwise the full contact list. Checking replaces the screen's
 * checked ids with every id of that list, and unchecking empties them. The checkbox background and
 * label follow the new state, the matching adapter redraws, and the title is updated.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.theme.ResourceKeys;

import java.util.ArrayList;

class SelectAllClickListener implements View.OnClickListener
{
    final SelectContactActivity activity;

    SelectAllClickListener(SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // isShown is true only when the search list and all its ancestors are visible, so it
        // decides which set select-all applies to.
        if (activity.searchList.isShown()) {
            ArrayList results = activity.searchAdapter.getItems();
            // With no results nothing toggles, but the adapter still redraws and the title still
            // updates below.
            if (results != null && results.size() > 0) // 当前界面有数据
            {
                activity.bottomBarCheck.toggle(); // 切换全选框状态
                                                  // 切换全选框背景图片
                if (activity.bottomBarCheck.isChecked()) {
                    activity.mThemeManager.applyThemeBackground(
                            activity.bottomBarCheck, activity.getDrawable(ResourceKeys.bottomBarChecked));
                    // 全选完成后，TextView应该显示“取消全选”
                    activity.selectAllText.setText(activity.getResources().getString(
                            R.string.bottom_bar_deselect));
                    ArrayList conChecked = activity.getConChecked();
                    // Clearing first drops ids checked outside the current results. Example: with
                    // ids 1 and 9 checked and results holding 4, 5 and 6, select-all leaves
                    // exactly 4, 5 and 6.
                    conChecked.clear();
                    for (Object o : results) {
                        ContactData con = (ContactData) o;
                        conChecked.add(con.contactId);
                    }
                } else {
                    activity.mThemeManager.applyThemeBackground(
                            activity.bottomBarCheck,
                            activity.getDrawable(ResourceKeys.selectallUnchecked));
                    // 取消全选操作，TextView应该显示“全选”
                    activity.selectAllText.setText(activity.getResources().getString(
                            R.string.bottom_bar_select_all));
                    activity.getConChecked().clear();
                }
            }
            activity.searchAdapter.notifyDataSetChanged();
        } else {
            // Same steps as above, applied to activity.contacts; a null or empty list leaves the
            // checkbox unchanged.
            if (activity.contacts != null && activity.contacts.size() > 0) // 当前界面有数据
            {
                activity.bottomBarCheck.toggle(); // 切换全选框状态
                                                  // 切换全选框背景图片
                if (activity.bottomBarCheck.isChecked()) {
                    activity.mThemeManager.applyThemeBackground(
                            activity.bottomBarCheck, activity.getDrawable(ResourceKeys.bottomBarChecked));
                    // 全选完成后，TextView应该显示“取消全选”
                    activity.selectAllText.setText(activity.getResources().getString(
                            R.string.bottom_bar_deselect));
                    ArrayList conChecked = activity.getConChecked();
                    conChecked.clear();
                    // Every item is cast to ContactData, so the list must hold only contacts.
                    for (Object o : activity.contacts) {
                        ContactData con = (ContactData) o;
                        conChecked.add(con.contactId);
                    }
                } else {
                    activity.mThemeManager.applyThemeBackground(
                            activity.bottomBarCheck,
                            activity.getDrawable(ResourceKeys.selectallUnchecked));
                    // 取消全选操作，TextView应该显示“全选”
                    activity.selectAllText.setText(activity.getResources().getString(
                            R.string.bottom_bar_select_all));
                    activity.getConChecked().clear();
                }
            }
            // This branch redraws through contactAdapter, so that adapter must exist whenever the
            // search list is hidden.
            activity.contactAdapter.notifyDataSetChanged();
        }
        // Runs on every click, whichever branch ran.
        activity.updateTitle();
    }
}
