/*
 * Acts on a choice in the type picker. It updates the row's subtitle and groupRowId, opens the
 * custom label dialog for typeId 0, returns focus to the row's edit field and closes the picker.
 */
package com.evrotia.gopim.contacts.adapter;

import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.evrotia.gopim.contacts.data.LabelType;

class TypeItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final TypePickerDialog outer;

    TypeItemClickListener(TypePickerDialog dialog) {
        outer = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The chosen label shows at once and its typeId is stored as groupRowId. item.accountType is set
        // only when a custom label is confirmed.
        LabelType item = (LabelType)outer.typeAdapter.getItem(position);
        outer.holder.subtitleText.setText(item.label);
        outer.item.groupRowId = item.typeId;
        if (outer.item.groupRowId == 0) { // custom label
            EditText editText = new EditText(outer.outer.context);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            editText.requestFocus();
            LabelConfirmListener listener = new LabelConfirmListener(outer.outer, editText, outer.holder, outer.item);
            // The label dialog is a separate window, so it stays open after dismiss() below; its
            // edit field capitalizes each word.
            outer.outer.createLabelDialog(listener, editText).show();
        }
        if (!outer.holder.editText.hasFocus()) {
            outer.holder.editText.requestFocus();
        }
        // The picker closes on every choice, whether custom or not.
        outer.dismiss();
    }
}
