package com.evrotia.gopim.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.main.SearchThreadManager;
import com.evrotia.gopim.testutil.ContactsTestProvider;
import com.evrotia.gopim.testutil.DataTestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The contact picker's name search, on contacts seeded in the contacts provider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class SelectContactActivityTest {

    @After
    public void forgetScreen() {
        // The static handler outlives the test; later broadcasts must not reach this activity.
        SelectContactActivity.sHandler = null;
    }

    @Test
    public void typingFiltersThePickerByName() throws Exception {
        ContactsTestProvider.register();
        long bob = ContactsTestProvider.addContact("Bob", "444555666");
        ContactsTestProvider.addContact("Alice", "111222333");
        ContactsTestProvider.addContact("Carl", "123123123");
        ContactDataManager.getInstance().reload(); // reloads the contacts
        SearchThreadManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectContactActivity.class);
        intent.putExtra(SelectContactActivity.SELECT_TYPE, SelectContactActivity.TYPE_INSERT_OR_EDIT);
        SelectContactActivity a = Robolectric.buildActivity(SelectContactActivity.class, intent).setup().get();
        assertFalse(a.searchList.isShown());

        a.searchText.setText("bo");
        for (int i = 0; i < 250 && !a.searchList.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
            Thread.sleep(20);
        }
        assertTrue(a.searchList.isShown());
        assertEquals(1, a.searchAdapter.getItems().size());
        assertEquals((int) bob, ((ContactData) a.searchAdapter.getItems().get(0)).contactId);
    }
}
