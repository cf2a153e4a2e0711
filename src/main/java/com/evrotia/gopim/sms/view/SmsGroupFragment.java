/*
 * Builds the group tab of the SMS receiver picker. When the view is created, it reads each contact
 * group from ContactDataManager, turns each phone number of each group member into a ContactItem
 * row and shows the rows by group in an expandable list. The selection lives in
 * SmsSelReceiverActivity's static list as "name||phone" keys. The child-click and select-all
 * listeners change that list, and update() then syncs the list, the select-all box and its label.
 * Theme drawables and colors come from the host activity's theme manager.
 */
package com.evrotia.gopim.sms.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.contacts.data.ContactDataItem;
import com.evrotia.gopim.group.data.GroupInfo;
import com.evrotia.gopim.main.BaseFragment;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.sms.contact.ContactItem;
import com.evrotia.gopim.sms.contact.GroupedContactAdapter;
import com.evrotia.gopim.theme.ResourceKeys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SmsGroupFragment extends BaseFragment {

	/**
	 * Holds one row list per groupList entry, in the same order, so a group position indexes both;
	 * it stays null when there are no groups.
	 */
	ArrayList<ArrayList<ContactItem>> itemsByGroup;
	Comparator comparator = new GroupSmsItemSortComparator(this);

	GroupedContactAdapter groupAdapter;

	private ArrayList<GroupInfo> groupList;

	ExpandableListView groupListView;
	View selectAllBar;
	CheckBox selectAllCheck;
	TextView selectAllText;
	private View dockView;
	private ImageView dockDivider;
	private View doneBar;
	private TextView doneText;
	private View rootView;

	/**
	 * Set in onAttach; every theme call here and in the group listeners goes through its
	 * mThemeManager and mCurTheme.
	 */
	SmsSelReceiverActivity receiverActivity;
	private ImageView doneIcon = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The cast throws ClassCastException under any other host activity.
		receiverActivity = (SmsSelReceiverActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.sms_contact_group_list, null);

		// The order matters: the adapter needs the loaded data, the list view needs the adapter,
		// and applyTheme needs the views found by setupListView and bindViews.
		loadGroups();
		createGroupAdapter();
		setupListView();
		bindViews();

		applyTheme();
		return rootView;
	}

	private void loadGroups() {

		// 获取分组联系人
		groupList = ContactDataManager.getInstance().getGroupList();
		// With no groups this returns early and itemsByGroup stays null, which allContactsChecked
		// reports as false.
		if (groupList == null || groupList.isEmpty()) {
			return;
		}
		itemsByGroup = new ArrayList<ArrayList<ContactItem>>();
		for (GroupInfo group : groupList) {
			ArrayList<ContactItem> groupItems = new ArrayList<ContactItem>();
			ArrayList<ContactData> groupContacts = ContactDataManager
					.getInstance().getGroupContacts(group.groupId);
			if (groupContacts != null && groupContacts.size() > 0) {
				for (ContactData contactData : groupContacts) {
					// A contact without phones yields no rows, and a contact with two numbers
					// yields two rows with the same name and label but different keys.
					if (contactData.phones == null
							|| contactData.phones.size() == 0) {
						continue;
					}
					for (ContactDataItem phoneItem : (ArrayList<ContactDataItem>) contactData.phones) {
						ContactItem contactItem = new ContactItem();
						contactItem.contactId = contactData.contactId;
						contactItem.phone = phoneItem.data;
						// primaryItem is read without a null check, so each contact that has
						// phones needs one.
						contactItem.name = contactData.primaryItem.data;
						contactItem.label = contactData.primaryItem.normalized;
						groupItems.add(contactItem);
						// Sorting after each add keeps groupItems ordered by label at every step.
						Collections.sort(groupItems, comparator);
					}
				}
			}
			// A group is added even when it has no rows, so its index still matches groupList.
			itemsByGroup.add(groupItems);
		}
	}

	private void createGroupAdapter() {
		groupAdapter = new GroupedContactAdapter(this, groupList,
				itemsByGroup, getActivity());
	}

	private void setupListView() {
		groupListView = (ExpandableListView) rootView
				.findViewById(R.id.sms_contact_group_listview);
		groupListView.setAdapter(groupAdapter);
		groupListView.setOnChildClickListener(new SmsGroupChildClickListener(this));
	}

	/**
	 * The BaseFragment hooks here, through setWholeViewPadding, do nothing or return false.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public boolean isEditState() {
		return false;
	}

	private void bindViews() {
		dockView = rootView.findViewById(R.id.sms_contacts_dock);
		dockDivider = (ImageView) dockView
				.findViewById(R.id.bottom_bat_divider);
		doneBar = rootView.findViewById(R.id.sms_contacts_bottom_bar_done);
		doneIcon = (ImageView) doneBar.findViewById(R.id.bottom_btn_done);
		doneText = (TextView) doneBar.findViewById(R.id.bottom_text_done);
		selectAllBar = rootView.findViewById(R.id.sms_contacts_bottom_bar_selectall);
		selectAllText = (TextView) rootView.findViewById(R.id.sms_contacts_selectall_text);
		selectAllCheck = (CheckBox) rootView.findViewById(R.id.sms_contacts_bottom_bar_check);

		doneBar.setOnClickListener(new GroupSubmitClickListener(this));
		selectAllBar.setOnClickListener(new GroupSelectAllClickListener(this));
	}

	@Override
	protected boolean onPrepareOptionsMenuSyn(Menu menu) {
		return false;
	}

	@Override
	public void setWholeViewPadding(int type) {

	}

	/**
	 * Called by SmsGroupChildClickListener after each row toggle; select-all then shows checked
	 * only if every row's key is selected.
	 */
	public void update() {
		if (groupAdapter != null) {
			groupAdapter.notifyDataSetChanged();
		}

		if (allContactsChecked()) {
			setSelectAllState(true);
		} else {
			setSelectAllState(false);
		}
	}

	/**
	 * False as soon as one row is unchecked. totalCount is tested after all groups, so groups
	 * without rows give false only when every group is empty.
	 */
	private boolean allContactsChecked() {
		boolean result = false;

		if (itemsByGroup != null && itemsByGroup.size() >= 1) {

			int totalCount = 0;
			// Example: with groups [[a,b],[]] and a and b selected, both rows set result to true,
			// the empty group adds nothing, totalCount is 2, and the method returns true. If b
			// were unselected, it would return false at b.
			for (ArrayList<ContactItem> childItems : itemsByGroup) {
				totalCount += childItems.size();
				for (ContactItem item : childItems) {
					if (!SmsSelReceiverActivity.getConChecked().contains(item.name + "||" + item.phone)) {
						result = false;
						return result;
					} else {
						result = true;
					}
				}
			}

			// Reached only if no row was unselected; result is already false when every group is
			// empty.
			if (totalCount < 1) {
				result = false;
				return result;
			}
		}
		return result;
	}

	private void setSelectAllState(boolean checked) {
		// Returns early when the views are not bound or the box already shows the wanted state, so
		// the background and label change only on a real switch.
		if (selectAllCheck == null || selectAllCheck.isChecked() == checked) {
			return;
		}
		selectAllCheck.setChecked(checked);
		if (selectAllCheck.isChecked()) {
			receiverActivity.mThemeManager.applyBackground(selectAllCheck, getThemeDrawable(ResourceKeys.bottomBarChecked));
			selectAllText.setText(getResources().getString(
					R.string.bottom_bar_deselect));
		} else {
			receiverActivity.mThemeManager.applyBackground(selectAllCheck, getThemeDrawable(ResourceKeys.selectallUnchecked));

			selectAllText.setText(getResources().getString(
					R.string.bottom_bar_select_all));
		}
		selectAllBar.requestLayout();
	}

	/**
	 * Needs setupListView and bindViews to have run first; the select-all box always starts with
	 * the unchecked drawable, whatever is already selected.
	 */
	public void applyTheme() {
		receiverActivity.mThemeManager.applyBackground(doneIcon, getThemeDrawable(ResourceKeys.favGou));
		receiverActivity.mThemeManager.applyTextColor(doneText, receiverActivity.mThemeManager
						.getThemeColor(receiverActivity.mCurTheme,
								ResourceKeys.bottomBarText));

		receiverActivity.mThemeManager.applyBackground(doneBar, getThemeDrawable(ResourceKeys.bottomBarSelector));

		// selectAll button
		receiverActivity.mThemeManager.applyBackground(selectAllBar, getThemeDrawable(ResourceKeys.bottomBarSelector));
		receiverActivity.mThemeManager.applyBackground(selectAllCheck, getThemeDrawable(ResourceKeys.selectallUnchecked));

		receiverActivity.mThemeManager.applyTextColor(selectAllText,
				receiverActivity.mThemeManager.getThemeColor(receiverActivity.mCurTheme,
						ResourceKeys.bottomBarText));

		// list
		receiverActivity.mThemeManager.applyBackground(groupListView, getThemeDrawable(ResourceKeys.listBg));
		groupListView.setDivider(getThemeDrawable(ResourceKeys.listHorizontalDivider));
		groupListView.setSelector(getThemeDrawable(ResourceKeys.listItemBgSelector));
		groupListView.setChildDivider(getThemeDrawable(ResourceKeys.listHorizontalDivider));
		// dock
		receiverActivity.mThemeManager.applyBackground(dockView, getThemeDrawable(ResourceKeys.dockBg));
		receiverActivity.mThemeManager.applyImageDrawable(dockDivider, getThemeDrawable(ResourceKeys.bottomBarDivider));
	}

	/**
	 * Works only after onAttach has set receiverActivity.
	 */
	public Drawable getThemeDrawable(String key) {
		return receiverActivity.mThemeManager.loadThemeDrawable(receiverActivity.mCurTheme, key, getActivity());
	}
}
