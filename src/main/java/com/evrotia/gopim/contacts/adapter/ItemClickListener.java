/*
 * Handles taps for one bound row by comparing the clicked view's id with the holder's views. The
 * delete icon removes the row, and the left area opens TypePickerDialog for the row's label. The
 * edit field opens a DatePickerDialog seeded from the row's current value. The position used is
 * the one captured when getView bound the row.
 */
package com.evrotia.gopim.contacts.adapter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.evrotia.gopim.contacts.NewEditContactActivity;
import com.evrotia.gopim.contacts.data.ContactKindMapper;
import com.evrotia.gopim.contacts.data.ContactRow;
import com.evrotia.gopim.util.DateHolder;
import com.evrotia.gopim.util.Logger;
import com.evrotia.gopim.util.ViewUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 新建／编辑联系人界面条目的点击事件：删除条目、选择类型、选择日期
 * 
 */
class ItemClickListener implements View.OnClickListener {
    final ContactEditAdapter outer;

    private int position;

    ContactDetailHolder holder;

    public ItemClickListener(ContactEditAdapter a, int index, ContactDetailHolder h) {
        outer = a;
        position = index;
        holder = h;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (holder.arrowImage != null && id == holder.arrowImage.getId()) {
            Logger.debug("Text", "click:" + position);
            // Flags every position pending before the list shifts, so the watchers stay silent
            // during the rebind.
            outer.markAllPending();
            outer.removeItem(position);
        }

        if (holder.rowContainer != null && id == holder.rowContainer.getId()) {
            ContactRow item = (ContactRow)outer.getItem(position);
            // Maps the row kind to the type number that TypePickerDialog uses to choose its label
            // list.
            int type = ContactKindMapper.toContactsType(item.kind);
            FragmentManager manager = ((NewEditContactActivity)outer.context).getSupportFragmentManager();
            TypePickerDialog typePickerFragment = new TypePickerDialog(outer, holder, type, item);
            typePickerFragment.show(manager, "select types");
        }

        if (holder.editText != null && id == holder.editText.getId()) {
            ContactRow item = (ContactRow)outer.getItem(position);
            DatePickerDialog.OnDateSetListener listener = new DateSetListener(this, item);
            DateHolder dateHolder = new DateHolder();
            ViewUtils.parseDate(outer.context, item.data, dateHolder);
            Date date = (Date)dateHolder.date;
            Calendar calendar = Calendar.getInstance();
            // When parsing yields no date, the picker starts on the current date.
            if (date != null) {
                calendar.setTime(date);
            } else {
                calendar.setTime(new Date(System.currentTimeMillis()));
            }
            int initialYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, which is what DatePickerDialog expects; for example,
            // March gives 2.
            int initialMonth = calendar.get(Calendar.MONTH);
            int initialDay = calendar.get(Calendar.DAY_OF_MONTH);

            Dialog dialog = outer.createDatePickerDialog(listener, initialYear, initialMonth, initialDay);
            if (dialog != null) {
                dialog.show();
            }
        }
    }
}
