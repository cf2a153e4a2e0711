package com.evrotia.android.mms.drm;

import android.content.Context;
import android.net.Uri;

import com.evrotia.google.android.mms.util.SqliteWrapper;
import com.google.android.mms.pdu.PduPersister;

/**
 * Storage of DRM-protected MMS parts.
 */
public class DrmUtils {

    /** Where the MMS provider keeps the decrypted DRM object being shown. */
    private static final Uri DRM_TEMP_URI = Uri.parse(PduPersister.TEMPORARY_DRM_OBJECT_URI);

    /**
     * Deletes the temporary DRM part left from the last message shown.
     */
    public static void cleanupStorage(Context context) {
        SqliteWrapper.delete(context, context.getContentResolver(), DRM_TEMP_URI, null, null);
    }
}
