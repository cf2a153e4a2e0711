package com.evrotia.gopim.sms.input;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class HideSoftInputTask implements Runnable {
    final EditText editText;
    final InputMethodManager inputMethodManager;

    HideSoftInputTask(InputMethodManager inputMethodManager, EditText editText)
    {
        this.inputMethodManager = inputMethodManager;
        this.editText = editText;
    }

    @Override
    public void run()
    {
        // No flags: the keyboard is hidden whether it was shown implicitly or
        // explicitly by the user.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

}
