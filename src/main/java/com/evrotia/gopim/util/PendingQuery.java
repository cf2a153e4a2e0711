/*
 * Holds one pending call-log lookup: the row position to read, its progress dialog and the edit
 * text to fill. Cancelling the dialog dismisses it and clears the edit text, so a late result is
 * dropped. It also cancels the handler operation for token when a handler is set.
 */
package com.evrotia.gopim.util;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

class PendingQuery implements DialogInterface.OnCancelListener {
    public int position;
    public ProgressDialog progressDialog;
    private EditText editText;
    private QueryHandler queryHandler;
    private int token;

    public synchronized EditText getEditText() {
        return editText;
    }

    public synchronized void setEditText(EditText text) {
        editText = text;
    }

    @Override
    public synchronized void onCancel(DialogInterface dialog) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // QueryHandler reads this through getEditText and skips the result when it is null.
        editText = null;
        if (queryHandler != null) {
            queryHandler.cancelOperation(token);
        }
    }

}
