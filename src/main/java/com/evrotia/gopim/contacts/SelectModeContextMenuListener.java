/*
 * Handles a long press on a favourites list row. When editing is off and the row's holder has
 * viewType 1, it enters favourite-editing mode, checks that row and adds its index to the
 * favourite selection. It then updates the title and toolbar buttons. An analytics event is
 * recorded for every long press made outside editing mode, whatever the row type.
 */
package com.evrotia.gopim.contacts;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.contacts.view.ContactViewHolder;
import com.evrotia.gopim.googleanalytics.AnalyticsTracker;

class SelectModeContextMenuListener implements View.OnCreateContextMenuListener {
    final ContactsFragment fragment;

    SelectModeContextMenuListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        if (fragment.favouriteEditing) {
            return;
        }

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int clickItemPosition = info.position;

        ContactViewHolder holder = (ContactViewHolder) info.targetView.getTag();
        if (holder.viewType == 1) {
            fragment.favouriteEditing = true;
            // scrollLocked makes the next editing-mode click in SelectModeItemClickListener skip
            // its toggle and only clear the flag, so the row checked here stays checked.
            fragment.scrollLocked = true;
            fragment.setFavouriteEditMode(fragment.favouriteEditing);
            // Checked state is keyed by list position, while the selection holds holder.index.
            fragment.favouriteAdapter.getCheckedStates().put(
                    clickItemPosition, true);

            fragment.getFavouriteSelection().add(Integer.valueOf(holder.index));
            fragment.updateSelectionTitle();

            // 如果全部联系人都已经被选中，则激活“全选”按钮
            if (fragment.getFavouriteSelection().size() == fragment.favouriteAdapter
                    .getCount() - 1) {
                // Reached when the selection size equals the adapter count minus one; for example,
                // 4 selected favourites with 5 rows switch select-all on.
                fragment.toolbarCallback.switchSelectAllBtnState(true);
            } else {
                fragment.toolbarCallback.switchSelectAllBtnState(false);
            }

            if (fragment.getFavouriteSelection().size() == 0) {
                fragment.toolbarCallback.switchSelectAllBtnState(false);
            } else {
                fragment.toolbarCallback.switchDeleteBtnState(true);
            }
        }
        AnalyticsTracker.trackEvent("联系人收藏", "长按联系人", null, 0);
    }
}
