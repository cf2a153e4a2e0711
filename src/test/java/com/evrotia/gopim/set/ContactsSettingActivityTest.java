package com.evrotia.gopim.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.gopim.Start;
import com.evrotia.gopim.contacts.ContactsFragmentTest.SimProvider;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.contacts.data.ContactDataItem;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.main.MainActivity;
import com.evrotia.gopim.settings.AppPreferences;
import com.evrotia.gopim.testutil.ContactsTestProvider;
import com.evrotia.gopim.testutil.DataTestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** "Only contacts with numbers" is stored on leaving the screen and the contact list follows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class ContactsSettingActivityTest {

    /** AppPreferences keeps its preferences in a static across tests: put back what the tests turn. */
    @After
    public void restorePreferences() {
        AppPreferences.getInstance().putBoolean("key_contact_show_have_phone_number", false);
        AppPreferences.getInstance().putBoolean("Phone_Phone", true);
    }

    @Test
    public void onlyWithNumbersIsStoredAndFiltersTheList() {
        ContactsTestProvider.register();
        ContactsTestProvider.addContact("Alice", "111222333");
        ContactsTestProvider.addContact("Nobody");
        ContactDataManager cdm = ContactDataManager.getInstance();
        cdm.reload();
        assertEquals(2, cdm.getContactList().size());

        ContactsSettingActivity a = Robolectric.buildActivity(ContactsSettingActivity.class).setup().get();
        CheckBox only = (CheckBox) a.findViewById(R.id.contacts_setting_show_have_phones);
        assertFalse(only.isChecked());
        a.findViewById(R.id.contacts_setting_ly_show_have_phones).performClick();
        a.findViewById(R.id.large_back).performClick();
        assertTrue(AppPreferences.getInstance().getBoolean("key_contact_show_have_phone_number", false));

        cdm.reload();
        assertEquals(1, cdm.getContactList().size());
    }

    @Test
    public void uncheckingAnAccountRowHidesItsContacts() {
        ContactsTestProvider.register();
        ContactsTestProvider.addContact("Alice", "111222333");
        ContactDataManager cdm = ContactDataManager.getInstance();
        cdm.reload();
        assertEquals(1, cdm.getContactList().size());

        ContactsSettingActivity a = Robolectric.buildActivity(ContactsSettingActivity.class).setup().get();
        LinearLayout accounts = (LinearLayout) a.findViewById(R.id.contacts_setting_ls_accounts);
        View phone = accounts.getChildAt(0);
        assertEquals("Phone_Phone", phone.getTag());
        phone.performClick();
        a.findViewById(R.id.large_back).performClick();
        assertFalse(AppPreferences.getInstance().isEnabled("Phone", "Phone"));

        cdm.reload();
        assertEquals(0, cdm.getContactList().size());
    }

    /** The ready SIM holds Alice and Dan, and Alice may be in the phone book: opens the SIM import's confirmation. */
    private static ActivityController<ContactsSettingActivity> confirmSimImport(boolean aliceStored) {
        ContactsTestProvider.register();
        if (aliceStored) {
            ContactsTestProvider.addContact("Alice Archer", "5550101");
        }
        ContactDataManager.getInstance().reload();
        MatrixCursor sim = new MatrixCursor(new String[] {"_id", "name", "number"});
        sim.addRow(new Object[] {1, "Alice Archer", "5550101"});
        sim.addRow(new Object[] {2, "Dan Dune", "5550104"});
        ShadowContentResolver.registerProviderInternal("icc", new SimProvider(sim));
        ActivityController<ContactsSettingActivity> screen = Robolectric.buildActivity(ContactsSettingActivity.class).setup();
        TelephonyManager tm = (TelephonyManager) screen.get().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        screen.get().findViewById(R.id.contacts_setting_ly_import_simcard).performClick();
        return screen;
    }

    @Test
    public void simImportAddsOnlyContactsNotPresent() throws Exception {
        ContactsSettingActivity a = confirmSimImport(true).get();
        assertEquals("1 imported, 1 failed", importResult(a));
        android.database.Cursor c = a.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                null, "display_name = 'Dan Dune'", null, null);
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void simImportIntoAnEmptyPhoneBookAddsEveryContact() throws Exception {
        assertEquals("2 imported, 0 failed", importResult(confirmSimImport(false).get()));
    }

    /** Confirms the SIM import and gives the text of its result. */
    private static String importResult(ContactsSettingActivity a) throws Exception {
        dialogView(a, "sim card ready", R.id.sure).performClick();
        Start.settle();
        Start.settle();
        return ((TextView) dialogView(a, "show result", R.id.content)).getText().toString();
    }

    @Test
    public void simImportFinishingWhileTheScreenIsAwayShowsItsResult() throws Exception {
        ActivityController<ContactsSettingActivity> screen = confirmSimImport(true);
        dialogView(screen.get(), "sim card ready", R.id.sure).performClick();
        screen.pause().saveInstanceState(new Bundle()).stop();
        Start.settle();
        Start.settle();
        screen.start().resume();
        TextView content = (TextView) dialogView(screen.get(), "show result", R.id.content);
        assertEquals("1 imported, 1 failed", content.getText().toString());
    }

    @Test
    public void simImportConfirmationOutlivesTheScreenBeingRecreated() throws Exception {
        // a rotation recreates the screen with the confirmation open
        assertEquals("1 imported, 1 failed", importResult(confirmSimImport(true).recreate().get()));
    }

    @Test
    public void exportWritesTheContactsAsVCard() throws Exception {
        ContactsTestProvider.register();
        long alice = ContactsTestProvider.addContact("Alice Archer", "5550101");
        ContactsTestProvider.addData(alice, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.FORMATTED_ADDRESS,
                "1 Main St", StructuredPostal.TYPE, StructuredPostal.TYPE_HOME);
        ContactDataManager.getInstance().reload();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<ContactsSettingActivity> screen = Robolectric.buildActivity(ContactsSettingActivity.class).setup();
        ContactsSettingActivity a = screen.get();

        a.findViewById(R.id.contacts_export_toSDCard).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        // the user leaves the screen while the export runs, and comes back
        screen.pause().saveInstanceState(new Bundle()).stop();
        Start.settle();
        Start.settle();
        screen.start().resume();
        File out = new File(a.exportPath);
        assertTrue(out.getPath(), out.exists());
        byte[] b = new byte[(int) out.length()];
        FileInputStream in = new FileInputStream(out);
        in.read(b);
        in.close();
        String text = new String(b, "UTF-8");
        assertTrue(text, text.startsWith("BEGIN:VCARD") && text.contains("Alice Archer") && text.contains("5550101"));
        assertTrue(text, text.contains("ADR") && text.contains("1 Main St"));
    }

    /** From the app's start: the imported cards reach the contact list without a reload by the test. */
    @Test
    @Config(application = GOPimApp.class)
    public void importReadsTheChosenVCardIntoTheContacts() throws Exception {
        Start.seed();
        MainActivity m = (MainActivity) Start.launch();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File vcf = new File(Environment.getExternalStorageDirectory(), "backup/friends.vcf");
        vcf.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(vcf);
        out.write(("BEGIN:VCARD\r\nVERSION:3.0\r\nN:Baker;Bea;;;\r\nFN:Bea Baker\r\nTEL;TYPE=CELL:5550202\r\nEND:VCARD\r\n"
                + "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Cole;Cy\r\nFN:Cy Cole\r\nTEL;HOME:5550303\r\nEND:VCARD\r\n").getBytes("UTF-8"));
        out.close();
        ContactsSettingActivity a = Robolectric.buildActivity(ContactsSettingActivity.class).setup().get();

        a.findViewById(R.id.contacts_import_fromSDCard).performClick();
        // no Google account: the only row is the phone account; confirming it scans the card
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        Start.settle();
        // the found files: confirm the first (only) one
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        Start.settle();
        Start.settle();
        assertEquals(a.getString(R.string.import_result_success, 2), ShadowToast.getTextOfLatestToast());
        android.database.Cursor c = a.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] {ContactsContract.Data.DATA1}, ContactsContract.Data.MIMETYPE + " = ?",
                new String[] {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null);
        java.util.Set<String> numbers = new java.util.HashSet<String>();
        while (c.moveToNext()) {
            numbers.add(c.getString(0));
        }
        c.close();
        assertTrue(numbers.toString(), numbers.containsAll(java.util.Arrays.asList("5550202", "5550303")));
        m.findViewById(R.id.contacts_tab).performClick();
        Start.settle();
        ListView list = (ListView) m.findViewById(R.id.contact_list);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            ContactDataItem name = ((ContactData) list.getItemAtPosition(i)).primaryItem;
            shown.add(name == null ? null : name.data);
        }
        assertTrue(shown.toString(), shown.contains("Bea Baker") && shown.contains("Cy Cole"));
    }

    private static View dialogView(ContactsSettingActivity a, String tag, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        return d.getView().findViewById(id);
    }
}
