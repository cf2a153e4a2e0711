package com.evrotia.android.mms.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.evrotia.android.mms.MmsConfig;
import com.evrotia.android.mms.util.DownloadManager;
import com.evrotia.gopim.testutil.DataTestApp;
import com.evrotia.gopim.testutil.MmsPdus;
import com.evrotia.gopim.testutil.SmsTestProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.MmsCentre;

/**
 * An MMS push is stored as a notification and downloaded through the MMS proxy setting from a
 * loopback stand-in of the MMS centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class TransactionServiceTest {

    private MmsCentre server;

    private static int count(Application app, Uri uri, String selection) {
        Cursor c = app.getContentResolver().query(uri, new String[] { "_id" }, selection, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void pushedMmsIsDownloadedThroughTheProxySetting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SmsTestProvider.register();
        DataTestApp.initMessaging(app);
        DownloadManager.init(app);

        server = new MmsCentre("http://mmsc.test/abc", MmsPdus.retrieveConf("Hello", 0x83, "Hi from MMS".getBytes()));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(MmsConfig.KEY_MMS_PROXY, server.host())
                .putInt(MmsConfig.KEY_MMS_PROXY_PORT, server.port()).commit();

        PushReceiver.handlePush(app, MmsPdus.notificationInd("Hello", "http://mmsc.test/abc"));
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        Uri notification = Uri.parse(start.getStringExtra("uri"));
        Cursor c = app.getContentResolver().query(notification, new String[] { "ct_l", "m_type" }, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("http://mmsc.test/abc", c.getString(0));
        assertEquals(130, c.getInt(1));
        c.close();

        // Automatic retrieval is on by default, so the service downloads at once.
        Robolectric.buildService(TransactionService.class, start).create().startCommand(0, 1);
        Uri inbox = Uri.parse("content://mms/inbox");
        for (int i = 0; i < 250 && count(app, inbox, "m_type=130") > 0; i++) {
            Thread.sleep(20);
        }
        assertEquals("[http://mmsc.test/abc]", server.requests().toString());
        c = app.getContentResolver().query(inbox,
                new String[] { "_id", "sub", "m_type", "thread_id" }, null, null, null);
        // The notification gave way to the message.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Hello", c.getString(1));
        assertEquals(132, c.getInt(2));
        long msgId = c.getLong(0);
        long threadId = c.getLong(3);
        c.close();
        c = app.getContentResolver().query(Uri.parse("content://mms/" + msgId + "/part"),
                new String[] { "text" }, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("Hi from MMS", c.getString(0));
        c.close();
        c = app.getContentResolver().query(Uri.parse("content://mms/" + msgId + "/addr"),
                new String[] { "address" }, "type=137", null, null);
        assertTrue(c.moveToFirst());
        assertEquals("+15550100", c.getString(0));
        c.close();
        boolean ended = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            ended |= TransactionService.PROGRESS_STATUS_ACTION.equals(i.getAction())
                    && i.getLongExtra("token", 0) == threadId && i.getIntExtra("progress", 0) == 100;
        }
        assertTrue(ended);
    }
}
