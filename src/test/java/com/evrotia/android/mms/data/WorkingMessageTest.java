package com.evrotia.android.mms.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;

import com.evrotia.android.mms.util.DraftCache;
import com.evrotia.android.provider.Telephony;
import com.evrotia.gopim.testutil.DataTestApp;
import com.evrotia.gopim.testutil.SmsTestProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class WorkingMessageTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SmsTestProvider.register();
        DataTestApp.initMessaging(app);
    }

    private int count(Uri uri, String selection, String arg) {
        Cursor c = app.getContentResolver().query(uri, new String[] { "_id" }, selection,
                new String[] { arg }, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void sendGoesThroughSmsManagerAndIntoTheSentBox() throws Exception {
        WorkingMessage msg = WorkingMessage.createEmpty(app);
        msg.setWorkingRecipients(Arrays.asList("5551234"));
        msg.setText("hello there");
        msg.send();

        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        long threadId = Telephony.Threads.getOrCreateThreadId(app, Collections.singleton("5551234"));
        // The sent-box row is written before the message goes to SmsManager.
        for (int i = 0; i < 100 && sms.getLastSentTextMessageParams() == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(sms.getLastSentTextMessageParams());
        assertEquals("5551234", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("hello there", sms.getLastSentTextMessageParams().getText());
        assertEquals(1, count(Telephony.Sms.Sent.CONTENT_URI, "body=?", "hello there"));
        assertEquals(threadId, msg.getConversation().getThreadId());
        assertTrue(msg.isDiscarded());
    }

    @Test
    public void draftIsSavedForTheThreadAndDiscarded() {
        Uri draftUri = Uri.parse("content://sms/draft");
        WorkingMessage msg = WorkingMessage.createEmpty(app);
        msg.setWorkingRecipients(Arrays.asList("5559876"));
        msg.setText("later");
        msg.saveDraft();
        long threadId = msg.getConversation().getThreadId();
        assertTrue(threadId > 0);
        assertEquals(1, count(draftUri, "thread_id=?", String.valueOf(threadId)));
        assertTrue(DraftCache.getInstance().hasDraft(threadId));

        // Reopening the thread brings the draft back.
        WorkingMessage reopened = WorkingMessage.loadDraft(app, Conversation.get(app, threadId));
        assertEquals("later", reopened.getText().toString());

        reopened.discard();
        assertEquals(0, count(draftUri, "thread_id=?", String.valueOf(threadId)));
        assertFalse(DraftCache.getInstance().hasDraft(threadId));
        // A discarded message is not saved again.
        reopened.saveDraft();
        assertEquals(0, count(draftUri, "thread_id=?", String.valueOf(threadId)));
    }
}
