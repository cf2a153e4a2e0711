/*
 * Runnable that, when run, asks the input method manager to show the soft keyboard for the stored
 * text field, so the request can be posted to that field's view.
 */
package com.evrotia.gopim.sms.input;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowSoftInputTask implements Runnable {
    final EditText editText;
    final InputMethodManager inputMethodManager;

    ShowSoftInputTask(InputMethodManager inputMethodManager, EditText editText)
    {
        this.inputMethodManager = inputMethodManager;
        this.editText = editText;
    }

    @Override
    public void run()
    {
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
