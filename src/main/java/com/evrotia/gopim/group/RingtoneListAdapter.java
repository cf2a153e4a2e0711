/*
 * Adapter for the ringtone dialog's list. Each item is a ContactAvatar whose label is shown and
 * whose contentUri identifies the ringtone. checkedStates holds one radio state per position; it
 * is built from the initial URI, rebuilt by setCheckedPosition, and read by getView to set each
 * row's radio button.
 */
package com.evrotia.gopim.group;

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
 * 用于显示Ringtone选择dialog中listview的adapter
 */
class RingtoneListAdapter extends BaseAdapter {

    private Context context;
    private List items;
    private LayoutInflater inflater = null;
    /**
     * Holder of the row most recently bound by getView, shared across calls.
     */
    private RingtoneViewHolder holder;
    /**
     * 已选中的Ringtone的uri
     */
    private Uri selectedUri;
    private SparseBooleanArray checkedStates;

    final RingtoneDialogFragment fragment;

    public RingtoneListAdapter(RingtoneDialogFragment fragment, Context context, List items, Uri uri) {
        this.fragment = fragment;
        this.context = context;
        this.items = items;
        selectedUri = uri;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initCheckedStates();
    }

    /**
     * 根据已选中的uri初始化选中状态, 没有uri时选中第一项
     */
    private void initCheckedStates() {
        if (checkedStates == null) {
            checkedStates = new SparseBooleanArray();
        }
        checkedStates.clear();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            checkedStates.put(i, false);
        }
        // The search starts at index 1, so item 0 is never matched by URI. Only the first match is
        // checked, and a URI matching no item leaves every row unchecked. Example: items A, B, C
        // with selectedUri equal to C's give false, false, true.
        if (selectedUri != null) {
            for (int i = 1; i < items.size(); i++) {
                ContactAvatar contact = (ContactAvatar) items.get(i);
                if (contact.contentUri.toString().equals(selectedUri.toString())) {
                    checkedStates.put(i, true);
                    break;
                }
            }
        } else {
            // With no URI the first row is checked; on an empty list this entry exists but no row
            // shows it.
            checkedStates.put(0, true);
        }
    }

    public void setCheckedPosition(int checkPosition) {
        if (checkedStates == null) {
            checkedStates = new SparseBooleanArray();
        }
        // Every position is reset, so exactly one row stays checked when checkPosition is in
        // range, and none when it isn't.
        checkedStates.clear();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                checkedStates.put(i, false);
                if (i == checkPosition) {
                    checkedStates.put(i, true);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the count return null, and getView then returns convertView
        // unchanged.
        return items != null && position < getCount() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactAvatar contact = (ContactAvatar) getItem(position);
        if (contact != null) {
            // The holder's id, URI and name are filled only when a row is first inflated, so on a
            // recycled view they still describe the first item bound to it. Only nameView and the
            // radio state are refreshed below.
            if (convertView == null) {
                holder = new RingtoneViewHolder(fragment.activity);
                convertView = inflater.inflate(R.layout.ringtone_dialog_list_item, parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.ringtonename);
                holder.radioButton = (RadioButton) convertView.findViewById(R.id.ring_radioBtn);
                holder.contactId = contact.id;
                holder.ringtoneUri = contact.contentUri;
                holder.displayName = contact.label;
                convertView.setTag(holder);
            } else {
                holder = (RingtoneViewHolder) convertView.getTag();
                if (contact == null) {
                    convertView = null;
                }
            }
            if (items != null) {
                holder.nameView.setText(contact.label);
                holder.radioButton.setChecked(checkedStates.get(position));
            }
        }
        return convertView;
    }
}
