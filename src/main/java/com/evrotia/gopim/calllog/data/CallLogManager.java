/*
 * Deletes and counts rows in the system call log through the app's content resolver. Filters on
 * many numbers or ids are built as an IN clause with one "?" per list element from placeholders,
 * while toArgs turns the same list, in the same order, into the matching string arguments. Delete
 * methods report only whether at least one row went away, and errors from the resolver are printed
 * and treated as zero rows.
 */
package com.evrotia.gopim.calllog.data;

import android.database.Cursor;
import android.provider.CallLog;
import android.provider.CallLog.Calls;

import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.util.Logger;
import java.util.List;

public class CallLogManager {

    /**
     * delete call logs
     *
     * @return true if delete successful, otherwise false.
     */
    public boolean deleteCallLogs(List numList, int type, boolean deleteAll) {
        String nums = placeholders(numList);
        String[] numArgs = toArgs(numList);
        int count = 0;
        // A type of -1 means calls of every type; any other value is added to the filter as an
        // integer literal alongside the numbers.
        if (type == -1) {
            Logger.log("cccc", "call log all type");
            try {
                // deleteAll with type -1 ignores numList entirely and removes every call log row.
                if (deleteAll) {
                    count = GOPimApp.getInstances().getContentResolver().delete(
                            CallLog.Calls.CONTENT_URI,
                            null,
                            null);
                } else {
                    count = GOPimApp.getInstances().getContentResolver().delete(
                            CallLog.Calls.CONTENT_URI,
                            Calls.NUMBER + " IN (" + nums + ")",
                            numArgs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.log("cccc", "call log other type");
            try {
                count = GOPimApp.getInstances().getContentResolver().delete(
                        CallLog.Calls.CONTENT_URI,
                        Calls.NUMBER + " IN (" + nums + ")" + " AND " + Calls.TYPE + "=" + type,
                        numArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // A thrown exception leaves count at 0, so failure and "nothing matched" both give false.
        return count > 0;
    }

    public boolean deleteCallLogsById(List idList) {
        String ids = placeholders(idList);

        int count = 0;
        try {
            count = GOPimApp.getInstances().getContentResolver().delete(
                    CallLog.Calls.CONTENT_URI,
                    Calls._ID + " IN (" + ids + ")",
                    toArgs(idList));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count > 0;
    }

    /**
     * count the number of call log that is match the outMobliephone
     */
    public int countCallLogs(List callLogNumList) {
        String ids = placeholders(callLogNumList);
        Cursor cur = null;
        try {
            cur = GOPimApp.getInstances().getContentResolver().query(
                    CallLog.Calls.CONTENT_URI,
                    null,
                    Calls.NUMBER + " IN (" + ids + ")",
                    toArgs(callLogNumList),
                    Calls.DATE + " DESC");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed query leaves cur null and the method returns 0; the DATE ordering does not
        // affect the count.
        if (cur != null) {
            int count = cur.getCount();
            cur.close();
            return count;
        }

        return 0;
    }

    public int countCallLogsByNumber(String out_mobilphone) {
        // Unlike countCallLogs, exceptions here are not caught, and the number must match exactly
        // as stored.
        Cursor cur = GOPimApp.getInstances().getContentResolver().query(
                CallLog.Calls.CONTENT_URI,
                null,
                Calls.NUMBER + "=?",
                new String[]{out_mobilphone},
                Calls.DATE + " DESC");
        int count = cur.getCount();
        cur.close();
        return count;
    }

    /**
     * For three elements this gives "?,?,?"; a null or empty list gives "".
     */
    private static String placeholders(List list) {
        int size = list != null ? list.size() : 0;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    private static String[] toArgs(List list) {
        int size = list != null ? list.size() : 0;
        String[] args = new String[size];
        for (int i = 0; i < size; i++) {
            // Each element becomes its String.valueOf form, so a Long id of 42 is passed as "42".
            args[i] = String.valueOf(list.get(i));
        }
        return args;
    }

}
