/*
 * Binds favourites rows from a cursor. newView inflates a row and stores a ContactViewHolder as
 * its tag, and bindView fills that holder from columns 0 (index), 1 (name), 2 (photo id) and 4
 * (view type). The edit-mode flag and the position-keyed checked map decide which parts of each
 * row show. In edit mode each type 1 row unboxes its stored Boolean, so resetCheckedStates has to
 * run for the current cursor before those rows bind.
 */
package com.evrotia.gopim.contacts.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.view.ContactViewHolder;
import com.evrotia.gopim.util.ImageLoader;

public class FavouritesAdapter extends CursorAdapter {

	private LayoutInflater inflater = null;
	private boolean editMode = false;
	/**
	 * Keyed by cursor position, with Boolean values; getCheckedStates creates it on first use.
	 */
	private SparseArray checkedStates = null;
	
	public FavouritesAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
	}
	
	/**
	 * Writes false for positions 0 to count minus 1. With no cursor nothing changes, and entries
	 * past the current count keep their old values.
	 */
	public synchronized void resetCheckedStates() {
		if (getCursor() != null) {
			for (int i = 0; i < getCursor().getCount(); i++) {
				getCheckedStates().put(i, false);
			}
		}
	}
	
	public SparseArray getCheckedStates() {
		if (checkedStates == null) {
			checkedStates = new SparseArray();
		}
		return checkedStates;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ContactViewHolder holder = (ContactViewHolder) view.getTag();
		if (holder != null) {
			int viewType = cursor.getInt(4);
			int index = cursor.getInt(0);
			holder.viewType = viewType;
			holder.index = index;
			Long photoId = cursor.getLong(2);
			ImageLoader.display(holder.headImage, photoId.longValue(), R.drawable.favourites_default_head);
			// Type 2 rows replace the photo that was just set with the add image and its selector
			// background.
			if (viewType == 2) {
				holder.headImage.setImageResource(R.drawable.favourites_add);
				holder.headImage.setBackgroundResource(R.drawable.favourites_add_head_selector);
			} else {
				// Rows are recycled, so without this reset a row last bound as type 2 would keep
				// the add selector.
				holder.headImage.setBackgroundResource(0);
			}
			String contactDisplayName = cursor.getString(1);
			holder.nameText.setText(contactDisplayName);
			if (editMode) {
				if (viewType == 1) {
					holder.checkBox.setVisibility(View.VISIBLE);
					// Checked state follows the cursor position, not the contact id in column 0.
					holder.checkBox.setChecked((Boolean) getCheckedStates().get(cursor.getPosition()));
					holder.headImage.setVisibility(View.VISIBLE);
					holder.nameText.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE keeps the hidden row's space in the layout.
					holder.headImage.setVisibility(View.INVISIBLE);
					holder.checkBox.setVisibility(View.INVISIBLE);
					holder.nameText.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.checkBox.setVisibility(View.INVISIBLE);
				holder.headImage.setVisibility(View.VISIBLE);
				holder.nameText.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		if (inflater == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		View view = inflater.inflate(R.layout.favourites_list_item, parent, false);
		createViewHolder(view);
		return view;
	}

	private void createViewHolder(View view) {
		ContactViewHolder holder = new ContactViewHolder();
		holder.headImage = (ImageView) view.findViewById(R.id.favourite_head);
		holder.nameText = (TextView) view.findViewById(R.id.favourite_contact_name);
		holder.checkBox = (CheckBox) view.findViewById(R.id.favourite_checked);
		view.setTag(holder);
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}
}
