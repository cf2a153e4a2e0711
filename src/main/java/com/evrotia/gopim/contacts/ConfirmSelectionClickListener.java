/*
 * Returns the checked contact ids to the caller: the ids are copied, the screen's list is cleared,
 * and the copy goes under "SELECTED_RESULT" in the launching intent with RESULT_OK before the
 * screen closes.
 */
package com.evrotia.gopim.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

class ConfirmSelectionClickListener implements View.OnClickListener
{
    final SelectContactActivity activity;


    ConfirmSelectionClickListener(SelectContactActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        ArrayList<Integer> array = new ArrayList<Integer>();
        // The ids are copied first because the shared list is cleared on the next line, and
        // clearing it leaves the copy untouched.
        array.addAll(activity.getConChecked());
        activity.getConChecked().clear();
        Intent i = activity.getIntent();
        Bundle b = new Bundle();
        b.putIntegerArrayList("SELECTED_RESULT", array);
        i.putExtras(b);

        activity.setResult(Activity.RESULT_OK, i);
        activity.finish();
    }
}
