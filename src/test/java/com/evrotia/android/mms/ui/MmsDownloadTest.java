package com.evrotia.android.mms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.evrotia.android.mms.MmsConfig;
import com.evrotia.android.mms.transaction.PushReceiver;
import com.evrotia.android.mms.transaction.TransactionService;
import com.evrotia.android.mms.util.DownloadManager;
import com.evrotia.gopim.R;
import com.evrotia.gopim.settings.AppPreferences;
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
 * An MMS notification waits in its thread (automatic retrieval off); its download button has the
 * service fetch the MMS from the MMS centre stand-in, and the picture of the message opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class MmsDownloadTest {

    private MmsCentre server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private static Intent nextService(Application app) throws Exception {
        Intent i;
        for (int n = 0; (i = shadowOf(app).getNextStartedService()) == null && n < 250; n++) {
            Thread.sleep(20);
        }
        return i;
    }

    private static String value(Application app, Uri uri, String column) {
        Cursor c = app.getContentResolver().query(uri, new String[] { column }, null, null, null);
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }

    /** The only row of the list once it shows a message of the given m_type. */
    private static View row(ComposeMessageActivity activity, int mType) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            MessageListAdapter adapter = activity.mMsgListAdapter;
            if (adapter.getCount() == 1 && ((Cursor) adapter.getItem(0))
                    .getInt(MessageListAdapter.COLUMN_MMS_MESSAGE_TYPE) == mType) {
                return adapter.getView(0, null, activity.mMsgListView);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no message of type " + mType + " in the list");
    }

    @Test
    public void downloadButtonFetchesTheMmsAndItsPictureOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SmsTestProvider.register();
        DataTestApp.initMessaging(app);
        AppPreferences.getInstance().putBoolean("key_mms_enable_auto_retrieval", false);
        DownloadManager.init(app);
        byte[] picture = { (byte) 0x89, 'P', 'N', 'G', 13, 10 };
        server = new MmsCentre("http://mmsc.test/pic", MmsPdus.retrieveConf("Holiday", 0xA0, picture));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(MmsConfig.KEY_MMS_PROXY, server.host())
                .putInt(MmsConfig.KEY_MMS_PROXY_PORT, server.port()).commit();

        // The push is stored and, with automatic retrieval off, left for the download button.
        new PushReceiver().onReceive(app, new Intent(PushReceiver.WAP_PUSH_RECEIVED_ACTION)
                .setType("application/vnd.wap.mms-message").putExtra("data", MmsPdus.notificationInd("Holiday", "http://mmsc.test/pic")));
        Intent push = nextService(app);
        Robolectric.buildService(TransactionService.class, push).create().startCommand(0, 1);
        Uri ind = Uri.parse(push.getStringExtra("uri"));
        for (int i = 0; i < 250 && value(app, ind, "st") == null; i++) {
            Thread.sleep(20);
        }
        long threadId = Long.parseLong(value(app, ind, "thread_id"));

        ComposeMessageActivity activity = Robolectric.buildActivity(ComposeMessageActivity.class,
                ComposeMessageActivity.createIntent(app, threadId)).setup().get();
        View row = row(activity, 130);
        CharSequence shown = ((TextView) row.findViewById(R.id.heMessageContentTextView)).getText();
        assertTrue(shown.toString(), shown.toString().contains("Holiday"));
        row.findViewById(R.id.btn_download_msg).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.label_downloading).getVisibility());
        Intent download = nextService(app);
        Robolectric.buildService(TransactionService.class, download).create().startCommand(0, 2);

        // The list follows the provider: the notification gives way to the message.
        row = row(activity, 132);
        assertEquals("[http://mmsc.test/pic]", server.requests().toString());
        View image = row.findViewById(R.id.he_image_view);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/png", view.getType());
        assertTrue(view.getData().toString().startsWith("content://mms/part/"));
    }
}
