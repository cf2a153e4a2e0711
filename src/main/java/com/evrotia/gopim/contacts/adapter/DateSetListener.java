package com.evrotia.gopim.contacts.adapter;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.evrotia.gopim.contacts.data.ContactRow;
import com.evrotia.gopim.util.ViewUtils;

import java.util.Date;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final ItemClickListener outer;

    final ContactRow item;

    DateSetListener(ItemClickListener a, ContactRow contactRow) {
        outer = a;
        item = contactRow;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // This Date constructor counts years from 1900 and months from 0. For example, 2020-03-05
        // arrives as year 2020, month 2, day 5 and becomes Date(120, 2, 5).
        Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
        String formatDate = ViewUtils.formatDate(outer.outer.context, date, true, false);
        // The field shows the month one-based ("2020-3-5"), while item.data holds the formatted
        // date. This setText also fires the row's watcher, so item.data is set after it.
        outer.holder.editText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
        item.data = formatDate;
    }
}
