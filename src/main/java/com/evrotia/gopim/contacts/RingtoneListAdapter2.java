/*
 * Supplies the single-choice ringtone list, one row per ringtone item with a name and a radio
 * button. The chosen row is tracked per position in checkedStates. The constructor marks the row
 * whose URI matches the contact's current ringtone, or position 0 when there is none;
 * selectPosition later moves the mark and refreshes the list. getView reads the map so recycled
 * rows show the right state.
 */
package com.evrotia.gopim.contacts;

import android.content.Context;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.data.ContactAvatar;

import java.util.List;

/**
 * 铃声选择用的
 * 
 */
class RingtoneListAdapter2 extends BaseAdapter {
	private Context					context;
	private LayoutInflater			inflater			= null;
	private RingtoneViewHolder		holder;
	final RingtonePickerDialog		dialog;
	private List					items;
	private SparseBooleanArray		checkedStates;
	/**
	 * The contact's current ringtone URI, used only for the initial mark; null means no custom
	 * ringtone.
	 */
	private Uri						selectedUri;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param items
	 */
	public RingtoneListAdapter2(RingtonePickerDialog dialog, Context context, List items,
			Uri selectedUri) {
		this.dialog = dialog;
		this.context = context;
		this.items = items;
		this.selectedUri = selectedUri;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initCheckedStates();
	}

	/**
	 * 初始化选中的铃声
	 */
	private void initCheckedStates() {
		if (checkedStates == null) {
			checkedStates = new SparseBooleanArray();
		}
		checkedStates.clear();
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				checkedStates.put(i, false);
			}
			// The search starts at 1 and compares URI strings, so position 0 is marked only when
			// no URI is set, and an unmatched URI leaves every row off. For example, with items A,
			// B and C and selectedUri equal to C's URI, only position 2 becomes true.
			if (selectedUri != null) {
				for (int i = 1; i < items.size(); i++) {
					ContactAvatar ringtone = (ContactAvatar) items.get(i);
					if (ringtone.contentUri.toString().equals(selectedUri.toString())) {
						checkedStates.put(i, true);// 将当前铃声选中
						break;
					}
				}
			} else {
				checkedStates.put(0, true);

			}
		}
	}

	public void selectPosition(int position) {
		if (checkedStates == null) {
			checkedStates = new SparseBooleanArray();
		}
		// Clearing and then refilling every position keeps exactly one position true; a position
		// outside the list leaves all of them false.
		checkedStates.clear();
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				checkedStates.put(i, false);
				if (i == position) {
					checkedStates.put(i, true);// 将当前铃声选中
				}
			}
		}
		// Redraws the visible rows so the previously marked radio button turns off.
		this.notifyDataSetChanged();
	}

	/**
	 * 有多少个item
	 * 
	 * @return list length
	 */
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
		ContactAvatar ringtone = (ContactAvatar) getItem(position);
		if (ringtone != null) {
			if (convertView == null) {
				holder = new RingtoneViewHolder(this.dialog.activity);
				convertView = inflater.inflate(R.layout.ringtone_dialog_list_item, parent, false);
				holder.nameText = (TextView) convertView.findViewById(R.id.ringtonename);
				holder.radioButton = (RadioButton) convertView.findViewById(R.id.ring_radioBtn);
				// These holder fields are set only when the row is first inflated; the click
				// listener reads the ringtone from the adapter item, not from them.
				holder.ringtoneId = ringtone.id;
				holder.ringtoneUri = ringtone.contentUri;
				holder.ringtoneTitle = ringtone.label;
				convertView.setTag(holder);
			} else {
				holder = (RingtoneViewHolder) convertView.getTag();
				if (ringtone == null) {
					convertView = null;
				}
			}

			if (items != null) {
				holder.nameText.setText(ringtone.label);
				holder.radioButton.setChecked(checkedStates.get(position));
			}
		}
		return convertView;
	}
}
