/*
 * Supplies the number-picking dialog's list with one row per number and shows each row's data
 * text. Each row view keeps a PhoneNumberViewHolder as its tag, and getView writes the current
 * number into it on every bind. The click listener reads the tag, so it always gets the number
 * shown on screen.
 */
package com.evrotia.gopim.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.data.ContactRow;

import java.util.List;

class SelectCallsAdapter extends BaseAdapter {

    final SelectCallsDialogFragment fragment;
    private LayoutInflater inflater = null;
    private List items;
    private Context context;
    /**
     * Reassigned on every getView call, so it only points at the holder of the row bound last.
     */
    private PhoneNumberViewHolder holder; // 当前正在显示的号码

    public SelectCallsAdapter(SelectCallsDialogFragment selectCallsDialogFragment,
            Context context, List items) {
        fragment = selectCallsDialogFragment;
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        int count = 0;
        if (items != null) {
            count = items.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object object = null;
        // Positions past the end return null instead of throwing.
        if (items != null && position < getCount()) {
            object = items.get(position);
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactRow row = (ContactRow) getItem(position);
        if (row != null) {
            // A new row view is inflated and its holder stored as the tag; a recycled view already
            // carries one.
            if (convertView == null) { // 不复用
                holder = new PhoneNumberViewHolder(fragment.activity);
                convertView = inflater
                        .inflate(R.layout.dialog_select_calls_list_item, parent, false);
                holder.numberText = (TextView) convertView.findViewById(R.id.number);
                holder.image = (ImageView) convertView.findViewById(R.id.image);

                holder.number = row.data;
                convertView.setTag(holder);
            } else { // 复用
                holder = (PhoneNumberViewHolder) convertView.getTag();
                if (row == null) {
                    convertView = null;
                }
            }

            if (items != null) {
                holder.numberText.setText(row.data);
                // The number is written here as well as on creation, because a recycled view's
                // holder still holds the previous row's number.
                holder.number = row.data;
            }
        }
        return convertView;
    }
}
