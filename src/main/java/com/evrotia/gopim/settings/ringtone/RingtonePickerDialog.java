/*
 * Shows a themed dialog that lists the device's ringtones of one RingtoneManager type, with one
 * preselected, and reports the choice through a RingtonePickerListener. The constructor stores the
 * type, listener and starting URI. onCreateView queries RingtoneManager, wraps the results in a
 * RingtoneAdapter, and wires the list and both buttons to listener classes that read the
 * package-private adapter and listener fields. Only the type and URI string survive recreation.
 */
package com.evrotia.gopim.settings.ringtone;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.data.ContactAvatar;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeManager;
import com.evrotia.gopim.theme.ThemeResourceSource;
import com.evrotia.gopim.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class RingtonePickerDialog extends DialogFragment {
	private ListView listView;
	private TextView titleView;
	private Button cancelButton;
	private Button sureButton;
	RingtoneAdapter adapter;
	LinearLayout container;

	private Context context;
	private int ringtoneType;
	private String selectedUriString;
	private Uri selectedUri;
	RingtonePickerListener listener;

	private static final String KEY_TYPE = "ringtoneType";
	private static final String KEY_URI = "selectedUri";

	/**
	 * Used when the framework recreates the fragment; context then comes from getActivity and the
	 * rest from the saved state.
	 */
	public RingtonePickerDialog() {
	}

	public RingtonePickerDialog(Context ctx, int type, String selUri, RingtonePickerListener listener) {
		this.context = ctx;
		this.ringtoneType = type;
		this.listener = listener;
		initSelectedUri(selUri);
	}

	private void initSelectedUri(String selUri) {
		// A null or empty string falls back to the system default for ringtoneType, so the type
		// must be set first; if that default is null, both fields keep their earlier values.
		if (TextUtils.isEmpty(selUri)) {
			Uri defaultUri = RingtoneManager.getDefaultUri(ringtoneType);
			if (defaultUri != null) {
				selectedUriString = defaultUri.toString();
				selectedUri = defaultUri;
			}
		} else {
			selectedUriString = selUri;
			selectedUri = Uri.parse(selectedUriString);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set from the activity when the no-argument constructor was used; onCreateView casts it
		// to Activity for theming, so it must be one.
		if (context == null) {
			context = getActivity();
		}
		if (savedInstanceState != null) {
			// The saved type wins over the field, and the saved URI string goes through
			// initSelectedUri again, so a missing one falls back to the default.
			ringtoneType = savedInstanceState.getInt(KEY_TYPE, ringtoneType);
			initSelectedUri(savedInstanceState.getString(KEY_URI));
			// Restored after the screen was recreated, it has no listener to give the choice to.
			if (listener == null) {
				dismiss();
			}
		}
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_TYPE, ringtoneType);
		// Only the string form is saved, because initSelectedUri rebuilds the Uri from it.
		outState.putString(KEY_URI, selectedUriString);
	}

	private List queryRingtones(int type) {
		List list = new ArrayList();
		RingtoneManager manager = new RingtoneManager(getActivity().getApplicationContext());
		manager.setType(type);
		Cursor cursor = null;
		try {
			// Each cursor row becomes an entry with its title, row URI and id; the cursor is
			// closed in finally even if building an entry throws.
			cursor = manager.getCursor();
			// An empty cursor leaves the list empty, and the adapter then shows only its inserted
			// entry.
			if (cursor.moveToFirst()) {
				do {
					ContactAvatar ring = new ContactAvatar();
					ring.label = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
					ring.contentUri = manager.getRingtoneUri(cursor.getPosition());
					ring.id = cursor.getInt(RingtoneManager.ID_COLUMN_INDEX);
					list.add(ring);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.listview_dialog, container, false);
		ThemeManager thManager = ThemeManager.getInstance(context);
		ThemeResourceSource thSource = thManager.getCurrentTheme();
		// set background
		container = (LinearLayout) v.findViewById(R.id.dialog_head_ly);
		thManager.setBackgroundTheme(this.container, thManager.getThemeDrawable(thSource, ResourceKeys.dialogBg, (Activity) context));

		// set title
		titleView = (TextView) v.findViewById(R.id.title);
		titleView.setText(getActivity().getString(R.string.select_ringtone));
		// set listView theme
		listView = (ListView) v.findViewById(R.id.dialog_listview);
		listView.setSelector(thManager.getThemeDrawable(thSource, ResourceKeys.listItemBgSelector, (Activity) context));
		// queryRingtones calls getActivity, so the adapter can only be built once the fragment is
		// attached; a null selectedUri here makes the adapter fall back to the default
		// notification URI.
		adapter = new RingtoneAdapter(RingtonePickerDialog.this, getActivity(), queryRingtones(ringtoneType), selectedUri);
		listView.setAdapter(adapter);
		ViewUtils.setupListView(listView);
		listView.setOnItemClickListener(new RingtoneItemClickListener(this));

		cancelButton = (Button) v.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new CancelClickListener(this));

		sureButton = (Button) v.findViewById(R.id.sure);
		thManager.setBackgroundTheme(sureButton, thManager.getThemeDrawable(thSource, ResourceKeys.dialogButtonSelector, (Activity) context));
		thManager.setBackgroundTheme(cancelButton, thManager.getThemeDrawable(thSource, ResourceKeys.dialogButtonSelector, (Activity) context));
		sureButton.setOnClickListener(new SureClickListener(this));

		return v;
	}

}
