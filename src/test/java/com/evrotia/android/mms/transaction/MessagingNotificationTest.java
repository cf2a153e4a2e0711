package com.evrotia.android.mms.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.widget.ListView;

import com.evrotia.android.mms.MmsConfig;
import com.evrotia.android.mms.data.WorkingMessage;
import com.evrotia.android.mms.util.DownloadManager;
import com.evrotia.gopim.R;
import com.evrotia.gopim.Start;
import com.evrotia.gopim.main.MainActivity;
import com.evrotia.gopim.settings.AppPreferences;
import com.evrotia.gopim.testutil.ContactsTestProvider;
import com.evrotia.gopim.testutil.MmsPdus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.MmsCentre;

/**
 * The notifications as the platform hands them on: several unread threads open the messages page
 * of the main screen; an MMS push is notified with its sender and subject; a send the radio reports
 * as failed is marked and notified.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MmsCentre server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private Notification posted(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(id);
    }

    private void receive(String address, String body) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("body", body);
        v.put("date", System.currentTimeMillis());
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
    }

    @Test
    public void unreadInSeveralThreadsOpensTheMessagesPage() throws Exception {
        Start.seed();
        receive("5550101", "one");
        receive("5550103", "two");
        MessagingNotification.blockingUpdateNewMessageIndicator(app, true, false);
        Intent open = shadowOf(posted(MessagingNotification.NOTIFICATION_ID).contentIntent)
                .getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        MainActivity.sVIEW_ID_LAST = MainActivity.VIEW_ID_CALLLOG;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        Start.settle();
        assertEquals(MainActivity.VIEW_ID_SMS,
                ((ViewPager) activity.findViewById(R.id.vPager)).getCurrentItem());
        ListView list = (ListView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vPager + ":2").getView()
                .findViewById(R.id.msg_list);
        assertEquals(2, list.getAdapter().getCount());
        // The messages page takes the notification away.
        assertNull(posted(MessagingNotification.NOTIFICATION_ID));
    }

    /** Runs the transaction service until it stops; the new-message notification, "title: text". */
    private String notifiedAfter(Intent service) throws Exception {
        TransactionService running = Robolectric.buildService(TransactionService.class, service)
                .create().startCommand(0, 1).get();
        for (int i = 0; i < 250 && !shadowOf(running).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        Notification n = posted(MessagingNotification.NOTIFICATION_ID);
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE) + ": "
                + n.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void pushedMmsIsNotifiedWithItsSenderAndSubject() throws Exception {
        Start.seed();
        ContactsTestProvider.addContact("Cleo Dunn", "+15550100");
        MainActivity activity = (MainActivity) Start.launch();
        AppPreferences.getInstance().putBoolean("key_mms_enable_auto_retrieval", false);
        DownloadManager.init(app);
        server = new MmsCentre("http://mmsc.test/beach", MmsPdus.retrieveConf("Beach pics", 0x83, "Sun".getBytes()));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(MmsConfig.KEY_MMS_PROXY, server.host())
                .putInt(MmsConfig.KEY_MMS_PROXY_PORT, server.port()).commit();

        // The push reaches the receiver that the started app registers.
        Intent push = new Intent(PushReceiver.WAP_PUSH_RECEIVED_ACTION)
                .setType("application/vnd.wap.mms-message")
                .putExtra("data", MmsPdus.notificationInd("Beach pics", "http://mmsc.test/beach"));
        for (int i = 0; i < 100 && shadowOf(app).getReceiversForIntent(push).isEmpty(); i++) {
            Thread.sleep(20);
        }
        shadowOf(app).grantPermissions("android.permission.BROADCAST_WAP_PUSH");
        activity.sendOrderedBroadcast(push, null);
        Start.settle();
        Intent stored = null;
        for (int i = 0; i < 250 && (stored = shadowOf(app).getNextStartedService()) == null; i++) {
            Thread.sleep(20);
        }
        // Left for the download button, then downloaded: both are notified.
        assertEquals("Cleo Dunn: Beach pics", notifiedAfter(stored));
        assertEquals("Cleo Dunn: Beach pics", notifiedAfter(new Intent(stored)
                .putExtra(TransactionService.EXTRA_TYPE, TransactionService.RETRIEVE_TRANSACTION)));
        assertEquals("[http://mmsc.test/beach]", server.requests().toString());
    }

    @Test
    public void sendReportedFailedIsMarkedAndNotified() throws Exception {
        Start.seed();
        WorkingMessage msg = WorkingMessage.createEmpty(app);
        msg.setWorkingRecipients(Arrays.asList("5550102"));
        msg.setText("are you there");
        msg.send();
        for (int i = 0; i < 100 && shadowOf(SmsManager.getDefault())
                .getLastSentTextMessageParams() == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, sentCount());
        assertNull(posted(MessagingNotification.MESSAGE_FAILED_NOTIFICATION_ID));

        // The radio hands the outcome back through the send's PendingIntent, to a manifest receiver.
        android.app.PendingIntent report = shadowOf(SmsManager.getDefault())
                .getLastSentTextMessageParams().getSentIntent();
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(
                shadowOf(report).getSavedIntent(), 0).size());
        report.send(SmsManager.RESULT_ERROR_NO_SERVICE);
        Start.settle();
        assertEquals(0, sentCount());
        assertEquals(1, failedCount());
        Notification n = posted(MessagingNotification.MESSAGE_FAILED_NOTIFICATION_ID);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("from_notification_key", false));
        assertTrue(open.getBooleanExtra("from_notification_unique_thread_count", false));
    }

    private int sentCount() {
        return count("content://sms/sent");
    }

    private int failedCount() {
        return count("content://sms/failed");
    }

    private int count(String uri) {
        Cursor c = app.getContentResolver().query(Uri.parse(uri), new String[] { "_id" }, null,
                null, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
