/*
 * Static entry points that hide or show the soft keyboard for a text field by looking up the input
 * method service and posting a task to the field, so the work runs later on the view's UI thread
 * instead of inside the caller.
 */
package com.evrotia.gopim.sms.input;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftInputHelper {

    public static void hideKeyboard(Context context, EditText editText)
    {
        // A null context or field makes the call a no-op.
        if(editText == null || context == null)
        {
            return;
        } else
        {
            InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            editText.post(new HideSoftInputTask(inputMethodManager, editText));
            return;
        }
    }

    public static void showKeyboard(Context context, EditText editText)
    {
        if(editText == null || context == null)
        {
            return;
        } else
        {
            InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            editText.post(new ShowSoftInputTask(inputMethodManager, editText));
            return;
        }
    }
}
