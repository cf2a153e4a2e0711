package com.evrotia.gopim.search;

import static org.junit.Assert.assertEquals;

import android.provider.CallLog;

import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.main.state.GlobalMenuState;
import com.evrotia.gopim.testutil.ContactsTestProvider;
import com.evrotia.gopim.testutil.DataTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Dial-pad search (T9 digits) through the dial search thread over contacts read from the provider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class DialSearchThreadTest {

    private static final ArrayList PENDING = new ArrayList();

    /** Hands the key to the thread the way the dial pad does and waits for its result. */
    private static List<String> dial(DialSearchThread thread, String key) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (thread.getState() != Thread.State.WAITING && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        GlobalMenuState.mainTitles = key;
        GlobalMenuState.mainItemIds = PENDING;
        synchronized (thread) {
            thread.notify();
        }
        while (GlobalMenuState.mainItemIds == PENDING && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        List<String> names = new ArrayList<String>();
        if (GlobalMenuState.mainItemIds != null) {
            for (Object o : GlobalMenuState.mainItemIds) {
                ContactData c = (ContactData) o;
                names.add(c.primaryItem.data + "|" + c.nameItem.data);
            }
        }
        return names;
    }

    @Test
    public void matchesChineseAndLatinNamesAndNumbers() throws Exception {
        ContactsTestProvider.register();
        ContactsTestProvider.addContact("张三", "13800138000");
        ContactsTestProvider.addContact("John Smith", "5551234567");
        ContactsTestProvider.addContact("李四", "13912345678");
        ContactsTestProvider.addCall("10086", CallLog.Calls.MISSED_TYPE, 1000);
        ContactDataManager.getInstance().reload();
        ContactDataManager.getInstance().loadCallLog();
        DialSearchThread thread = new DialSearchThread();
        thread.setDaemon(true);
        thread.start();

        // Pinyin initials and full spelling of a Chinese name; a name hit lists the contact's number.
        List<String> hits = dial(thread, "97");
        assertEquals(1, hits.size());
        assertEquals("张三|13800138000", hits.get(0));
        assertEquals("[张三|13800138000]", dial(thread, "94264726").toString());
        assertEquals("[李四|13912345678]", dial(thread, "54").toString());
        // Letters of a Latin name.
        assertEquals("[John Smith|5551234567]", dial(thread, "5646").toString());
        assertEquals("[John Smith|5551234567]", dial(thread, "76484").toString());
        // Digits of a number, a contact's and a call-log-only one.
        assertEquals("[张三|13800138000]", dial(thread, "0013").toString());
        assertEquals("[_|10086]", dial(thread, "1008").toString());
        assertEquals(0, dial(thread, "99999").size());
    }
}
