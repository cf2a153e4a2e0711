package com.evrotia.gopim.callvibrate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.testutil.ContactsTestProvider;
import com.evrotia.gopim.testutil.DataTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Provider changes ask for a re-read, except contact changes made while the app itself writes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class ObserversTest {

    private static List<String> actions(Application app) {
        List<String> list = new ArrayList<String>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            list.add(i.getAction());
        }
        return list;
    }

    @Test
    public void providerChangesBroadcastReread() {
        Application app = RuntimeEnvironment.getApplication();
        ContactsTestProvider.register();
        app.getContentResolver().registerContentObserver(ContactsContract.AUTHORITY_URI, true, new ContactsObserver(null));
        app.getContentResolver().registerContentObserver(CallLog.CONTENT_URI, true, new CallLogObserver(null));

        ContactsTestProvider.addCall("10086", CallLog.Calls.MISSED_TYPE, 1000);
        assertEquals("[ACTION_CALLLOG_CHANGED]", actions(app).toString());

        ContactDataManager.getInstance().setSyncing();
        ContactsTestProvider.addContact("Own write", "123456789");
        assertEquals(1, actions(app).size());
        ContactDataManager.getInstance().setBusy(false);
        ContactsTestProvider.addContact("Other app", "987654321");
        assertEquals("ACTION_CONTACT_CHANGED", actions(app).get(actions(app).size() - 1));
    }
}
