package com.evrotia.gopim.testutil;

import java.io.ByteArrayOutputStream;

/** Encoded MMS PDUs from +15550100, as an MMS centre sends them. */
public class MmsPdus {

    private static void write(ByteArrayOutputStream out, int... bytes) {
        for (int b : bytes) {
            out.write(b);
        }
    }

    /** A text header: the header byte, the string and its terminating NUL. */
    private static void text(ByteArrayOutputStream out, int header, String s) {
        out.write(header);
        out.write(s.getBytes(), 0, s.length());
        out.write(0);
    }

    private static ByteArrayOutputStream start(int messageType, String subject) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, 0x8C, messageType);
        text(out, 0x98, "T1");
        write(out, 0x8D, 0x92, 0x89, 21); // from: length, address-present
        text(out, 0x80, "+15550100/TYPE=PLMN");
        text(out, 0x96, subject);
        return out;
    }

    /** An m-notification-ind: class personal, size 100, expiry in an hour, content location. */
    public static byte[] notificationInd(String subject, String location) {
        ByteArrayOutputStream out = start(0x82, subject);
        write(out, 0x8A, 0x80, 0x8E, 0x01, 100, 0x88, 0x04, 0x81, 0x02, 0x0E, 0x10);
        text(out, 0x83, location);
        return out.toByteArray();
    }

    /** An m-retrieve-conf dated now, multipart/mixed with one part of the well-known type given. */
    public static byte[] retrieveConf(String subject, int partType, byte[] data) {
        ByteArrayOutputStream out = start(0x84, subject);
        long now = System.currentTimeMillis() / 1000;
        write(out, 0x85, 0x04, (int) (now >> 24) & 0xFF, (int) (now >> 16) & 0xFF,
                (int) (now >> 8) & 0xFF, (int) now & 0xFF);
        write(out, 0x84, 0xA3, 0x01, 0x01, data.length, partType);
        out.write(data, 0, data.length);
        return out.toByteArray();
    }
}
