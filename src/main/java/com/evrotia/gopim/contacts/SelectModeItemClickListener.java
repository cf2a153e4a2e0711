/*
 * Handles taps on the favourites list. In editing mode, a tap on any row except the viewType 2 row
 * toggles its checkbox and mirrors the state into the adapter's checked states and the favourite
 * selection. It then refreshes the select-all and delete buttons and the title. Outside editing
 * mode, the viewType 2 row opens SelectContactActivity and any other row opens
 * ContactDetailActivity for its index, each with an analytics event.
 */
package com.evrotia.gopim.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.contacts.view.ContactViewHolder;
import com.evrotia.gopim.googleanalytics.AnalyticsTracker;

class SelectModeItemClickListener implements AdapterView.OnItemClickListener {
    final ContactsFragment fragment;

    SelectModeItemClickListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        ContactViewHolder holder = (ContactViewHolder) view.getTag();
        if (fragment.favouriteEditing) {
            // scrollLocked is set by the long press in SelectModeContextMenuListener that began
            // editing. The first click after it skips the toggle and clears the flag, so the row
            // that long press checked is not unchecked at once.
            if (!fragment.scrollLocked) {
                if (holder.viewType != 2) {
                    // 多选模式下点击切换该项的checkbox
                    holder.checkBox.toggle();
                    // The adapter keeps checked state by list position, while the selection stores
                    // holder.index, the same value sent as CONTACT_ID below. Removing by
                    // Integer.valueOf removes that value, not an index.
                    fragment.favouriteAdapter.getCheckedStates().put(
                            position, holder.checkBox.isChecked());
                    if (holder.checkBox.isChecked()) {
                        fragment.getFavouriteSelection().add(
                                Integer.valueOf(holder.index));
                    } else {
                        fragment.getFavouriteSelection().remove(
                                Integer.valueOf(holder.index));
                    }

                    // 如果全部联系人都已经被选中，则激活“全选”按钮
                    if (fragment.getFavouriteSelection().size() == fragment.favouriteAdapter
                            .getCount() - 1) {
                        // For example, with 6 rows, 5 selected entries switch select-all on, and
                        // unchecking any one switches it off again.
                        fragment.toolbarCallback.switchSelectAllBtnState(true);
                    } else {
                        fragment.toolbarCallback.switchSelectAllBtnState(false);
                    }

                    if (fragment.getFavouriteSelection().size() == 0) {
                        // Delete is enabled for any non-empty selection and disabled once the last
                        // entry is unchecked.
                        fragment.toolbarCallback.switchDeleteBtnState(false);
                    } else {
                        fragment.toolbarCallback.switchDeleteBtnState(true);
                    }

                    fragment.updateSelectionTitle();
                }
            }
            fragment.scrollLocked = false;
        } else {
            if (holder.viewType == 2) {
                // 点击添加按钮
                Intent intent = new Intent(fragment.getActivity(), SelectContactActivity.class);
                intent.putExtra("SELECT_TYPE", 1);
                // SELECT_TYPE 1 is passed to the picker, and its result comes back to the
                // fragment's onActivityResult under request code 2005.
                fragment.startActivityForResult(intent, 2005);

                AnalyticsTracker.trackEvent("联系人收藏", "添加收藏", null, 0);
            } else {
                Intent intent = new Intent(fragment.getActivity(),
                        ContactDetailActivity.class);
                intent.putExtra("CONTACT_ID", holder.index);
                fragment.getActivity().startActivity(intent);

                AnalyticsTracker.trackEvent("联系人收藏", "联系人点击", null, 0);
            }
        }
    }
}
