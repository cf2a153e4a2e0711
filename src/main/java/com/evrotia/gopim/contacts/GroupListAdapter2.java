/*
 * Feeds the group-choosing dialog's list with one checkbox row per group and keeps each row's
 * checked state by list position. On construction it marks the groups whose ids appear in the
 * given id list and adds those ids to the dialog's selection list, so that list must exist before
 * the adapter is built. Item clicks elsewhere update both the states and the selection. getView
 * only reads the states, so recycled rows show the right check.
 */
package com.evrotia.gopim.contacts;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.group.data.GroupInfo;

import java.util.List;

class GroupListAdapter2 extends BaseAdapter {

    final SelectGroupDialogFragment fragment;
    private LayoutInflater inflater = null;
    private List groups;
    private Context context;
    private GroupViewHolder2 holder;
    /**
     * Keyed by position in groups, not by group id. Every position gets an entry during
     * construction.
     */
    private SparseBooleanArray checkedStates; // checkbox状态

    public GroupListAdapter2(SelectGroupDialogFragment selectGroupDialogFragment,
            Context context, List groups, List groupIds) {
        fragment = selectGroupDialogFragment;
        this.context = context;
        this.groups = groups;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initCheckedStates(groupIds);
    }

    /**
     * Example: groups with ids 3, 5 and 9 and groupIds [5, 9] give states false, true, true and
     * append 5 and 9 to the selection. The inner loop stops at the first match.
     */
    private void initCheckedStates(List groupIds) {
        checkedStates = new SparseBooleanArray();

        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                checkedStates.put(i, false); // 默认没有选中
                GroupInfo group = (GroupInfo) groups.get(i);

                if (groupIds != null && groupIds.size() > 0) {
                    for (int j = 0; j < groupIds.size(); j++) {
                        // Elements of groupIds are cast to Integer, so the list must hold only
                        // Integer values.
                        if (group.groupId == ((Integer) groupIds.get(j)).intValue()) {
                            checkedStates.put(i, true);
                            fragment.selectedGroupIds.add(group.groupId);
                            break;
                        }
                    }
                }
            }
        }
    }

    public SparseBooleanArray getCheckedStates() {
        return checkedStates;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (groups != null) {
            count = groups.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object object = null;
        if (groups != null && position < getCount()) {
            object = groups.get(position);
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, matching the keys in checkedStates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupInfo group = (GroupInfo) getItem(position);
        if (group != null) {
            if (convertView == null) { // 不复用
                // A new row gets a holder stored as the view's tag, and a recycled row reuses that
                // holder.
                holder = new GroupViewHolder2(fragment.activity);
                convertView = inflater.inflate(R.layout.group_dialog_list_item, parent, false);
                holder.nameText = (TextView) convertView.findViewById(R.id.groupname);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.groupcheck);
                holder.groupId = group.groupId;
                convertView.setTag(holder);
            } else { // 复用
                holder = (GroupViewHolder2) convertView.getTag();
                if (group == null) {
                    convertView = null;
                }
            }

            if (groups != null) {
                holder.nameText.setText(group.title);
                // The checkbox is always set from checkedStates; otherwise a recycled row would
                // keep the previous group's check.
                holder.checkBox.setChecked(checkedStates.get(position));
            }
        }
        return convertView;
    }

}
