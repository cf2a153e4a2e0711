package com.evrotia.google.android.mms.pdu;

import com.google.android.mms.InvalidHeaderValueException;

/**
 * The app's name for com.google.android.mms.pdu.NotificationInd (m-notification.ind): an MMS
 * waiting at the MMS centre, with its expiry, subject, sender and content location.
 */
public class NotificationInd extends com.google.android.mms.pdu.NotificationInd {

    NotificationInd(com.google.android.mms.pdu.NotificationInd ind) throws InvalidHeaderValueException {
        super();
        // The platform setters refuse null, so absent headers stay unset.
        if (ind.getContentLocation() != null) {
            setContentLocation(ind.getContentLocation());
        }
        if (ind.getFrom() != null) {
            setFrom(ind.getFrom());
        }
        if (ind.getSubject() != null) {
            setSubject(ind.getSubject());
        }
        if (ind.getTransactionId() != null) {
            setTransactionId(ind.getTransactionId());
        }
        if (ind.getMessageClass() != null) {
            setMessageClass(ind.getMessageClass());
        }
        setExpiry(ind.getExpiry());
        setMessageSize(ind.getMessageSize());
    }

    @Override
    public EncodedStringValue getSubject() {
        return EncodedStringValue.from(super.getSubject());
    }

    @Override
    public EncodedStringValue getFrom() {
        return EncodedStringValue.from(super.getFrom());
    }
}
