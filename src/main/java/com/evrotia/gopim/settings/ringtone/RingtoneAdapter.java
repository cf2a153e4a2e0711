/*
 * Backs the picker's list with ringtone entries plus a "none" entry at index 0, and tracks which
 * row is selected. The constructor adds that entry, fills in a default URI when none was given,
 * and then finds the row whose URI matches; that order matters because the match reads
 * selectedUri. Clicks move the selection through setSelectedPosition, getView checks the radio
 * button only on the selected index, and getSelectedItem hands the chosen entry to the confirm
 * button.
 */
package com.evrotia.gopim.settings.ringtone;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.data.ContactAvatar;
import com.evrotia.gopim.main.GOPimApp;

import java.util.ArrayList;
import java.util.List;

class RingtoneAdapter extends BaseAdapter {
	private List ringtones;
	private Uri selectedUri;
	private int selectedIndex;
	private RingtoneViewHolder viewHolder;
	final RingtonePickerDialog dialog;

	private LayoutInflater inflater = null;
	private Context context;

	public RingtoneAdapter(RingtonePickerDialog ringtonepickerdialog, Context ctx, List list, Uri uri) {
		super();
		dialog = ringtonepickerdialog;
		context = ctx;
		ringtones = list;
		selectedUri = uri;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addNoneItem();
		initDefaultUri();
		selectCurrentPosition();
	}

	private void initDefaultUri() {
		if (selectedUri == null) {
			selectedUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}
	}

	/**
	 * Creates the list when it is null so later code can index it; the inserted entry carries id
	 * -1, the default notification URI and the ring_none string.
	 */
	private void addNoneItem() {
		if (ringtones == null) {
			ringtones = new ArrayList();
		}
		ContactAvatar ring = new ContactAvatar();
		ring.label = GOPimApp.getInstances().getApplicationContext().getString(R.string.ring_none);
		ring.contentUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		ring.label = this.dialog.getResources().getString(R.string.ring_none);
		ring.id = -1;
		ringtones.add(0, ring);
	}

	public Object getSelectedItem() {
		return getItem(selectedIndex);
	}

	private void selectCurrentPosition() {
		// Index 0, the inserted entry, is the fallback when no real ringtone matches, which is why
		// the search starts at 1.
		selectedIndex = 0;
		if (ringtones != null) {
			for (int i = 1; i < ringtones.size(); i++) {
				ContactAvatar ring = (ContactAvatar) ringtones.get(i);
				// URIs are compared as strings, so two Uri objects with the same text count as a
				// match.
				if (ring.contentUri != null && ring.contentUri.toString().equals(selectedUri.toString())) {
					selectedIndex = i;
					break;
				}
			}
		}
	}

	public void setSelectedPosition(int position) {
		selectedIndex = position;
		notifyDataSetChanged();
	}

	public int getCount() {
		return ringtones != null ? ringtones.size() : 0;
	}

	public Object getItem(int i) {
		// A position that is negative or at least the count yields null instead of throwing.
		return ringtones != null && i < getCount() && i >= 0 ? ringtones.get(i) : null;
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		View itemView = view;
		ContactAvatar ring = null;
		ring = (ContactAvatar) getItem(i);
		if (ring != null) {
			// A new row looks up its views once and stores them as its tag; a recycled row reuses
			// that holder.
			if (itemView == null) {
				viewHolder = new RingtoneViewHolder(dialog);
				itemView = inflater.inflate(R.layout.ringtone_dialog_list_item, viewgroup, false);
				viewHolder.titleView = (TextView) itemView.findViewById(R.id.ringtonename);
				viewHolder.radioButton = (RadioButton) itemView.findViewById(R.id.ring_radioBtn);
				viewHolder.ringtoneType = ring.id;
				viewHolder.uri = ring.contentUri;
				viewHolder.title = ring.label;
				itemView.setTag(viewHolder);
			} else {
				viewHolder = (RingtoneViewHolder) itemView.getTag();
				if (ring == null)
				{
					itemView = null;
				}
			}
			if (ringtones != null) {
				viewHolder.titleView.setText(ring.label);
				// Every bind resets the check state, so a recycled row never keeps the previous
				// row's mark.
				viewHolder.radioButton.setChecked(selectedIndex == i);
			}
		}
		return itemView;
	}
}
