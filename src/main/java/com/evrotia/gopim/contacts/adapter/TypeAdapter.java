/*
 * Feeds the type picker's ListView from a list of LabelType, showing each entry's label in one
 * TextView per row. A recycled row brings its TypeViewHolder back through the view tag, and a null
 * types list gives an empty picker.
 */
package com.evrotia.gopim.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.data.LabelType;

import java.util.List;

class TypeAdapter extends BaseAdapter {
    final TypePickerDialog outer;

    private LayoutInflater inflater = null;

    private Context context;

    private List types;

    /**
     * Holder of the row bound last; each getView call replaces it.
     */
    private TypeViewHolder holder;

    public TypeAdapter(TypePickerDialog dialog, Context context, List types) {
        outer = dialog;
        this.context = context;
        this.types = types;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return types != null ? types.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return types != null && position < getCount() ? types.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        LabelType item = (LabelType)getItem(position);
        // When the position has no item, the recycled view is returned unchanged, and it may be
        // null.
        if (item != null) {
            if (convertView == null) {
                // The holder is built with the ContactEditAdapter that opened the picker.
                holder = new TypeViewHolder(outer.outer);
                view = inflater.inflate(R.layout.edit_contact_select_list_item, parent, false);
                holder.typeName = (TextView)view.findViewById(R.id.typename);
                view.setTag(holder);
            } else {
                holder = (TypeViewHolder)view.getTag();

                if (item == null) {
                    view = null;
                }
            }

            if (types != null) {
                holder.typeName.setText(item.label);
            }
        }
        return view;
    }
}
