/*
 * Multi-select dialog for choosing which groups a contact belongs to. onCreate resolves the owning
 * activity and style. onCreateView builds the list from the activity's contact groups, preselects
 * those in activity.selectedGroupIds and wires the listeners. Ticks collect in selectedIds, which
 * only the confirm listener copies back to the activity, the groupView row and entry; cancel
 * leaves all of them untouched.
 */
package com.evrotia.gopim.contacts;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.adapter.ContactDetailHolder;
import com.evrotia.gopim.contacts.data.ContactRow;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑联系人选择群组
 * 
 */
public class GroupPickerDialog extends DialogFragment {
	NewEditContactActivity			activity;
	private ListView				listView;
	private Button					cancelButton;
	private Button					sureButton;
	GroupListAdapter				adapter;
	/**
	 * Row on the editor screen whose content text the confirm listener overwrites with the chosen
	 * group names.
	 */
	ContactDetailHolder				groupView;
	ContactRow						entry;
	/**
	 * Group ids ticked in this dialog; the list is recreated empty by each onCreateView, then
	 * filled by the adapter's seeding and by item clicks.
	 */
	List							selectedIds;
	LinearLayout					headLayout;

	public GroupPickerDialog() {
	}

	public GroupPickerDialog(NewEditContactActivity activity, ContactDetailHolder groupView, ContactRow entry) {
		this.activity = activity;
		this.groupView = groupView;
		this.entry = entry;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (activity == null) {
			activity = (NewEditContactActivity) getActivity();
		}
		// Restored after the screen was recreated: the row to write the groups into is gone.
		if (groupView == null) {
			dismiss();
		}
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listview_dialog, container, false);
		headLayout = (LinearLayout) view.findViewById(R.id.dialog_head_ly);
		this.activity.mThemeManager.applyBackground(headLayout, activity.getDrawable(ResourceKeys.dialogHeadBg));
		// Must be created before the adapter below, whose constructor adds the preselected ids to
		// it.
		selectedIds = new ArrayList();
		listView = (ListView) view.findViewById(R.id.dialog_listview);
		listView.setSelector(this.activity.getDrawable(ResourceKeys.listItemBgSelector));
		// The adapter receives the activity's current selection only to seed its ticks; that list
		// is not changed until confirm.
		adapter = new GroupListAdapter(this, getActivity(), activity.getContactGroups(), activity.selectedGroupIds);
		listView.setAdapter(adapter);
		ViewUtils.setupListView(listView);
		listView.setOnItemClickListener(new GroupItemClickListener2(this));

		cancelButton = (Button) view.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new GroupCancelListener(this));
		sureButton = (Button) view.findViewById(R.id.sure);
		this.activity.mThemeManager.applyBackground(sureButton, activity.getDrawable(ResourceKeys.dialogButtonSelector));
		this.activity.mThemeManager.applyBackground(cancelButton, activity.getDrawable(ResourceKeys.dialogButtonSelector));
		sureButton.setOnClickListener(new GroupSureListener(this));
		return view;
	}
}
