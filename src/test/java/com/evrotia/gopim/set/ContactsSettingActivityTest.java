package com.evrotia.gopim.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.evrotia.gopim.R;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.settings.AppPreferences;
import com.evrotia.gopim.testutil.ContactsTestProvider;
import com.evrotia.gopim.testutil.DataTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** "Only contacts with numbers" is stored on leaving the screen and the contact list follows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class ContactsSettingActivityTest {

    @Test
    public void onlyWithNumbersIsStoredAndFiltersTheList() {
        ContactsTestProvider.register();
        ContactsTestProvider.addContact("Alice", "111222333");
        ContactsTestProvider.addContact("Nobody");
        ContactDataManager cdm = ContactDataManager.getInstance();
        cdm.removeAllContacts();
        assertEquals(2, cdm.getContactList().size());

        ContactsSettingActivity a = Robolectric.buildActivity(ContactsSettingActivity.class).setup().get();
        CheckBox only = (CheckBox) a.findViewById(R.id.contacts_setting_show_have_phones);
        assertFalse(only.isChecked());
        a.findViewById(R.id.contacts_setting_ly_show_have_phones).performClick();
        a.findViewById(R.id.large_back).performClick();
        assertTrue(AppPreferences.getInstance().getBoolean("key_contact_show_have_phone_number", false));

        cdm.removeAllContacts();
        assertEquals(1, cdm.getContactList().size());
    }
}
