/*
 * Shows a themed two-button confirmation whose title and body come from string resource ids and
 * whose type selects what the confirm button does. The ids and the type go into the saved-state
 * bundle, so they survive recreation. When the no-argument constructor was used, onCreate takes
 * the activity from getActivity. onCreateView then inflates the layout, applies the activity's
 * theme drawables, and attaches DeleteCancelClickListener and DeleteSureClickListener.
 */
package com.evrotia.gopim.set;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.theme.ResourceKeys;

public class DeleteConfirmDialog extends DialogFragment{
	LinearLayout headLayout;
	TextView titleView;
	TextView contentView;
	Button cancelButton;
	Button sureButton;
	/**
	 * Read by DeleteSureClickListener: 5 runs the contact search before closing, and other values
	 * only close.
	 */
	int type;
	ContactsSettingActivity activity;

	private static final String KEY_TITLE = "titleResId";
	private static final String KEY_CONTENT = "contentResId";
	private static final String KEY_TYPE = "type";

	/**
	 * Used by the system when the dialog is recreated; the activity and values are restored in onCreate.
	 */
	public DeleteConfirmDialog() {
		super();
	}

	public DeleteConfirmDialog(ContactsSettingActivity act, int titleId, int strId, int type) {
		super();
		this.activity= act;
		this.titleResId = titleId;
		this.contentResId = strId;
		this.type = type;
	}

	int titleResId = 0;
	int contentResId = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity must be set before onCreateView, which uses it for its theme manager and
		// drawables.
		if (activity == null) {
			activity = (ContactsSettingActivity) getActivity();
		}
		if (savedInstanceState != null) {
			// Each getInt falls back to the current field, so a missing key keeps the
			// constructor's value.
			titleResId = savedInstanceState.getInt(KEY_TITLE, titleResId);
			contentResId = savedInstanceState.getInt(KEY_CONTENT, contentResId);
			type = savedInstanceState.getInt(KEY_TYPE, type);
		}
		setStyle(DialogFragment.STYLE_NO_TITLE,R.style.dialog);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_TITLE, titleResId);
		outState.putInt(KEY_CONTENT, contentResId);
		outState.putInt(KEY_TYPE, type);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.del_con_dialog, container, false);
		headLayout = (LinearLayout) view.findViewById(R.id.dialog_head_ly);
		activity.mThemeManager.setBackground(headLayout, activity.getDrawable(ResourceKeys.dialogTitleBg));
		titleView = (TextView) view.findViewById(R.id.title);
		// Both ids must be valid string resources. They are resolved here rather than stored as
		// text, so a restored dialog shows the same wording.
		titleView.setText(getActivity().getString(titleResId));
		contentView = (TextView) view.findViewById(R.id.content);
		contentView.setText(getActivity().getString(contentResId));
		cancelButton = (Button) view.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new DeleteCancelClickListener(this));
		sureButton = (Button) view.findViewById(R.id.sure);
		activity.mThemeManager.setBackground(sureButton,activity.getDrawable(ResourceKeys.dialogButtonSelector));
		activity.mThemeManager.setBackground(cancelButton, activity.getDrawable(ResourceKeys.dialogButtonSelector));
		sureButton.setOnClickListener(new DeleteSureClickListener(this));
		return view;
	}
}
