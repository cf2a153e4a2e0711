package com.evrotia.gopim.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.Start;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.group.GroupDetailActivity;
import com.evrotia.gopim.main.MainActivity;
import com.evrotia.gopim.set.GoPimSettingDiyActivity;
import com.evrotia.gopim.set.SpeedDialSettingActivity;
import com.evrotia.gopim.util.ViewUtils;
import com.evrotia.gopim.testutil.ContactsTestProvider;
import com.evrotia.gopim.testutil.SmsTestProvider;
import com.evrotia.gopim.theme.ThemeSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * The contacts page (ContactsFragment inside MainActivity, started as the app starts) on contacts
 * seeded in the test provider: A-Z list, ruler, search, favourites, batch delete, groups, SIM
 * import, the menu, and the shared picker.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {

    private MainActivity activity;

    private ContactsFragment start() throws Exception {
        Start.seed();
        return contactsPage();
    }

    private ContactsFragment contactsPage() throws Exception {
        activity = (MainActivity) Start.launch();
        activity.findViewById(R.id.contacts_tab).performClick();
        Start.settle();
        ContactsFragment f = (ContactsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vPager + ":1");
        assertNotNull(f);
        return f;
    }

    private static String name(Object row) {
        return ((ContactData) row).primaryItem.data;
    }

    private static void click(AbsListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static int positionOf(ContactsFragment f, String name) {
        for (int i = 0; i < f.contactAdapter.getCount(); i++) {
            ContactData c = (ContactData) f.contactAdapter.getItem(i);
            if (c.flags == 0 && name.equals(c.primaryItem.data)) {
                return i;
            }
        }
        return -1;
    }

    private View dialogButton(String tag, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment d = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, d);
        return d.getView().findViewById(id);
    }

    private static int count(Uri uri, String where) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, null, where, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static void swipe(View v, float... ys) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * ys.length, MotionEvent.ACTION_UP, 100,
                ys[ys.length - 1], 0));
    }

    @Test
    public void listHasLetterSectionsRulerAndSearch() throws Exception {
        ContactsFragment f = start();
        // A, Alice, B, Bob, C, Carol: a header row before each letter's contacts
        assertEquals(6, f.contactAdapter.getCount());
        assertEquals(-1, ((ContactData) f.contactAdapter.getItem(2)).flags);
        assertEquals("B", name(f.contactAdapter.getItem(2)));
        assertEquals("Bob Baker", name(f.contactAdapter.getItem(3)));

        // touching "C" on the ruler jumps to its header and shows the centre letter
        f.onRuleChange(0, "C", 0);
        assertEquals("C", f.centerAlphaText.getText().toString());
        assertEquals(View.VISIBLE, f.centerAlphaText.getVisibility());

        // a query shows the matching contacts in the result list instead of the A-Z list
        f.searchEditText.setText("bob");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Start.settle();
        View results = f.getView().findViewById(R.id.contact_search_list);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, f.searchAdapter.getCount());
        assertEquals("Bob Baker", name(f.searchAdapter.getItem(0)));
        f.getView().findViewById(R.id.search_del_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Start.settle();
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void providerChangeReReadsCacheWithoutDeleting() throws Exception {
        ContactsFragment f = start();
        // a contact added outside the app: the provider's change notice re-reads the cache
        ContactsTestProvider.addContact("Dan Dune", "5550104");
        Start.settle();
        assertTrue(positionOf(f, "Dan Dune") >= 0);
        assertTrue(positionOf(f, "Alice Archer") >= 0);
        assertEquals(4, count(ContactsContract.RawContacts.CONTENT_URI, null));
        // the start broadcast re-reads as well and keeps every contact
        activity.sendBroadcast(new Intent("ACTION_START_READ_CONTACT"));
        Start.settle();
        assertEquals(4, count(ContactsContract.RawContacts.CONTENT_URI, null));
        assertEquals(8, f.contactAdapter.getCount());
    }

    @Test
    public void favouritesOutliveTheScreenBeingRecreated() throws Exception {
        Start.seed();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Start.settle();
        // a rotation while the messages page shows; the kept loaders answer the new page
        ((android.support.v4.view.ViewPager) screen.get().findViewById(R.id.vPager)).setCurrentItem(2);
        Start.settle();
        MainActivity again = screen.recreate().get();
        Start.settle();
        ContactsFragment f = (ContactsFragment) again.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vPager + ":1");
        // only the "add" tile, as nothing is starred
        assertEquals(1, f.favouriteAdapter.getCount());
    }

    @Test
    public void favouritesPulledDownAddedThroughPickerAndRemoved() throws Exception {
        ContactsFragment f = start();
        // only the "add" tile while nothing is starred
        assertEquals(1, f.favouriteAdapter.getCount());

        // pulling the list down uncovers the favourites
        swipe(f.contactView, 10, 30, 60, 120, 200);
        assertEquals(ContactsFragment.searchBarHeight, f.contactView.getPaddingTop());
        assertEquals(View.GONE, f.letterRuler.getVisibility());

        // the add tile opens the picker for favourites; the picked contact comes back starred
        click((AbsListView) f.getView().findViewById(R.id.favourite), 0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectContactActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("SELECT_TYPE", 0));
        ActivityController<SelectContactActivity> picker =
                Robolectric.buildActivity(SelectContactActivity.class, pick).setup();
        SelectContactActivity p = picker.get();
        click((AbsListView) p.findViewById(R.id.contact_list), positionOf(p, "Carol Clark"));
        p.findViewById(R.id.bottom_bar_add).performClick();
        assertTrue(p.isFinishing());
        Intent result = shadowOf(p).getResultIntent();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
        Start.settle();
        assertEquals(1, count(ContactsContract.Contacts.CONTENT_URI, "starred = 1"));
        assertEquals(2, f.favouriteAdapter.getCount());

        // batch mode on the favourites: select the tile, delete unstars it
        f.handleMenuAction(102);
        assertTrue(f.favouriteEditing);
        click((AbsListView) f.getView().findViewById(R.id.favourite), 0);
        assertEquals(1, f.getFavouriteSelection().size());
        activity.findViewById(R.id.bottom_bar_delete).performClick();
        Start.settle();
        assertEquals(0, count(ContactsContract.Contacts.CONTENT_URI, "starred = 1"));
        assertEquals(1, f.favouriteAdapter.getCount());
    }

    private static int positionOf(SelectContactActivity p, String name) {
        for (int i = 0; i < p.contactAdapter.getCount(); i++) {
            ContactData c = (ContactData) p.contactAdapter.getItem(i);
            if (c.flags == 0 && name.equals(c.primaryItem.data)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void batchDeleteRemovesSelectedContacts() throws Exception {
        ContactsFragment f = start();
        f.handleMenuAction(102);
        assertTrue(f.contactEditing);
        // select all takes every contact, pressed again none
        View selectAll = activity.findViewById(R.id.bottom_bar_selectall);
        selectAll.performClick();
        assertEquals(3, ContactsFragment.getSelectedContacts().size());
        selectAll.performClick();
        assertEquals(0, ContactsFragment.getSelectedContacts().size());
        click(f.contactList, positionOf(f, "Alice Archer"));
        assertEquals(1, ContactsFragment.getSelectedContacts().size());
        activity.findViewById(R.id.bottom_bar_delete).performClick();
        dialogButton("delete contact(s)", R.id.sure).performClick();
        Start.settle();
        assertFalse(f.contactEditing);
        assertEquals(0, count(ContactsContract.RawContacts.CONTENT_URI, "display_name = 'Alice Archer'"));
        assertEquals(2, count(ContactsContract.RawContacts.CONTENT_URI, null));
        assertEquals(-1, positionOf(f, "Alice Archer"));
        assertTrue(positionOf(f, "Bob Baker") >= 0);
    }

    @Test
    public void groupsListedOpenedAndDeleted() throws Exception {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Groups.TITLE, "Family");
        ContactsFragment f = start();
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(ContactsContract.Groups.CONTENT_URI, v);
        activity.findViewById(R.id.contact_bottom_group_layout).performClick();
        Start.settle();
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.group_frameLayout).getVisibility());
        AbsListView groups = (AbsListView) f.getView().findViewById(R.id.grouplistview);
        assertEquals(1, groups.getCount());

        click(groups, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Family", open.getStringExtra("GROUP_NAME"));

        f.handleMenuAction(102);
        assertTrue(f.groupEditing);
        click(groups, 0);
        activity.findViewById(R.id.bottom_bar_delete).performClick();
        dialogButton("delete groups", R.id.sure).performClick();
        Start.settle();
        assertEquals(0, count(ContactsContract.Groups.CONTENT_URI, null));
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.has_no_group).getVisibility());
    }

    @Test
    public void simImportAddsOnlyNewContacts() throws Exception {
        // the one already in the list is not imported again and counts as not imported
        assertEquals("1 imported, 1 failed", importFromSim(start()));
        assertEquals(4, count(ContactsContract.RawContacts.CONTENT_URI, null));
        assertEquals(1, count(ContactsContract.RawContacts.CONTENT_URI, "display_name = 'Dan Dune'"));
    }

    @Test
    public void simImportIntoAnEmptyPhoneBookAddsEveryContact() throws Exception {
        ContactsTestProvider.register();
        SmsTestProvider.register();
        assertEquals("2 imported, 0 failed", importFromSim(contactsPage()));
        assertEquals(2, count(ContactsContract.RawContacts.CONTENT_URI, null));
    }

    /** The ready SIM holds Alice and Dan: imports them from the menu and gives the result's text. */
    private String importFromSim(ContactsFragment f) throws Exception {
        MatrixCursor sim = new MatrixCursor(new String[] {"_id", "name", "number"});
        sim.addRow(new Object[] {1, "Alice Archer", "5550101"});
        sim.addRow(new Object[] {2, "Dan Dune", "5550104"});
        ShadowContentResolver.registerProviderInternal("icc", new SimProvider(sim));
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);

        // menu "backup" → first row → the SIM confirm dialog → import
        f.handleMenuAction(103);
        android.app.Dialog list = ShadowDialog.getLatestDialog();
        click(findList(list.getWindow().getDecorView()), 0);
        Start.settle();
        dialogButton("sim card ready", R.id.sure).performClick();
        Start.settle();
        Start.settle();
        return ((TextView) dialogButton("show result", R.id.content)).getText().toString();
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    @Test
    public void exportWritesAllContactsToVCardFile() throws Exception {
        ContactsFragment f = start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        f.handleMenuAction(103);
        click(findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()), 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        Thread.sleep(500);
        Start.settle();
        assertEquals("3 contacts exported", ShadowToast.getTextOfLatestToast());
        File file = new File(f.pendingAccountName);
        String vcf = new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(vcf.contains("BEGIN:VCARD") && vcf.contains("Bob Baker") && vcf.contains("5550103"));
    }

    @Test
    public void vCardImportedFromStorageIntoChosenAccount() throws Exception {
        ContactsFragment f = start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File vcf = new File(Environment.getExternalStorageDirectory(), "in.vcf");
        java.nio.file.Files.write(vcf.toPath(), ("BEGIN:VCARD\nVERSION:2.1\nN:Dune;Dan;;;\nFN:Dan Dune\n"
                + "TEL;CELL:5550104\nEND:VCARD\n").getBytes("UTF-8"));
        shadowOf(android.accounts.AccountManager.get(activity))
                .addAccount(new android.accounts.Account("me@gmail.com", "com.google"));
        // menu "backup" → second row → account chooser (the google account is preselected)
        f.handleMenuAction(103);
        click(findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        // the scan finds the file; pick it in the file chooser
        Thread.sleep(500);
        Start.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        Thread.sleep(500);
        Start.settle();
        assertEquals("1 contacts imported", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(ContactsContract.RawContacts.CONTENT_URI,
                "display_name = 'Dan Dune' AND account_name = 'me@gmail.com'"));
        assertEquals(1, count(ContactsContract.Data.CONTENT_URI, "data1 = '5550104'"));
    }

    @Test
    public void menuOpensSettingsAndThemes() throws Exception {
        ContactsFragment f = start();
        new ContactsMenuListener(f).onMenuItemSelected(null, 0, 104);
        assertEquals(GoPimSettingDiyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        new ContactsMenuListener(f).onMenuItemSelected(null, 0, 108);
        assertEquals(ThemeSelectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        new ContactsMenuListener(f).onMenuItemSelected(null, 0, 101);
        assertEquals(CombineAutoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mergeScreenMergesDuplicates() throws Exception {
        ContactsFragment f = start();
        ContactsTestProvider.addContact("Alice Archer", "5550101");
        activity.sendBroadcast(new Intent("ACTION_START_READ_CONTACT"));
        Start.settle();
        new ContactsMenuListener(f).onMenuItemSelected(null, 0, 101);
        Intent open = shadowOf(activity).getNextStartedActivity();
        CombineAutoActivity merge = Robolectric.buildActivity(CombineAutoActivity.class, open).setup().get();
        Start.settle();
        // the two Alice Archer entries with the same number form one group, checked for merging
        assertEquals(1, merge.adapter.getCount());
        assertEquals(1, merge.adapter.getMergedItems().size());
        merge.findViewById(R.id.bottom_bar_merge).performClick();
        // the merge thread dismisses its progress dialog itself; let it finish before the dialog
        // is built on the main looper
        Thread.sleep(500);
        Start.settle();
        assertEquals("1 groups merged", ShadowToast.getTextOfLatestToast());
        assertTrue(merge.isFinishing());
    }

    @Test
    public void manualMergeHandsGroupToEditor() throws Exception {
        ContactsFragment f = start();
        // same name, another number: no automatic merge, a manual candidate
        int second = (int) ContactsTestProvider.addContact("Alice Archer", "5550999");
        activity.sendBroadcast(new Intent("ACTION_START_READ_CONTACT"));
        Start.settle();
        new ContactsMenuListener(f).onMenuItemSelected(null, 0, 101);
        CombineAutoActivity auto = Robolectric.buildActivity(CombineAutoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        Start.settle();
        Intent next = shadowOf(auto).getNextStartedActivity();
        assertEquals(CombineManuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(auto.isFinishing());

        CombineManuActivity manu = Robolectric.buildActivity(CombineManuActivity.class, next).setup().get();
        AbsListView groups = (AbsListView) manu.findViewById(R.id.comblist);
        assertEquals(1, groups.getCount());
        click(groups, 0);
        groups.getChildAt(0).findViewById(R.id.merge).performClick();
        Intent edit = shadowOf(manu).getNextStartedActivityForResult().intent;
        assertEquals(NewEditContactActivity.class.getName(), edit.getComponent().getClassName());
        java.util.ArrayList<Integer> ids = edit.getExtras().getIntegerArrayList("MERGE_CONTACT_LIST");
        assertEquals(2, ids.size());
        assertTrue(ids.contains(second));
        // a saved merge removes the group; the last one closes the screen
        shadowOf(manu).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals(0, groups.getAdapter().getCount());
        assertTrue(manu.isFinishing());
    }

    @Test
    public void pickerAddsNumberToContactAndPicksOneForSpeedDial() throws Exception {
        start();
        // "add to an existing contact" from a call: the tapped contact opens in the editor with the number
        ViewUtils.addContact(activity, "5550777", false);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        SelectContactActivity p = Robolectric.buildActivity(SelectContactActivity.class, pick).setup().get();
        click((AbsListView) p.findViewById(R.id.contact_list), positionOf(p, "Bob Baker"));
        Intent edit = shadowOf(p).getNextStartedActivity();
        assertEquals(NewEditContactActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("insert_contact", edit.getAction());
        assertEquals("5550777", edit.getStringExtra("phone"));
        assertEquals(((ContactData) p.contactAdapter.getItem(positionOf(p, "Bob Baker"))).contactId,
                edit.getIntExtra("CONTACT_ID", -1));
        assertTrue(p.isFinishing());

        // speed dial: an empty slot → "pick a contact"; single choice keeps only the last tap
        ActivityController<SpeedDialSettingActivity> c =
                Robolectric.buildActivity(SpeedDialSettingActivity.class).setup();
        SpeedDialSettingActivity dial = c.get();
        dial.onItemClick(null, null, 4, 4);
        click(findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()), 0);
        pick = shadowOf(dial).getNextStartedActivityForResult().intent;
        assertEquals(5, pick.getIntExtra("SELECT_TYPE", 0));
        p = Robolectric.buildActivity(SelectContactActivity.class, pick).setup().get();
        AbsListView list = (AbsListView) p.findViewById(R.id.contact_list);
        click(list, positionOf(p, "Alice Archer"));
        click(list, positionOf(p, "Carol Clark"));
        assertEquals(1, p.getConChecked().size());
        // in single choice the select-all place is "finish"
        p.findViewById(R.id.bottom_bar_selectall).performClick();
        shadowOf(dial).receiveResult(pick, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        c.pause().stop().destroy();
        assertEquals("5550103", com.evrotia.gopim.settings.AppPreferences.getInstance()
                .getString("key_dial_speeddial_5", ""));
    }

    /** The SIM card's phone book (content://icc/adn) as the telephony provider gives it. */
    public static class SimProvider extends android.content.ContentProvider {
        private final Cursor rows;

        public SimProvider(Cursor rows) {
            this.rows = rows;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }
}
