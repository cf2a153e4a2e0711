package com.evrotia.android.mms.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.evrotia.android.mms.data.Contact;
import com.evrotia.android.provider.Telephony;
import com.evrotia.gopim.testutil.DataTestApp;
import com.evrotia.gopim.testutil.SmsTestProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class PrivilegedSmsReceiverTest {

    /** GSM SMS-DELIVER from +31641600986: "How are you?". */
    private static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    @Test
    public void receivedSmsIsStoredInItsThreadAndNotified() {
        Application app = RuntimeEnvironment.getApplication();
        SmsTestProvider.register();
        Contact.init(app);
        MessagingNotification.init(app);
        // The ringtone picked in the SMS settings is the notification's sound.
        com.evrotia.gopim.settings.AppPreferences.getInstance().putString("key_mms_ringtone_uri",
                "content://media/internal/audio/media/7");

        Intent intent = new Intent(PrivilegedSmsReceiver.SMS_RECEIVED_ACTION);
        intent.putExtra("pdus", new Object[] { hex(PDU) });
        intent.putExtra("format", "3gpp");
        new PrivilegedSmsReceiver().onReceive(app, intent);

        Cursor c = app.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI,
                new String[] { "address", "body", "read", "thread_id" }, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("+31641600986", c.getString(0));
        assertEquals("How are you?", c.getString(1));
        assertEquals(0, c.getInt(2));
        long threadId = c.getLong(3);
        c.close();
        assertEquals(threadId, Telephony.Threads.getOrCreateThreadId(app,
                java.util.Collections.singleton("+31641600986")));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(MessagingNotification.NOTIFICATION_ID);
        assertNotNull(n);
        assertEquals("How are you?", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(android.net.Uri.parse("content://media/internal/audio/media/7"), n.sound);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertTrue(open.getBooleanExtra("from_notification_key", false));
        assertEquals(threadId, open.getLongExtra("thread_id", -1));

        // Once read, the indicator goes away.
        android.content.ContentValues read = new android.content.ContentValues();
        read.put("read", 1);
        app.getContentResolver().update(Telephony.Sms.Inbox.CONTENT_URI, read, null, null);
        MessagingNotification.blockingUpdateNewMessageIndicator(app, false, false);
        assertEquals(null, shadowOf(nm).getNotification(MessagingNotification.NOTIFICATION_ID));
    }
}
