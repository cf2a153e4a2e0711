/*
 * When an async call-log query finishes, reads the row at the pending query's position and inserts
 * its number at the start of the edit text. It then toasts the cached contact name. The cookie
 * must be a PendingQuery, and the cursor is always closed.
 */
package com.evrotia.gopim.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.widget.EditText;
import android.widget.Toast;

import com.evrotia.gopim.R;

/**
 * Query handler that puts the number of the queried call log entry into the
 * pending query's edit text.
 */
class QueryHandler extends AdvancedAsyncQueryHandler {

    /**
     * Constructor.
     * @param cr ContentResolver to use when starting an async query
     * operation.
     */
    public QueryHandler(ContentResolver cr) {
        super(cr);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor c) {
        try {
            PendingQuery pendingQ = (PendingQuery) cookie;

            // Dismissed first, so the dialog closes even when the result is then ignored.
            pendingQ.progressDialog.dismiss();

            EditText editText = pendingQ.getEditText();

            // A null edit text means onCancel ran, and a position beyond the cursor means there is
            // no row, so either case inserts nothing.
            if(c == null || editText == null ||  !c.moveToPosition(pendingQ.position)) {
                return;
            }
            String contactName = c.getString(c.getColumnIndexOrThrow(Calls.CACHED_NAME));
            String number = c.getString(c.getColumnIndexOrThrow(Calls.NUMBER));
            if(number != null) {
                // replace(0, 0, ...) inserts before any existing text instead of overwriting it.
                editText.getText().replace(0, 0, number);
            }
            Context context = pendingQ.progressDialog.getContext();
            Toast.makeText(context, context.getString(R.string.recentCalls_callNumber, contactName), Toast.LENGTH_SHORT).show();
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

}
