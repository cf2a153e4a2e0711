/*
 * Supplies the rows of the contact type dialog. Each item is cast to ContactNames, and its
 * lastName is shown in a text view from edit_contact_select_list_item. Row views are reused
 * through a ContactTypeHolder kept as the row's tag.
 */
package com.evrotia.gopim.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.data.ContactNames;

import java.util.List;

class ContactTypeAdapter extends BaseAdapter
{
    private Context context;

    /**
     * May be null; getCount then reports 0 and getItem returns null.
     */
    private List items;

    private LayoutInflater inflater = null;

    /**
     * Shared across getView calls; it only points at the holder of the row being bound at that
     * moment.
     */
    private ContactTypeHolder holder;

    final ContactTypeDialog dialog;

    public ContactTypeAdapter(ContactTypeDialog dialog, Context context, List list) {
        this.dialog = dialog;
        this.context = context;
        items = list;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (items != null && position < getCount()) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactNames item = (ContactNames) getItem(position);
        // A null item returns convertView unchanged, which is null when no view was recycled.
        if (item != null) {
            if (convertView == null) {
                // The holder takes the dialog's activity field, so that field must be set before
                // the list draws rows.
                holder = new ContactTypeHolder(dialog.activity);
                convertView = inflater.inflate(R.layout.edit_contact_select_list_item, parent,
                        false);

                holder.typeText = (TextView) convertView.findViewById(R.id.typename);

                convertView.setTag(holder);
            } else {
                // A recycled row already carries its holder as its tag, so the text view is not
                // looked up again.
                holder = (ContactTypeHolder) convertView.getTag();

                if (item == null) {
                    convertView = null;
                }
            }

            if (items != null) {
                holder.typeText.setText(item.lastName);
            }

        }
        return convertView;
    }
}
