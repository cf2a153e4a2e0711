/*
 * Feeds an expandable list in which group headers are GroupInfo objects and children are
 * ContactItem entries. Each group's checkbox shows whether every one of its contacts is in the
 * SmsSelReceiverActivity selection set. groups and children are parallel lists, matched by index.
 * Header and child views are inflated and themed once, then recycled through holders. Taps on a
 * header's click area go to GroupCheckClickListener, which edits the selection set and calls back
 * to the SmsGroupFragment held in listener.
 */
package com.evrotia.gopim.sms.contact;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.group.data.GroupInfo;
import com.evrotia.gopim.sms.view.SmsGroupFragment;
import com.evrotia.gopim.sms.view.SmsSelReceiverActivity;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeManager;
import com.evrotia.gopim.theme.ThemeResourceSource;
import com.evrotia.gopim.util.ImageLoader;

import java.util.ArrayList;

public class GroupedContactAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList groups;
    /**
     * Package-visible so that GroupCheckClickListener can read a group's contacts; each entry is
     * the ArrayList of ContactItem for the group at the same index in groups.
     */
    ArrayList children;

    SmsGroupFragment listener;
    /**
     * Maps a group position to a Boolean that is true when all of its contacts are selected;
     * getGroupView refreshes it on every draw.
     */
    private SparseArray checkStates;

    public GroupedContactAdapter(SmsGroupFragment fragment, ArrayList groupList,
            ArrayList childList, Context context) {
        this.context = context;
        // With either list null, groups, children, listener and inflater all stay null, and the
        // count methods return 0.
        if (groupList == null || childList == null) {
            return;
        }
        listener = fragment;
        groups = new ArrayList();
        children = new ArrayList();

        int size = groupList.size();
        // Keeps only the groups that have contacts, preserving order. For example, groups A, B, C
        // with 2, 0 and 1 contacts become A, C at positions 0 and 1. childList must have at least
        // as many entries as groupList.
        for (int i = 0; i < size; i++) {
            if (((ArrayList) childList.get(i)).size() > 0) {
                groups.add(groupList.get(i));
                children.add(childList.get(i));
            }
        }
        initCheckStates();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Must run after groups is filled, since it sizes and fills the map from getGroupCount; every
     * group starts as false.
     */
    private void initCheckStates() {
        if (checkStates == null) {
            checkStates = new SparseArray(getGroupCount());
        }
        checkStates.clear();
        for (int i = 0; i < getGroupCount(); i++) {
            checkStates.put(i, false);
        }
    }

    public Object getChild(int groupPosition, int childPosition) {
        return children != null ? ((ArrayList) children.get(groupPosition)).get(childPosition)
                : null;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        // Reads the entry three times; all three reads refer to the same ContactItem.
        String itemTitle = ((ContactItem) ((ArrayList) children.get(groupPosition))
                .get(childPosition)).name;
        String itemPhone = ((ContactItem) ((ArrayList) children.get(groupPosition))
                .get(childPosition)).phone;
        int photoId = ((ContactItem) ((ArrayList) children.get(groupPosition)).get(childPosition)).photoId;
        if (convertView == null) {
            // Inflates without a parent, and the holder is themed only on inflation.
            convertView = inflater.inflate(R.layout.sms_contact_group_child_item, null);
            ChildViewHolder holder = new ChildViewHolder();
            holder.contactName = (TextView) convertView
                    .findViewById(R.id.sms_contact_group_child_name);
            holder.contactPhone = (TextView) convertView
                    .findViewById(R.id.sms_contact_group_child_phoneNum);
            holder.contactPhoto = (ImageView) convertView
                    .findViewById(R.id.sms_contact_group_child_photo);
            holder.contactCheckBox = (CheckBox) convertView
                    .findViewById(R.id.sms_contact_group_child_checkbox);
            applyChildTheme(holder);
            convertView.setTag(holder);
        }
        ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
        holder.contactName.setText(itemTitle);
        holder.contactPhone.setText(itemPhone);
        ImageLoader.showContactPhoto(holder.contactPhoto, photoId);
        // 设定checkBox的选中状态
        if (SmsSelReceiverActivity.getConChecked().contains(itemTitle + "||" + itemPhone)) {
            holder.contactCheckBox.setChecked(true);
        } else {
            holder.contactCheckBox.setChecked(false);
        }
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        return children != null ? ((ArrayList) children.get(groupPosition)).size() : 0;
    }

    public Object getGroup(int groupPosition) {
        return groups != null ? groups.get(groupPosition) : null;
    }

    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        // Casts the group entry to GroupInfo; a null group yields no view.
        GroupInfo group = (GroupInfo) groups.get(groupPosition);
        if (group == null) {
            return null;
        }
        // Theme lookups run only when a new header view is inflated. The background selector and
        // checkbox drawable need the context to be an Activity.
        if (convertView == null) {

            ThemeManager themeManager = ThemeManager.getInstance(context);
            ThemeResourceSource resSource = themeManager.getCurrentTheme();
            convertView = inflater.inflate(R.layout.sms_contact_group_list_item, null);
            GroupViewHolder holder = new GroupViewHolder();
            holder.groupName = (TextView) convertView.findViewById(R.id.sms_contact_group_text);
            holder.groupCount = (TextView) convertView.findViewById(R.id.sms_contact_group_count);
            holder.groupCheckBox = (CheckBox) convertView
                    .findViewById(R.id.sms_contact_group_checkbox);
            holder.groupClickArea = (RelativeLayout) convertView
                    .findViewById(R.id.smscontact_group_checkbox_clickarea);

            themeManager.setHintColorTheme(holder.groupName,
                    themeManager.getThemeColor(resSource, ResourceKeys.listContactNameColorCopy));

            themeManager.setHintColorTheme(holder.groupCount,
                    themeManager.getThemeColor(resSource, ResourceKeys.listContactNameColorCopy));

            themeManager.setDrawableTheme(convertView, themeManager.getThemeDrawable(resSource,
                    ResourceKeys.listItemBgSelector, (Activity) context));
            themeManager.setDrawableTheme(holder.groupCheckBox,
                    themeManager.getThemeDrawable(resSource, "@drawable/check_state_selector",
                            (Activity) context));
            convertView.setTag(holder);
        }
        GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
        holder.groupName.setText(group.title);

        // 设定分组是否全选记录
        boolean isSelected = true;
        // 设定分组下联系人数目，同时设定联系人checkbox状态
        ArrayList childList = (ArrayList) children.get(groupPosition);

        // The constructor drops empty groups, but an empty or null list still shows "(0)" with the
        // checkbox unchecked.
        if (childList == null || childList.size() == 0) {
            holder.groupCount.setText("(0)");
            isSelected = false;
        } else {
            // For example, 3 contacts with 2 of them selected shows "(3)" and leaves the checkbox
            // unchecked.
            holder.groupCount.setText("(" + childList.size() + ")");
            for (ContactItem child : (ArrayList<ContactItem>) childList) {
                if (!SmsSelReceiverActivity.getConChecked().contains(
                        child.name + "||" + child.phone)) {
                    isSelected = false;
                }
            }
        }
        holder.groupCheckBox.setChecked(isSelected);
        checkStates.put(groupPosition, isSelected);

        // A new listener is attached on every draw so that it carries the current position and
        // holder even when the view is recycled for another group.
        holder.groupClickArea
                .setOnClickListener(new GroupCheckClickListener(this, holder, groupPosition));
        return convertView;
    }

    /**
     * Ids are plain positions, which shift when the filtered lists change.
     */
    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    /**
     * Only the text colours are themed here; child checkboxes keep the drawable from their layout.
     */
    private void applyChildTheme(ChildViewHolder holder) {
        ThemeManager themeManager = ThemeManager.getInstance(context);
        ThemeResourceSource resSource = themeManager.getCurrentTheme();
        themeManager.setHintColorTheme(holder.contactPhone,
                themeManager.getThemeColor(resSource, ResourceKeys.dialPadNumColor));
        themeManager.setHintColorTheme(holder.contactName,
                themeManager.getThemeColor(resSource, ResourceKeys.listContactNameColorCopy));
    }
}
