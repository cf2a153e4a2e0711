/*
 * Shows an import result text in a themed dialog whose single OK button only closes it. The text
 * is kept in the saved-state bundle. When the no-argument constructor was used, onCreate takes the
 * activity from getActivity, because onCreateView needs its theme manager.
 */
package com.evrotia.gopim.set;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.theme.ResourceKeys;

public class ResultDialog extends DialogFragment{
	LinearLayout headLayout;
	TextView contentView;
	Button sureButton;
	String content;
	ContactsSettingActivity activity;

	private static final String KEY_CONTENT = "content";

	/**
	 * Used when the framework recreates the dialog; onCreate then fills in activity and content.
	 */
	public ResultDialog() {
		super();
	}

	public ResultDialog(ContactsSettingActivity act, String content) {
		super();
		this.activity= act;
		this.content = content;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (activity == null) {
			activity = (ContactsSettingActivity) getActivity();
		}
		if (savedInstanceState != null) {
			// Replaces the constructor's text outright, with null when the key is missing.
			content = savedInstanceState.getString(KEY_CONTENT);
		}
		setStyle(DialogFragment.STYLE_NO_TITLE,R.style.dialog);
	}

	/** Shown when an import's result arrives, also when the screen has been left meanwhile. */
	@Override
	public void show(FragmentManager manager, String tag) {
		// Unlike commit, commitAllowingStateLoss does not throw after the activity has saved its
		// state; the added dialog may then be absent if that state is restored.
		manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, content);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_result, container, false);
		headLayout = (LinearLayout) view.findViewById(R.id.dialog_head_ly);
		activity.mThemeManager.setBackground(headLayout, activity.getDrawable(ResourceKeys.dialogTitleBg));

		contentView = (TextView) view.findViewById(R.id.content);
		contentView.setText(content);
		sureButton = (Button) view.findViewById(R.id.sure);
		activity.mThemeManager.setBackground(sureButton,activity.getDrawable(ResourceKeys.dialogButtonSelector));
		sureButton.setOnClickListener(new ResultDialogOkListener(this));
		return view;
	}
}
