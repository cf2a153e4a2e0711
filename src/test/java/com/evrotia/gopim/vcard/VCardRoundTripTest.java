package com.evrotia.gopim.vcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;

import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.model.detail.ContactDetail;
import com.evrotia.gopim.model.detail.ContactEntry;
import com.evrotia.gopim.model.detail.EventEntry;
import com.evrotia.gopim.model.detail.OrganizationEntry;
import com.evrotia.gopim.model.detail.PhoneEntry;
import com.evrotia.gopim.testutil.ContactsTestProvider;
import com.evrotia.gopim.testutil.DataTestApp;
import com.evrotia.lib.pim.vcard.data.VCardDataBuilder;
import com.evrotia.lib.pim.vcard.data.VCardNode;
import com.evrotia.lib.pim.vcard.data.parse.VCardComposer;
import com.evrotia.lib.pim.vcard.data.parse.VCardParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A contact read from the provider written as vCard 3.0 and 2.1 (what VCardExportThread does per
 * contact), read back and saved (what VCardImportThread does per card).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class VCardRoundTripTest {

    private static void assertSame(ContactDetail a, ContactDetail b) {
        assertEquals(a.displayName, b.displayName);
        assertEquals(a.phones.size(), b.phones.size());
        for (int i = 0; i < a.phones.size(); i++) {
            PhoneEntry p = (PhoneEntry) a.phones.get(i);
            PhoneEntry q = (PhoneEntry) b.phones.get(i);
            assertEquals(p.number + p.type, q.number + q.type);
        }
        assertEquals(a.contactEntries.size(), b.contactEntries.size());
        ContactEntry e = (ContactEntry) b.contactEntries.get(0);
        assertEquals("1/2/wang@example.com", e.type + "/" + e.subType + "/" + e.value);
        OrganizationEntry o = (OrganizationEntry) b.organizations.get(0);
        assertEquals("环球公司/Manager", o.name + "/" + o.title);
        assertEquals(a.notes, b.notes);
        EventEntry ev = (EventEntry) b.events.get(0);
        assertEquals(Event.TYPE_BIRTHDAY + "1980-02-29", ev.type + ev.start);
        assertArrayEquals(a.photo, b.photo);
    }

    @Test
    public void contactWrittenAndReadBack() throws Exception {
        ContactsTestProvider.register();
        long raw = ContactsTestProvider.addContact("王小明", "+86 138 0013 8000");
        ContactsTestProvider.addData(raw, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "010-12345678", Phone.TYPE, Phone.TYPE_WORK);
        ContactsTestProvider.addData(raw, Email.CONTENT_ITEM_TYPE, Email.DATA, "wang@example.com", Email.TYPE, Email.TYPE_WORK);
        ContactsTestProvider.addData(raw, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, "环球公司", Organization.TITLE, "Manager",
                Organization.TYPE, Organization.TYPE_WORK);
        ContactsTestProvider.addData(raw, Note.CONTENT_ITEM_TYPE, Note.NOTE, "first; second, third\\\nnext line");
        ContactsTestProvider.addData(raw, Event.CONTENT_ITEM_TYPE, Event.START_DATE, "1980-02-29", Event.TYPE, Event.TYPE_BIRTHDAY);
        byte[] photo = new byte[300];
        for (int i = 0; i < photo.length; i++) {
            photo[i] = (byte) (i * 7);
        }
        ContactsTestProvider.addData(raw, Photo.CONTENT_ITEM_TYPE, Photo.PHOTO, photo);
        ContactDataManager cdm = ContactDataManager.getInstance();
        cdm.reload();
        ContactDetail detail = cdm.getContactManager().getContactDetail((int) raw);

        VCardComposer composer = new VCardComposer();
        String v30 = composer.composeEntry(detail, 2);
        String v21 = composer.composeEntry(detail, 1);
        assertTrue(v30, v30.startsWith("BEGIN:VCARD\r\nVERSION:3.0\r\n"));
        assertTrue(v21, v21.contains("FN;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:=E7=8E=8B"));

        VCardDataBuilder builder = new VCardDataBuilder();
        assertTrue(new VCardParser().parse(v30 + "\n" + v21, "UTF-8", builder));
        assertEquals(2, builder.cards.size());
        assertEquals("3.0", ((VCardNode) builder.cards.get(0)).version);
        assertEquals("2.1", ((VCardNode) builder.cards.get(1)).version);
        assertSame(detail, ContactDetail.fromCard((VCardNode) builder.cards.get(0), 0));
        ContactDetail back = ContactDetail.fromCard((VCardNode) builder.cards.get(1), 0);
        assertSame(detail, back);

        // An unterminated card is reported, the complete one before it is kept.
        VCardDataBuilder partial = new VCardDataBuilder();
        assertFalse(new VCardParser().parse(v30 + "BEGIN:VCARD\nFN:Cut\n", "UTF-8", partial));
        assertEquals(1, partial.cards.size());

        back.displayName = "王小明 2";
        back.phones.remove(1);
        ((PhoneEntry) back.phones.get(0)).number = "13911112222";
        assertTrue(cdm.saveContactDetail(back));
        cdm.reload();
        ContactData saved = cdm.findContactByNumber("13911112222");
        assertNotNull(saved);
        assertEquals("王小明 2", saved.primaryItem.data);
        ContactDetail reread = cdm.getContactManager().getContactDetail(saved.contactId);
        assertEquals(detail.notes, reread.notes);
        assertArrayEquals(photo, reread.photo);
    }
}
