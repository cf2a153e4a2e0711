package com.evrotia.gopim.sms.input;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class HideSoftInputTask implements Runnable {
    final EditText editText;
    final InputMethodManager inputMethodManager;

    HideSoftInputTask(InputMethodManager inputmethodmanager, EditText edittext)
    {
        inputMethodManager = inputmethodmanager;
        editText = edittext;
    }

    @Override
    public void run()
    {
        // HIDE_IMPLICIT_ONLY hides only a keyboard shown implicitly; one the user opened
        // explicitly stays up.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

}
