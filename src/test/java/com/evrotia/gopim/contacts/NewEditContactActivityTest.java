package com.evrotia.gopim.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProvider;
import android.content.SyncAdapterType;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.robolectric.shadows.ShadowContentResolver;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.widget.CheckBox;
import com.evrotia.gopim.contacts.view.LinearListView;
import org.robolectric.shadows.ShadowDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.support.v4.app.DialogFragment;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.testutil.ContactsTestProvider;
import com.evrotia.gopim.testutil.DataTestApp;
import com.evrotia.gopim.testutil.ListDialogs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class NewEditContactActivityTest {

    @Before
    public void setUp() {
        ContactsTestProvider.register();
    }

    private static NewEditContactActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), NewEditContactActivity.class);
        return Robolectric.buildActivity(NewEditContactActivity.class, intent).setup().get();
    }

    /** Taps save and waits for SaveContactThread to report back. */
    static void save(NewEditContactActivity a) throws InterruptedException {
        a.findViewById(R.id.edit_save).performClick();
        for (int i = 0; i < 250 && !a.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    private static List<String> rows(String mimeType, String column) {
        List<String> out = new ArrayList<String>();
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] { column }, ContactsContract.Data.MIMETYPE + "=?", new String[] { mimeType },
                ContactsContract.Data._ID);
        while (c.moveToNext()) {
            out.add(c.getString(0));
        }
        c.close();
        return out;
    }

    @Test
    public void createsContactFromNumber() throws Exception {
        Intent intent = new Intent(NewEditContactActivity.INTENT_ACTION_CREATE_CONTACT);
        intent.putExtra("phone", "5550001");
        NewEditContactActivity a = open(intent);
        // the arrow opens the name parts, which make the display name
        a.findViewById(R.id.edit_name_arrow).performClick();
        ((EditText) a.findViewById(R.id.edit_given_name)).setText("Bob");
        ((EditText) a.findViewById(R.id.edit_family_name)).setText("Stone");
        // more info rows
        int[] entries = { R.id.addmore_address, R.id.addmore_company, R.id.addmore_nickname, R.id.addmore_website,
                R.id.addmore_note };
        for (int i = 0; i < entries.length; i++) {
            a.findViewById(R.id.edit_add_more).performClick();
            a.addMorePopup.popupWindow.getContentView().findViewById(entries[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            type((ListView) a.findViewById(R.id.edit_other_list), i, MORE[i][1]);
        }
        // "add more info" -> e-mail adds an e-mail row under the number
        a.findViewById(R.id.edit_add_more).performClick();
        a.addMorePopup.popupWindow.getContentView().findViewById(R.id.addmore_email).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) a.findViewById(R.id.edit_phone_list);
        assertEquals(2, list.getAdapter().getCount());
        type(list, 1, "bob@example.com");
        save(a);
        assertEquals("[Bob Stone]", rows(StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME).toString());
        for (int i = 0; i < entries.length; i++) {
            assertEquals("[" + MORE[i][1] + "]", rows(MORE[i][0], ContactsContract.Data.DATA1).toString());
        }
        assertEquals("[5550001]", rows(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER).toString());
        assertEquals("[bob@example.com]", rows(Email.CONTENT_ITEM_TYPE, Email.ADDRESS).toString());
    }

    /** Touch first: edits then reach the row. */
    static void type(ListView list, int position, String text) {
        EditText edit = (EditText) list.getChildAt(position).findViewById(R.id.edit_contact_content);
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        edit.setText(text);
    }

    private static final String[][] MORE = { { StructuredPostal.CONTENT_ITEM_TYPE, "1 Main St" },
            { Organization.CONTENT_ITEM_TYPE, "Acme" }, { Nickname.CONTENT_ITEM_TYPE, "Bobby" },
            { Website.CONTENT_ITEM_TYPE, "bob.example.com" }, { Note.CONTENT_ITEM_TYPE, "tall" },
            { Event.CONTENT_ITEM_TYPE, "1990-03-05" }, { Email.CONTENT_ITEM_TYPE, "ann@example.com" } };

    @Test
    public void editsContactAndAddsNumber() throws Exception {
        long id = ContactsTestProvider.addContact("Ann Lee", "5551234");
        // its other fields are kept
        for (String[] m : MORE) {
            ContactsTestProvider.addData(id, m[0], ContactsContract.Data.DATA1, m[1], ContactsContract.Data.DATA2, 1);
        }
        ContactsTestProvider.addData(id, Im.CONTENT_ITEM_TYPE, Im.DATA, "ann.lee", Im.PROTOCOL, Im.PROTOCOL_SKYPE);
        ContactDataManager.getInstance().reload();
        Intent intent = new Intent("insert_contact");
        intent.putExtra("CONTACT_ID", (int) id);
        intent.putExtra("phone", "5559999");
        NewEditContactActivity a = open(intent);
        EditText name = (EditText) a.findViewById(R.id.edit_display_name);
        assertEquals("Ann Lee", name.getText().toString());
        name.setText("Ann Berg");
        ((CheckBox) a.findViewById(R.id.edit_favourite)).setChecked(true);
        save(a);
        assertEquals("[Ann Berg]", rows(StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME).toString());
        assertEquals("[5551234, 5559999]", rows(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER).toString());
        for (String[] m : MORE) {
            assertEquals("[" + m[1] + "]", rows(m[0], ContactsContract.Data.DATA1).toString());
        }
        assertEquals("[1, 1]", rows(Phone.CONTENT_ITEM_TYPE, ContactsContract.Data.STARRED).toString());
        assertEquals("[" + Im.PROTOCOL_SKYPE + "]", rows(Im.CONTENT_ITEM_TYPE, Im.PROTOCOL).toString());
        // the editor shows the account-less contact under Phone, but it stays without an account
        assertEquals("[null, null]", rows(Phone.CONTENT_ITEM_TYPE, RawContacts.ACCOUNT_NAME).toString());
    }

    @Test
    public void repickedDateIsSavedFormatted() throws Exception {
        long id = ContactsTestProvider.addContact("Ann Lee", "5551234");
        ContactsTestProvider.addData(id, Event.CONTENT_ITEM_TYPE, Event.START_DATE, "1990-03-05", Event.TYPE,
                Event.TYPE_ANNIVERSARY);
        ContactDataManager.getInstance().reload();
        Intent intent = new Intent("insert_contact");
        intent.putExtra("CONTACT_ID", (int) id);
        NewEditContactActivity a = open(intent);
        // the date is the only other row: a tap opens its picker
        ListView others = (ListView) a.findViewById(R.id.edit_other_list);
        others.getChildAt(0).findViewById(R.id.edit_contact_content).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1991, 3, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        save(a);
        assertEquals("[1991-04-06]", rows(Event.CONTENT_ITEM_TYPE, Event.START_DATE).toString());
    }

    /** Taps the photo and then the picker's row: 0 gallery, 1 camera, 2 remove. */
    private static ListView photoPicker(NewEditContactActivity a) {
        a.findViewById(R.id.edit_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("edit photo");
        return (ListView) d.getView().findViewById(R.id.dialog_listview);
    }

    @Test
    public void setsPhotoFromGalleryAndRemovesIt() throws Exception {
        long id = ContactsTestProvider.addContact("Ann Lee", "5551234");
        ContactDataManager.getInstance().reload();
        Intent intent = new Intent();
        intent.putExtra("CONTACT_ID", (int) id);
        NewEditContactActivity a = open(intent);
        photoPicker(a).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/5");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(a.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        save(a);
        assertEquals(1, rows(Photo.CONTENT_ITEM_TYPE, Photo._ID).size());
        // shown on the details
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        assertEquals(8, ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.detail_photo)).getDrawable())
                .getBitmap().getWidth());

        a = open(intent);
        ListView picker = photoPicker(a);
        assertEquals(3, picker.getAdapter().getCount());
        picker.performItemClick(null, 2, 2);
        save(a);
        assertEquals(0, rows(Photo.CONTENT_ITEM_TYPE, Photo._ID).size());
    }

    @Test
    public void mergesContactsIntoFirst() throws Exception {
        long first = ContactsTestProvider.addContact("Ann Lee", "5551234");
        long second = ContactsTestProvider.addContact("Ann Lee", "5554321");
        ContactDataManager.getInstance().reload();
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add((int) first);
        ids.add((int) second);
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("MERGE_CONTACT_LIST", ids);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        save(open(intent));
        assertEquals("[Ann Lee]", rows(StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME).toString());
        assertEquals("[5551234, 5554321]", rows(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER).toString());
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI, null, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void createsContactWithGroupFavouriteAndBirthday() throws Exception {
        ContentValues g = new ContentValues();
        g.put(ContactsContract.Groups.TITLE, "Family");
        long groupId = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(ContactsContract.Groups.CONTENT_URI, g));
        ContactDataManager.getInstance().reload();
        Intent intent = new Intent(NewEditContactActivity.INTENT_ACTION_CREATE_CONTACT);
        intent.putExtra("phone", "5550002");
        NewEditContactActivity a = open(intent);
        ((EditText) a.findViewById(R.id.edit_display_name)).setText("Cy Moss");
        // group row -> picker -> tick "Family" -> sure
        LinearListView content = (LinearListView) a.findViewById(R.id.edit_content_list);
        content.getChildAt(0).performClick();
        ListDialogs.choose(a, "select group", 0);
        ((CheckBox) a.findViewById(R.id.edit_favourite)).setChecked(true);
        // more info -> birthday -> date picker
        a.findViewById(R.id.edit_add_more).performClick();
        a.addMorePopup.popupWindow.getContentView().findViewById(R.id.addmore_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        save(a);
        assertEquals("[" + groupId + "]", rows(GroupMembership.CONTENT_ITEM_TYPE, GroupMembership.GROUP_ROW_ID).toString());
        assertEquals("[1990-3-5]", rows(Event.CONTENT_ITEM_TYPE, Event.START_DATE).toString());
        Cursor c = a.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[] { ContactsContract.Contacts.STARRED }, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        c.close();
    }

    @Test
    public void setsPhotoFromCamera() throws Exception {
        Intent intent = new Intent(NewEditContactActivity.INTENT_ACTION_CREATE_CONTACT);
        intent.putExtra("phone", "5550003");
        NewEditContactActivity a = open(intent);
        ((EditText) a.findViewById(R.id.edit_display_name)).setText("Dee Park");
        MediaTestProvider media = Robolectric.buildContentProvider(MediaTestProvider.class)
                .create(MediaStore.AUTHORITY).get();
        photoPicker(a).performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // as on a device (target < 30) the file uri went through the media scanner; the camera
        // writes its picture to the file behind that content uri and answers without data
        assertEquals(a.photoPath, media.scanned.getPath());
        OutputStream file = new FileOutputStream(media.scanned);
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        file.close();
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
        save(a);
        Cursor c = a.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] { Photo.PHOTO },
                ContactsContract.Data.MIMETYPE + "=?", new String[] { Photo.CONTENT_ITEM_TYPE }, null);
        assertTrue(c.moveToFirst());
        byte[] photo = c.getBlob(0);
        c.close();
        assertEquals(256, BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth());
    }

    /**
     * Stand-in for the media provider: one internal ringtone "Bell" (id 7); MediaStore.scanFile
     * (call "scan_file") gives the file a content uri.
     */
    public static class MediaTestProvider extends ContentProvider {
        File scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = new File(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.getPathSegments().contains("internal")) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = projection[i].equals(MediaStore.Audio.Media._ID) ? (Object) 7 : "Bell";
                }
                c.addRow(row);
            }
            return c;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void savesChosenRingtoneAndAccount() throws Exception {
        Robolectric.buildContentProvider(MediaTestProvider.class).create(MediaStore.AUTHORITY);
        ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[] {
                new SyncAdapterType(ContactsContract.AUTHORITY, "com.example.sync", true, true) });
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("ann@example.com", "com.example.sync"));
        Intent intent = new Intent(NewEditContactActivity.INTENT_ACTION_CREATE_CONTACT);
        intent.putExtra("phone", "5550004");
        NewEditContactActivity a = open(intent);
        ((EditText) a.findViewById(R.id.edit_display_name)).setText("Eve Hart");
        LinearListView content = (LinearListView) a.findViewById(R.id.edit_content_list);
        // ringtone row -> picker: row 0 "none", row 1 "Bell" -> sure
        content.getChildAt(1).performClick();
        ListDialogs.choose(a, "select ringtone", 1);
        // save-in row -> Phone, SIM, then the synced account
        content.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ContactTypeDialog type = (ContactTypeDialog) a.getSupportFragmentManager().findFragmentByTag("select save in");
        assertEquals(3, type.adapter.getCount());
        ((ListView) type.getView().findViewById(R.id.dialog_listview)).performItemClick(null, 2, 2);
        save(a);
        Cursor c = a.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, new String[] {
                RawContacts.ACCOUNT_TYPE, RawContacts.ACCOUNT_NAME }, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("com.example.sync ann@example.com", c.getString(0) + " " + c.getString(1));
        c.close();
        c = a.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[] { ContactsContract.Contacts.CUSTOM_RINGTONE }, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("content://media/internal/audio/media/7", c.getString(0));
        c.close();
    }
}
