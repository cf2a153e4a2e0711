/*
 * Single-choice dialog for the contact's ringtone. onCreate resolves the host activity and the
 * style. onCreateView builds a themed list of the device's ringtones, marks the one matching
 * activity.customRingtone and wires the listeners. A tap stores the choice in selectedUri and
 * ringtoneTitle; only the confirm listener copies it to the activity and the editor row, while
 * cancel discards it.
 */
package com.evrotia.gopim.contacts;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.adapter.ContactDetailHolder;
import com.evrotia.gopim.contacts.data.ContactRow;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.util.ViewUtils;

/**
 * 编辑联系人选择铃声
 * 
 */
public class RingtonePickerDialog extends DialogFragment {
	private ListView				listView;
	private Button					cancelButton;
	private Button					sureButton;
	private TextView				titleText;
	RingtoneListAdapter2			adapter;
	NewEditContactActivity			activity;
	/**
	 * Editor row that shows the ringtone name; it is null when the framework rebuilt the dialog
	 * through the empty constructor, which the confirm listener checks.
	 */
	ContactDetailHolder				groupView;
	ContactRow						entry;
	/**
	 * Ringtone URI chosen in this dialog, or null for none; seeded from the activity when the view
	 * is built.
	 */
	Uri								selectedUri;
	/**
	 * Label of the tapped ringtone; it stays null until a row is clicked, so confirming without a
	 * tap leaves the editor row's text unchanged.
	 */
	String							ringtoneTitle;
	LinearLayout					headLayout;

	public RingtonePickerDialog() {
	}

	public RingtonePickerDialog(NewEditContactActivity activity, ContactDetailHolder groupView,
			ContactRow entry) {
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
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listview_dialog, container, false);
		headLayout = (LinearLayout) view.findViewById(R.id.dialog_head_ly);
		this.activity.mThemeManager.applyBackground(headLayout, activity.getDrawable(ResourceKeys.dialogHeadBg));
		titleText = (TextView) view.findViewById(R.id.title);
		titleText.setText(getActivity().getString(R.string.select_ringtone));
		listView = (ListView) view.findViewById(R.id.dialog_listview);
		listView.setSelector(this.activity.getDrawable(ResourceKeys.listItemBgSelector));
		// customRingtone is kept as a string on the activity, so it is parsed to a Uri here and
		// turned back into a string on confirm.
		if (this.activity.customRingtone == null) {
			selectedUri = null;
		} else {
			selectedUri = Uri.parse(this.activity.customRingtone);
		}
		adapter = new RingtoneListAdapter2(this, getActivity(), ViewUtils
				.getRingtoneList(RingtoneManager.TYPE_RINGTONE), selectedUri);
		listView.setAdapter(adapter);
		ViewUtils.setupListView(listView);
		listView.setOnItemClickListener(new RingtoneItemClickListener2(this));

		cancelButton = (Button) view.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new RingtoneCancelListener(this));
		sureButton = (Button) view.findViewById(R.id.sure);
		this.activity.mThemeManager.applyBackground(sureButton, activity.getDrawable(ResourceKeys.dialogButtonSelector));
		this.activity.mThemeManager.applyBackground(cancelButton, activity.getDrawable(ResourceKeys.dialogButtonSelector));
		sureButton.setOnClickListener(new RingtoneSureListener(this));
		return view;
	}
}
