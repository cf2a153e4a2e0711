/*
 * Routes content-provider updates for message URIs, optionally redirecting them to a private
 * store. updateSms is the entry point: it calls isSmsUri to decide whether the URI counts as a
 * message URI, then resolveUri, which calls toPrivateUri only when protect is 1. Every other URI
 * goes to the ContentResolver unchanged, and any failure comes back as -1.
 */
package com.evrotia.gopim.sms;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public final class SmsUriHelper {

    private SmsUriHelper() {
    }

    /**
     * Accepts any authority that contains "sms", plus the exact authorities "mms" and "go-mms";
     * for example "go-sms" matches through the contains test.
     */
    public static boolean isSmsUri(Uri uri) {
        String authority = uri.getAuthority();
        if (authority.contains("sms") || authority.equals("mms") || authority.equals("mms-sms")
                || authority.contains("go-sms") || authority.equals("go-mms")
                || authority.equals("go-mms-sms")) {
            return true;
        }
        return false;
    }

    private static Uri toPrivateUri(Uri uri) {
        String authority = uri.getAuthority();
        String uriString = uri.toString();
        if (authority.equals("sms")) {
            uriString = uriString.replaceFirst("sms", "go-sms/private");
        } else if (authority.equals("mms")) {
            uriString = uriString.replaceFirst("mms", "go-mms/private");
        } else if (authority.equals("mms-sms")) {
            uriString = uriString.replaceFirst("mms-sms", "go-mms-sms/private");
        }
        return Uri.parse(uriString);
    }

    private static Uri resolveUri(Uri uri, int protect) {
        Uri newUri = uri;
        if (protect == 1) {
            newUri = toPrivateUri(uri);
        }
        return newUri;
    }

    /**
     * Returns the ContentResolver's updated-row count, or -1 when update throws any exception.
     */
    public static int updateSms(Context ctx, Uri uri, ContentValues values, String selection,
            String[] selectionArgs, int protect) {
        int updateNum = -1;
        try {
            if (isSmsUri(uri)) {
                Uri uriResolved = resolveUri(uri, protect);
                updateNum = ctx.getContentResolver().update(uriResolved, values, selection,
                        selectionArgs);
            } else {
                updateNum = ctx.getContentResolver().update(uri, values, selection, selectionArgs);
            }
        } catch (Exception e) {
            // 更新失败时返回-1
        }
        return updateNum;
    }

}
