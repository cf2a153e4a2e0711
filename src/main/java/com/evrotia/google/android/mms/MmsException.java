package com.evrotia.google.android.mms;

/**
 * The app's name for com.google.android.mms.MmsException (served by the platform library).
 */
public class MmsException extends com.google.android.mms.MmsException {
    private static final long serialVersionUID = 1L;

    public MmsException(String message, Throwable cause) {
        super(message, cause);
    }
}
