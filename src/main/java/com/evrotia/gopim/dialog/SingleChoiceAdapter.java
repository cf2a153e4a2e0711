/*
 * Builds each single-choice row from the given item layout and text view, then passes it to the
 * dialog's decorator, if one is set, which may change or replace it. The decorator is read on
 * every getView call, so one set later still applies to rows drawn afterwards.
 */
package com.evrotia.gopim.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

class SingleChoiceAdapter extends ArrayAdapter {
    final SingleChoiceDialog dialog;

    SingleChoiceAdapter(SingleChoiceDialog singleChoiceDialog, Context context, int resource, int textViewResourceId, CharSequence[] items) {
        super(context, resource, textViewResourceId, items);
        this.dialog = singleChoiceDialog;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = super.getView(position, convertView, parent);
        if (dialog.itemViewDecorator != null) {
            itemView = dialog.itemViewDecorator.decorateItemView(position, itemView);
        }
        return itemView;
    }
}
