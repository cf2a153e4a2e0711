package com.evrotia.google.android.mms.pdu;

/**
 * The app's name for com.google.android.mms.pdu.EncodedStringValue: a PDU text with its charset.
 */
public class EncodedStringValue extends com.google.android.mms.pdu.EncodedStringValue {

    EncodedStringValue(com.google.android.mms.pdu.EncodedStringValue value) {
        super(value.getCharacterSet(), value.getTextString());
    }

    static EncodedStringValue from(com.google.android.mms.pdu.EncodedStringValue value) {
        return value == null ? null : new EncodedStringValue(value);
    }
}
