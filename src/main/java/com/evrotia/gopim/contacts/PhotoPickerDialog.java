/*
 * Dialog offering photo actions for the contact being edited. onCreate builds the option list and
 * its adapter once; onCreateView inflates the themed layout, attaches the adapter and wires the
 * item and cancel listeners. Option order matters because PhotoPickerItemClickListener maps
 * positions 0, 1 and 2 to actions, so inserting an entry earlier would shift them.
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
import com.evrotia.gopim.theme.ResourceKeys;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerDialog extends DialogFragment {
	NewEditContactActivity			activity;
	private ListView				listView			= null;
	private PhotoPickerAdapter		adapter			= null;
	private Button					cancelButton		= null;
	LinearLayout					headLayout;

	public PhotoPickerDialog() {
	}

	PhotoPickerDialog(NewEditContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recovered from the host when the framework rebuilds the fragment through the empty
		// constructor; it is needed below to read the photo fields.
		if (activity == null) {
			activity = (NewEditContactActivity) getActivity();
		}
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);

		List<String> listItemList = new ArrayList<String>();
		listItemList.add(getString(R.string.chooose_exist_photo));
		listItemList.add(getString(R.string.take_photo));

		// The remove option is added only when both photoUri and photoPath are set, so the list
		// has two entries without a photo and three with one; a tap on position 2 can only occur
		// in the second case.
		if (activity.photoUri != null && activity.photoPath != null) { // 删除按钮
			listItemList.add(getString(R.string.remove_photo));
		}
		adapter = new PhotoPickerAdapter(this, activity, listItemList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.edit_contact_photo, container, false);
		headLayout = (LinearLayout) view.findViewById(R.id.dialog_head_ly);
		this.activity.mThemeManager.applyBackground(headLayout, activity.getDrawable(ResourceKeys.dialogHeadBg));

		listView = (ListView) view.findViewById(R.id.dialog_listview);
		listView.setSelector(this.activity.getDrawable(ResourceKeys.listItemBgSelector));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PhotoPickerItemClickListener(this));
		cancelButton = (Button) view.findViewById(R.id.cancel_edit_photo_dialog);
		this.activity.mThemeManager.applyBackground(cancelButton, activity.getDrawable(ResourceKeys.dialogButtonSelector));
		cancelButton.setOnClickListener(new PhotoPickerCancelListener(this));
		return view;
	}

}
