/*
 * Lists the plain-text options of the photo dialog: each item is shown in a single TextView row,
 * and the row position is what the item click listener acts on. Rows are recycled through a
 * ContactTypeHolder stored as the view tag.
 */
package com.evrotia.gopim.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotia.gopim.R;

import java.util.List;

class PhotoPickerAdapter extends BaseAdapter {
	private Context					context;
	private LayoutInflater			inflater	= null;
	private ContactTypeHolder		holder;
	final PhotoPickerDialog			dialog;
	private List					items;

	public PhotoPickerAdapter(PhotoPickerDialog dialog, Context context, List items) {
		this.dialog = dialog;
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return ((items != null) && (position < getCount())) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ContactTypeHolder(dialog.activity);
			// Inflated against the parent but not attached, because ListView attaches and recycles
			// its rows itself.
			convertView = inflater.inflate(R.layout.edit_contact_select_list_item, parent, false);
			holder.typeText = (TextView) convertView.findViewById(R.id.typename);
			convertView.setTag(holder);
		} else {
			holder = (ContactTypeHolder) convertView.getTag();
		}

		if (items != null) {
			// Items are cast to CharSequence, so the list passed in must hold strings or other
			// character sequences.
			holder.typeText.setText((CharSequence) items.get(position));
		}

		return convertView;
	}
}
