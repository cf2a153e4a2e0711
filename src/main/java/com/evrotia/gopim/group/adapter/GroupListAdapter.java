/*
 * Adapts a group cursor to list rows and hides some rows without filtering the cursor itself.
 * swapCursor rebuilds a per-row mask through markHiddenGroups and counts the hidden rows. getCount
 * subtracts that count, and bindView maps each list position to its real cursor row through
 * getCursorPosition before binding. Each row shows the group name followed by its member count in
 * a separate text style, plus a checkbox that is shown only in checkbox mode.
 */
package com.evrotia.gopim.group.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.ContactsFragment;
import com.evrotia.gopim.group.data.GroupInfo;
import com.evrotia.gopim.group.ui.GroupViewHolder;
import com.evrotia.gopim.main.ContactDataManager;

public class GroupListAdapter extends CursorAdapter {

    /**
     * Changes take effect only when rows are next bound, because the setter does not notify the
     * list.
     */
    private boolean showCheckboxes = false;

    private LayoutInflater inflater = null;

    /**
     * per cursor row, true when that group is hidden from the list
     */
    private boolean[] checked = null;

    /**
     * Number of true entries in checked. getCount depends on it matching the mask.
     */
    private int hiddenCount = 0;

    /**
     * constructor
     */
    public GroupListAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    /**
     * function to bind data to views
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // CursorAdapter moves the cursor to the list position before calling bindView, so this is
        // the visible index. It is mapped to the real row here and restored at the end.
        int curPosition = cursor.getPosition();
        cursor.moveToPosition(getCursorPosition(curPosition));
        GroupViewHolder holder = (GroupViewHolder) view.getTag();
        holder.bind(view, cursor);
        holder.nameView.setText(holder.displayName);
        // The member count comes from ContactDataManager on every bind, not from a cursor column.
        int nameCount = ContactDataManager.getInstance().getContactCountByGroup(holder.groupId);
        holder.countView.setText("");
        String groupInfo = holder.displayName + "(" + nameCount + ")";
        // The style covers only the count suffix. For the name "Work" with 3 members, the text
        // "Work(3)" is styled from index 4 to 7.
        int start1 = holder.displayName.length();
        int end1 = groupInfo.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(groupInfo);
        spannableStringBuilder.setSpan(new TextAppearanceSpan(context,
                R.style.GroupMemberNumTextAppearance),
                start1, end1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.nameView.setText(spannableStringBuilder);
        if (showCheckboxes) {
            holder.checkBox.setVisibility(View.VISIBLE);
            if (ContactsFragment.getSelectedGroups().contains(holder.groupId)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        cursor.moveToPosition(curPosition);
    }

    /**
     * function to create new view
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View view = inflater.inflate(R.layout.group_list_item, parent, false);
        GroupViewHolder holder = new GroupViewHolder(view);
        view.setTag(holder);
        return view;
    }

    public void setShowCheckboxes(boolean showCheckboxes) {
        this.showCheckboxes = showCheckboxes;
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        Cursor old = null;
        // A null cursor passes straight through and leaves the mask and hiddenCount unchanged.
        // getCount still returns 0 because getCursor is then null.
        if (newCursor == null) {
            old = super.swapCursor(newCursor);
            return old;
        }
        // The mask is built before super.swapCursor, so getCount is already correct when the
        // superclass notifies observers of the new cursor.
        if (newCursor.getCount() > 0) {
            checked = new boolean[newCursor.getCount()];
            for (int k = 0; k < newCursor.getCount(); k++) {
                checked[k] = false;
            }
            markHiddenGroups(newCursor);
        } else {
            checked = null;
            hiddenCount = 0;
        }
        old = super.swapCursor(newCursor);
        return old;
    }

    @Override
    public int getCount() {
        // For 10 cursor rows with 2 hidden, the list reports 8.
        return getCursor() == null ? 0 : getCursor().getCount() - hiddenCount;
    }

    // Hides duplicate system groups and an empty "Starred in Android" group.
    private void markHiddenGroups(Cursor groupCursor) {
        // Called only with a non-empty cursor, so this succeeds and hiddenCount restarts at 0. The
        // loop leaves the cursor past the last row.
        if (groupCursor.moveToFirst()) {
            hiddenCount = 0;
            GroupInfo tmpGroupInfo = new GroupInfo();
            groupCursor.moveToFirst();
            int i = 0;
            // There is one flag per recognised system id, matched without regard to case. The
            // first row with that id stays visible and every later row with it is hidden.
            boolean frequentContactsExisted = false;
            boolean contactsExisted = false;
            boolean coworkersExisted = false;
            boolean friendsExisted = false;
            boolean vipExisted = false;
            boolean familyExisted = false;
            while (!groupCursor.isAfterLast()) {
                // Columns are read by index, so the query must put the group id at 0, the title at
                // 1 and the value compared with system names at 4.
                tmpGroupInfo.groupId = groupCursor.getInt(0);
                tmpGroupInfo.title = groupCursor.getString(1);
                tmpGroupInfo.systemId = groupCursor.getString(4);
                if (tmpGroupInfo.systemId != null) {
                    if (tmpGroupInfo.systemId.equalsIgnoreCase("Family")) {
                        if (familyExisted) {
                            checked[i] = true;
                            hiddenCount++;
                        } else {
                            familyExisted = true;
                        }
                    } else if (tmpGroupInfo.systemId.equalsIgnoreCase("VIP")) {
                        if (vipExisted) {
                            checked[i] = true;
                            hiddenCount++;
                        } else {
                            vipExisted = true;
                        }
                    } else if (tmpGroupInfo.systemId.equalsIgnoreCase("Friends")) {
                        if (friendsExisted) {
                            checked[i] = true;
                            hiddenCount++;
                        } else {
                            friendsExisted = true;
                        }
                    } else if (tmpGroupInfo.systemId.equalsIgnoreCase("Coworkers")) {
                        if (coworkersExisted) {
                            checked[i] = true;
                            hiddenCount++;
                        } else {
                            coworkersExisted = true;
                        }
                    } else if (tmpGroupInfo.systemId.equalsIgnoreCase("Contacts")) {
                        if (contactsExisted) {
                            checked[i] = true;
                            hiddenCount++;
                        } else {
                            contactsExisted = true;
                        }
                    } else if (tmpGroupInfo.systemId.equalsIgnoreCase("Frequent Contacts")) {
                        if (frequentContactsExisted) {
                            checked[i] = true;
                            hiddenCount++;
                        } else {
                            frequentContactsExisted = true;
                        }
                    }
                }
                // This check is by title rather than system id. The row is hidden only when
                // ContactDataManager reports zero members for that group.
                if (tmpGroupInfo.title != null
                        && tmpGroupInfo.title.equalsIgnoreCase("Starred in Android")) {
                    int count = ContactDataManager.getInstance().getContactCountByGroup(
                            tmpGroupInfo.groupId);
                    if (count == 0) {
                        checked[i] = true;
                        hiddenCount++;
                    }
                }
                groupCursor.moveToNext();
                i++;
            }
        }

    }

    // Maps a list position to the cursor row, skipping hidden rows.
    private int getCursorPosition(int position) {
        // Keeps the identity mapping when no cursor is set or nothing is hidden.
        int cursorPosition = position;

        if (getCursor() != null) {
            if (hiddenCount != 0 && checked != null) {
                int visibleCount = 0;
                // Finds the (position+1)-th row that is not hidden. With checked = {false, true,
                // false}, position 1 skips row 1 and maps to cursor row 2.
                for (int i = 0; i < checked.length; i++) {
                    if (!checked[i]) {
                        visibleCount++;
                        // If there are fewer visible rows than position+1, the loop ends without a
                        // match and the list position is returned unchanged.
                        if (visibleCount >= position + 1) {
                            cursorPosition = i;
                            break;
                        }
                    }
                }
            }
        }
        return cursorPosition;
    }
}
