package com.evrotia.android.mms.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;

import com.evrotia.android.provider.Telephony;
import com.evrotia.gopim.testutil.DataTestApp;
import com.evrotia.gopim.testutil.SmsTestProvider;
import com.evrotia.gopim.util.AdvancedAsyncQueryHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class ConversationTest {

    private Object cookie;
    private int lockedCount = -1;

    private long addSms(Application app, String body, int locked) {
        ContentValues v = new ContentValues();
        v.put("address", "5550101");
        v.put("body", body);
        v.put("date", System.currentTimeMillis());
        v.put("locked", locked);
        return Long.parseLong(app.getContentResolver()
                .insert(Telephony.Sms.Inbox.CONTENT_URI, v).getLastPathSegment());
    }

    private void await(boolean[] done) throws InterruptedException {
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void lockedMessagesSurviveDeletesUnlessChosen() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        SmsTestProvider.register();
        ArrayList<Long> ids = new ArrayList<Long>();
        ids.add(addSms(app, "one", 0));
        ids.add(addSms(app, "two", 1));
        long threadId = Telephony.Threads.getOrCreateThreadId(app,
                java.util.Collections.singleton("5550101"));
        final boolean[] done = new boolean[1];
        AdvancedAsyncQueryHandler handler = new AdvancedAsyncQueryHandler(app.getContentResolver()) {
            @Override
            protected void onDeleteComplete(int token, Object c, int result) {
                cookie = c;
                done[0] = true;
            }

            @Override
            protected void onQueryComplete(int token, Object c, Cursor cursor) {
                cookie = c;
                lockedCount = cursor.getCount();
                done[0] = true;
            }
        };

        Conversation.startQueryHaveLockedMessages(handler, threadId, 1802);
        await(done);
        assertEquals(Long.valueOf(threadId), cookie);
        assertEquals(1, lockedCount);

        done[0] = false;
        Conversation.startDeleteByMsgIds(handler, 9700, false, ids, threadId, 2L, false);
        await(done);
        assertEquals("2", String.valueOf(cookie));
        Cursor left = app.getContentResolver().query(Conversation.get(app, threadId).getUri(),
                new String[] { "body" }, null, null, null);
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertEquals("two", left.getString(0));
        left.close();

        done[0] = false;
        Conversation.startDelete(handler, 1801, true, threadId);
        await(done);
        Cursor none = app.getContentResolver().query(Telephony.Sms.CONTENT_URI,
                new String[] { "_id" }, null, null, null);
        assertEquals(0, none.getCount());
        none.close();
    }
}
