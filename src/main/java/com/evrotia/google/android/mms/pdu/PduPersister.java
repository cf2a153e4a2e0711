package com.evrotia.google.android.mms.pdu;

import android.content.Context;
import android.net.Uri;

import com.evrotia.google.android.mms.MmsException;
import com.google.android.mms.pdu.GenericPdu;

/**
 * The app's name for com.google.android.mms.pdu.PduPersister: loads a PDU stored in the MMS
 * provider (content://mms/ID). A notification comes back as the app's NotificationInd.
 */
public class PduPersister {

    private static PduPersister sPersister;

    private final com.google.android.mms.pdu.PduPersister mPersister;

    private PduPersister(Context context) {
        mPersister = com.google.android.mms.pdu.PduPersister.getPduPersister(context);
    }

    public static synchronized PduPersister getPduPersister(Context context) {
        if (sPersister == null) {
            sPersister = new PduPersister(context.getApplicationContext());
        }
        return sPersister;
    }

    public GenericPdu load(Uri uri) throws MmsException {
        try {
            GenericPdu pdu = mPersister.load(uri);
            if (pdu instanceof com.google.android.mms.pdu.NotificationInd) {
                return new NotificationInd((com.google.android.mms.pdu.NotificationInd) pdu);
            }
            return pdu;
        } catch (Exception e) {
            throw new MmsException(e.getMessage(), e);
        }
    }
}
