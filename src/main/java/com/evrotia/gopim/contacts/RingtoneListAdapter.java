/*
 * Backs the ringtone list in RingtoneDialogFragment with one radio-button row per ContactAvatar. A
 * SparseBooleanArray holds one checked flag per position. initSelection marks the row whose
 * contentUri matches the default URI, or row 0 when there is no default, and setSelection moves
 * the mark to a given position. getView inflates rows with a CallRecordViewHolder tag, reuses
 * recycled views, and fills each row's label and checked state from the items and the selection.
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

class RingtoneListAdapter extends BaseAdapter {
    final RingtoneDialogFragment dialog;

    private List items;

    private Context context;

    private LayoutInflater inflater = null;

    /**
     * Keyed by list position. After initSelection or setSelection, at most one entry is true.
     */
    private SparseBooleanArray selection;

    /**
     * When null, row 0 starts selected.
     */
    private Uri defaultUri;

    /**
     * Reassigned on every getView call, so it only refers to the holder of the row being bound.
     */
    private CallRecordViewHolder holder;

    public RingtoneListAdapter(RingtoneDialogFragment ringtoneDialogFragment,
            Context context, List items, Uri defaultUri) {
        dialog = ringtoneDialogFragment;
        this.context = context;
        this.items = items;
        this.defaultUri = defaultUri;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initSelection();
    }

    /**
     * URIs are compared by their string forms, and the search starts at index 1, so row 0 is never
     * matched by URI. A default URI that matches no item leaves every row unchecked.
     */
    private void initSelection() {
        if (selection == null) {
            selection = new SparseBooleanArray();
        }
        selection.clear();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                selection.put(i, false);
            }
            if (defaultUri != null) {
                for (int i = 1; i < items.size(); i++) {
                    ContactAvatar avatar = (ContactAvatar) items.get(i);
                    if (avatar.contentUri.toString().equals(
                            defaultUri.toString())) {
                        selection.put(i, true);
                        break;
                    }
                }
            } else {
                selection.put(0, true);
            }
        }
    }

    /**
     * A position outside 0 to size-1 leaves every row unchecked. notifyDataSetChanged makes the
     * list rebind so the radio buttons show the new mark.
     */
    public void setSelection(int position) {
        if (selection == null) {
            selection = new SparseBooleanArray();
        }
        selection.clear();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                selection.put(i, false);
                if (i == position) {
                    selection.put(i, true);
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
        // Returns null for a position at or past the count, and getView then returns convertView
        // unchanged.
        return (items != null && position < getCount()) ? items.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactAvatar itemAvatar = (ContactAvatar) getItem(position);
        if (itemAvatar != null) {
            // callType, uri and name are filled only when a row is first inflated. A recycled view
            // keeps the values of the item it was built for, while the label and checked state
            // below are refreshed for the current position.
            if (convertView == null) {
                // A ViewHolder keeps references to children Views
                holder = new CallRecordViewHolder(dialog.activity);
                convertView = inflater.inflate(
                        R.layout.ringtone_dialog_list_item, parent, false);
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.ringtonename);
                holder.radioButton = (RadioButton) convertView
                        .findViewById(R.id.ring_radioBtn);
                holder.callType = itemAvatar.id;
                holder.uri = itemAvatar.contentUri;
                holder.name = itemAvatar.label;
                convertView.setTag(holder);
            } else {
                holder = (CallRecordViewHolder) convertView.getTag();
                if (itemAvatar == null) {
                    convertView = null;
                }
            }
            if (items != null) {
                holder.dateText.setText(itemAvatar.label);
                holder.radioButton.setChecked(selection.get(position));
            }
        }
        return convertView;
    }

}
