/*
 * Loads contacts from the platform contacts provider into in-memory indexes and writes contact
 * changes back through a ContentResolver. reload clears every index, then reads raw contacts,
 * contact rows, data rows, phone numbers and group memberships in that order; each later pass only
 * adds to ContactData entries the raw-contact pass created, and broadcast intents announce
 * finished stages. Lookups such as findContactByNumber, getContactByName and the group helpers
 * read those indexes without querying again, so they reflect the last reload. Most write methods
 * build selections or ContentProviderOperation batches and print exceptions instead of throwing.
 * The retry path for a failed load shares a counter and a Timer with loadRawContacts.
 */
package com.evrotia.gopim.contacts.data;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.SparseArray;

import com.evrotia.gopim.model.detail.AccountEntry;
import com.evrotia.gopim.model.detail.ContactDetail;
import com.evrotia.gopim.model.detail.ContactEntry;
import com.evrotia.gopim.model.detail.EventEntry;
import com.evrotia.gopim.model.detail.OrganizationEntry;
import com.evrotia.gopim.model.detail.PhoneEntry;
import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.settings.AppPreferences;
import com.evrotia.gopim.util.Logger;
import com.evrotia.gopim.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * reload and most write methods are synchronized on this instance; the lookup methods and
 * filterVisibleContacts are not, and read the index fields directly, so a call made during reload
 * can see partly filled maps.
 */
public class ContactsManager {
	
	/**
	 * Every ContactData built by the raw-contact pass, added after loadContactDetails in ascending
	 * contact id order, which is the key order SparseArray keeps.
	 */
	private ArrayList contactList = null;
	/**
	 * Contacts of enabled accounts only, rebuilt by filterVisibleContacts; the group and starred
	 * helpers iterate this list, not contactList.
	 */
	private ArrayList visibleContacts = null;
	/**
	 * Contact id to ContactData; it is the one place entries are created during a load, and the
	 * other maps point into it.
	 */
	private SparseArray contactsById = null;
	/**
	 * Phone number with spaces and dashes removed, mapped to the first contact that had it; later
	 * contacts with the same number do not replace it.
	 */
	private Map contactsByNumber = null;
	/**
	 * Last seven characters of a numeric or plus-prefixed number, mapped to the first contact seen
	 * with that suffix; used when a full number is not found.
	 */
	private Map contactsByShortNumber = null;
	/**
	 * Trimmed and normalized display name to the first contact loaded with it.
	 */
	private Map contactsByName = null;
	/**
	 * Bucket label to its contacts: the account name, or Phone or SIM as chosen in
	 * loadRawContacts.
	 */
	private Map contactsByAccount = null;
	private ContentResolver resolver = null;
	/**
	 * Column 1 is read as the photo blob in getPhoto.
	 */
	private final String[] PHOTO_PROJECTION = new String[] {
			Photo._ID, Photo.PHOTO
		};
	/**
	 * ContactNames entries from ViewUtils.loadScoredItems; hasAccount matches account names
	 * against their prefix field.
	 */
	ArrayList scoredItems = null;
	/**
	 * Used only by setReadLocked; while it is null, locking calls do nothing.
	 */
	ReentrantReadWriteLock lock = null;
	/**
	 * Set once createMyContactsGroup has run, so the group lookup happens once per instance, for
	 * the first account it is called with.
	 */
	private boolean groupChecked = false;
	private boolean hasMyContactsGroup = false;
	/**
	 * SOURCE_ID of the first syncing group found by createMyContactsGroup, or -1.
	 */
	private long myContactsGroupId = -1;
	/**
	 * Row id of a group inserted by createMyContactsGroup, or -1.
	 */
	private long createdGroupId = -1;
	/**
	 * Number of retries scheduled since the last successful raw-contact load; any value above zero
	 * means a retry is pending.
	 */
	private AtomicInteger loadRetryCount = new AtomicInteger(0);
	/**
	 * Created lazily by scheduleLoad and cancelled and dropped once a load succeeds.
	 */
	private Timer loadTimer = null;
	/**
	 * getRecentContacts sorts by the second column ascending and walks the cursor from the end.
	 */
	private final static String[] PROJECTION_LAST_CONTACTED = new String[] {
		Phone._ID, Contacts.LAST_TIME_CONTACTED
	};
	/**
	 * Indexes read by loadRawContacts: 0 raw contact id into version, 1 contact id, 2 display
	 * name, 3 STARRED into sourceType, 4 account name into sortKey, 5 account type into
	 * phoneticName.
	 */
	private static final String[] RAW_CONTACT_PROJECTION = new String[]{
			RawContacts._ID,
			Data.CONTACT_ID,
			Data.DISPLAY_NAME,
			Contacts.STARRED,
			RawContacts.ACCOUNT_NAME,
			RawContacts.ACCOUNT_TYPE
	};
	/**
	 * Read as 0 contact id, 1 PHOTO_ID into lastModified, 2 HAS_PHONE_NUMBER into sortOrder.
	 */
	private static final String[] CONTACT_PROJECTION = new String[]{
			Contacts._ID,
			Contacts.PHOTO_ID,
			Contacts.HAS_PHONE_NUMBER
	};
	/**
	 * Read as 0 contact id and 1 group row id.
	 */
	private static final String[] GROUP_MEMBERSHIP_PROJECTION = new String[] {
		GroupMembership.CONTACT_ID,
		GroupMembership.GROUP_ROW_ID
	};
	private static final String[] PHONE_PROJECTION = new String[] {
		Phone.CONTACT_ID,
		Phone.NUMBER
	};
	/**
	 * Column 1 is the value and column 2 the MIME type that loadDataItems chooses on.
	 */
	private static final String[] DATA_PROJECTION = new String[] {
		Data.CONTACT_ID,
		Data.DATA1,
		Data.MIMETYPE
	};
	/**
	 * Only column 0 is read; the query itself filters on the cached name.
	 */
	private static final String[] CALL_LOG_PROJECTION = new String[] {
		CallLog.Calls.NUMBER,
		CallLog.Calls.CACHED_NAME
	};
	/**
	 * Placeholder contacts for call-log numbers that match no cached contact, rebuilt by
	 * loadCallLog; null until it first finds a number.
	 */
	private ArrayList callLogContacts = null;
	/**
	 * getContactDetail reads these by position: 3 to 8 are DATA1 to DATA6, 9 is DATA15, 10 to 12
	 * are DATA7 to DATA9, so a new column must go at the end or every index there shifts.
	 */
	private static final String[] DETAIL_PROJECTION = new String[] {
		Data.CONTACT_ID,
		Data.MIMETYPE,
		Data.IS_PRIMARY,
		Data.DATA1,
		Data.DATA2,
		Data.DATA3,
		Data.DATA4,
		Data.DATA5,
		Data.DATA6,
		Data.DATA15,
		Data.DATA7,
		Data.DATA8,
		Data.DATA9,
		Data._ID,
		Data.STARRED,
		RawContacts.ACCOUNT_NAME,
		RawContacts.ACCOUNT_TYPE,
		Data.CUSTOM_RINGTONE,
		Data.TIMES_CONTACTED,
		Data.RAW_CONTACT_ID,
		Data.DISPLAY_NAME
	};
	
	/**
	 * The resolver comes from the application singleton, so GOPimApp must be set up before this
	 * constructor runs.
	 */
	public ContactsManager(){
		resolver = GOPimApp.getInstances().getContentResolver();
		loadRetryCount.set(0);
	}

	/**
	 * Returns 0 when raw contacts were read, or -1 when the provider gave none, in which case a
	 * retry has been scheduled. refreshAccounts must fill scoredItems before loadRawContacts
	 * buckets by account, and loadContactDetails must set sortOrder before filterVisibleContacts
	 * filters on it; the data, phone and group passes run after the visible list is announced.
	 */
	public synchronized int reload(){
		// Each index is created on first use and cleared on later calls, so entries from the
		// previous load are dropped, not merged.
		if(contactsById == null){
			contactsById = new SparseArray();
		}
		contactsById.clear();
		if(contactsByNumber == null){
			contactsByNumber = new HashMap();
		}
		contactsByNumber.clear();
		if(contactsByShortNumber == null){
			contactsByShortNumber = new HashMap();
		}
		contactsByShortNumber.clear();
		if(contactsByName == null){
			contactsByName = new HashMap();
		}
		contactsByName.clear();
		if(contactList == null){
			contactList = new ArrayList();
		}
		contactList.clear(); 
		if(contactsByAccount == null){
			contactsByAccount = new HashMap();
		}
		contactsByAccount.clear();
		refreshAccounts();
		
		int loadResult = loadRawContacts();
		loadContactDetails();
		// SparseArray iterates in key order, so contactList ends up sorted by ascending contact
		// id.
		for(int i = 0; i < contactsById.size(); i ++){
			contactList.add(contactsById.valueAt(i));
		}
		
		filterVisibleContacts();
		loadDataItems();
		loadPhoneNumbers();
		loadGroupMemberships();
		// The call-log pass is requested by broadcast instead of being run here; loadCallLog
		// relies on the number maps filled above.
		GOPimApp.getInstances().sendBroadcast(new Intent("ACTION_START_READ_CALLLOG"));
		
		return loadResult;
	}
	
	/**
	 * Builds one ContactData per contact id from raw contacts that are not deleted. Rows come
	 * sorted by contact id, and when a contact has several raw contacts only the first row creates
	 * the entry, so version holds that raw contact's id and the other rows are skipped.
	 */
	private int loadRawContacts(){
		int result = -1;
		Cursor cursor = resolver.query(
				RawContacts.CONTENT_URI,
				RAW_CONTACT_PROJECTION, Data.DELETED + " = 0", null, Data.CONTACT_ID);
		// An empty result counts as a failed load: the cursor is closed, a retry is scheduled and
		// -1 is returned.
		if(cursor == null || !cursor.moveToFirst()){
			if(cursor != null){
				cursor.close();
			}
			scheduleLoad();
			return result;
		}
		// A retry was pending, so this success ends the retry cycle: listeners are told to
		// refresh, the counter goes back to 0 and the timer is cancelled and dropped so
		// scheduleLoad creates a new one next time.
		if(hasPendingLoad()){
			GOPimApp.getInstances().sendBroadcast(new Intent("ACTION_UPDATE_CALLLOG_SMS_CONTACTS_MANUALLY"));
			resetLoadCount();
			if(loadTimer != null){
				loadTimer.cancel();
				loadTimer = null;
			}
		}
		result = 0;
		// Records that a load succeeded, which makes scheduleLoad stop scheduling retries; an
		// IllegalArgumentException from the preference store is ignored.
		try{
			AppPreferences.getInstance().putBoolean("key_if_had_loaded_contacts_successed", true);
		}catch(IllegalArgumentException e){
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int contactId = cursor.getInt(1);
			// A non-null entry means an earlier raw contact of the same contact was already read,
			// and this row is skipped.
			ContactData contactData = (ContactData)contactsById.get(contactId);
			if(contactData == null){
				contactData = new ContactData();
				contactData.contactId = contactId;
				contactData.version = cursor.getInt(0);
				contactData.sourceType = cursor.getInt(3);
				contactData.sortKey = cursor.getString(4);
				contactData.phoneticName = cursor.getString(5);
				// The bucket falls back to Phone when the account name is null, contains phone or
				// pcsc in any case, or is not a known account in scoredItems. Example: an account
				// name absent from scoredItems goes to the Phone bucket whatever its type.
				if(contactData.sortKey == null || contactData.sortKey.toLowerCase().contains("phone") 
						|| contactData.sortKey.toLowerCase().contains("pcsc") || !hasAccount(contactData.sortKey)){
					contactData.sortKey = "Phone";
				}
				// An account type containing lowercase sim overrides the bucket with SIM and sets
				// starred, whatever the STARRED column held; the check is case-sensitive, so a
				// type with SIM in capitals does not match.
				if(contactData.phoneticName != null && contactData.phoneticName.contains("sim")){
					contactData.sortKey = "SIM";
					contactData.starred = true;
				}
				if(!contactsByAccount.containsKey(contactData.sortKey)){
					ArrayList list = new ArrayList();
					contactsByAccount.put(contactData.sortKey, list);
				}
				ArrayList list = (ArrayList)contactsByAccount.get(contactData.sortKey);
				list.add(contactData);
				if(contactData.primaryItem == null)
				{
					contactData.primaryItem = new ContactDataItem();
					// kind 1: name item
					contactData.primaryItem.kind = 1;
				}
				// A null display name becomes the empty string, so the name map can hold one entry
				// under the empty key.
				String name = cursor.getString(2);
				if(name != null){
					contactData.primaryItem.data = name.trim();
				}else{
					contactData.primaryItem.data = "";
				}
				// normalizeDataItem runs before the name map is keyed, so getContactByName must be
				// given the name in its normalized form.
				ViewUtils.normalizeDataItem(contactData.primaryItem);
				contactsById.put(contactId, contactData);
				// The first contact with a given name keeps the key; later namesakes are reachable
				// only by id.
				if(!contactsByName.containsKey(contactData.primaryItem.data)){
					contactsByName.put(contactData.primaryItem.data, contactData);
				}
			}
			cursor.moveToNext();
		}
		cursor.close();
		return result;
	}
	
	/**
	 * Adds contact-level columns to cached entries; rows for contacts not created by
	 * loadRawContacts are skipped.
	 */
	private void loadContactDetails(){
		Cursor cursor = resolver.query(
				Contacts.CONTENT_URI, 
				CONTACT_PROJECTION, null, null, Contacts._ID);
		if (cursor != null && cursor.moveToFirst()) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				int id = cursor.getInt(0);
				ContactData contactData = (ContactData)contactsById.get(id);
				if(contactData != null){
					contactData.lastModified = cursor.getLong(1);
					// A PHOTO_ID below 1 becomes -1, the value getPhotoId and setPhoto treat as no
					// photo.
					if(contactData.lastModified < 1){
						contactData.lastModified = -1;
					}
				
					// HAS_PHONE_NUMBER; the phone-only filters keep contacts where this is 1.
					contactData.sortOrder = cursor.getInt(2);
				}
				cursor.moveToNext();
			}
			cursor.close();
		}else if(cursor != null){
			cursor.close();
		}
	}
	
	/**
	 * Rebuilds group ids from membership rows. Only contacts in visibleContacts have their ids
	 * cleared first; an entry outside that list is not cleared before addGroupId is called for it
	 * again. ACTION_GROUP_READ_FINISHED is sent only when at least one membership row exists.
	 */
	public void loadGroupMemberships(){
		if(visibleContacts != null && visibleContacts.size() > 0){
			Iterator it = visibleContacts.iterator();
			while(it.hasNext()){
				ContactData contactData = (ContactData)(it.next());
				if(contactData.groupIds != null){
					contactData.groupIds.clear();
				}
			}
		}
		Cursor cursor = resolver.query(Data.CONTENT_URI, GROUP_MEMBERSHIP_PROJECTION, 
				Data.MIMETYPE + " = " + "'" + GroupMembership.CONTENT_ITEM_TYPE + "'", null, Data.CONTACT_ID);
		if (cursor != null && cursor.moveToFirst()) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				int id = cursor.getInt(0);
				ContactData contactData = (ContactData)contactsById.get(id);
				if(contactData != null){
					// Column 1 is the group's row id.
					contactData.addGroupId(cursor.getInt(1));
				}
				cursor.moveToNext();
			}
			cursor.close();
			GOPimApp.getInstances().sendBroadcast(new Intent("ACTION_GROUP_READ_FINISHED"));
		}else if(cursor != null){
			cursor.close();
		}
	}
	
	/**
	 * Attaches nickname, note, organization and postal rows to each cached contact as items in its
	 * email list, tagged kind 7, 8, 9 and 4; other MIME types and blank values are skipped. These
	 * kinds are the ones updateContact maps back to MIME types.
	 */
	private void loadDataItems(){
		Cursor cursor = resolver.query(Data.CONTENT_URI, DATA_PROJECTION, null, null, Data.CONTACT_ID);
		if (cursor != null && cursor.moveToFirst()) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				int id = cursor.getInt(0);
				ContactData contactData = (ContactData)contactsById.get(id);
				if(contactData != null){
					String data = cursor.getString(1);
					String mimeType = cursor.getString(2);
					// Blank values are skipped, but a kept value is stored untrimmed.
					if(data != null && data.trim().length() != 0){
						if(mimeType.equals(Nickname.CONTENT_ITEM_TYPE)){
							ContactDataItem item = new ContactDataItem();
							item.kind = 7;
							item.data = data;
							ViewUtils.normalizeDataItem(item);
							contactData.addEmail(item);
						}else if(mimeType.equals(Note.CONTENT_ITEM_TYPE)){
							ContactDataItem item = new ContactDataItem();
							item.kind = 8;
							item.data = data;
							ViewUtils.normalizeDataItem(item);
							contactData.addEmail(item);
						}else if(mimeType.equals(Organization.CONTENT_ITEM_TYPE)){
							ContactDataItem item = new ContactDataItem();
							item.kind = 9;
							item.data = data;
							ViewUtils.normalizeDataItem(item);
							contactData.addEmail(item);
						}else if(mimeType.equals(StructuredPostal.CONTENT_ITEM_TYPE)){
							ContactDataItem item = new ContactDataItem();
							item.kind = 4;
							item.data = data;
							ViewUtils.normalizeDataItem(item);
							contactData.addEmail(item);
						}
					}
				}
				cursor.moveToNext();
			}
			cursor.close();
		}else if(cursor != null){
			cursor.close();
		}
	}
	
	/**
	 * Reads every phone row and fills both number indexes. A number the contact already has is
	 * skipped, and ACTION_DATA_READ_FINISHED is sent only if at least one phone row exists.
	 */
	private void loadPhoneNumbers(){
		Cursor cursor = resolver.query(
				Data.CONTENT_URI, PHONE_PROJECTION, 
				Data.MIMETYPE + " = " + "'" + Phone.CONTENT_ITEM_TYPE + "'", null, Phone.CONTACT_ID);
		if (cursor != null && cursor.moveToFirst()) {
			int cindex = 0;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				int id = cursor.getInt(cindex);
				ContactData contactData = (ContactData)contactsById.get(id);
				if(contactData != null){
					String data = cursor.getString(1);
					if(data != null){
						// Spaces and dashes are removed before any index is keyed; example: 12-34
						// 567 is stored as 1234567.
						data = data.trim().replaceAll(" ", "").replaceAll("-", "");
						if(data.length() != 0 && !contactData.hasPhone(data)){
							ContactDataItem item = new ContactDataItem();
							item.kind = 2;
							item.data = data;
							contactData.addPhone(item); 
							if(!contactsByNumber.containsKey(item.data)){
								contactsByNumber.put(item.data, contactData);
							}
							int length = data.length();
							// Only numeric or plus-prefixed numbers of at least seven characters
							// get a short key. Example: 0201234567 has length 10, so substring(3)
							// yields 1234567.
							if(isPhoneNumber(data) && length > 6){
								// index by the last seven digits
								String shortNumber = data.substring(length - 7);
								if(!contactsByShortNumber.containsKey(shortNumber)){
									contactsByShortNumber.put(shortNumber, contactData);
								}
							}
						}
					}
				}
				cursor.moveToNext();
			}
			cursor.close();
			GOPimApp.getInstances().sendBroadcast(new Intent("ACTION_DATA_READ_FINISHED"));
		}else if(cursor != null){
			cursor.close();
		}
	}
	
	/**
	 * Rebuilds visibleContacts from contactsByAccount in the order the enabled names are listed,
	 * and does nothing before the first reload. With no enabled names the list is left empty and
	 * no broadcast is sent. With the phone-only preference on, the field is replaced by a new
	 * filtered list, so a list obtained earlier from getVisibleContacts no longer follows it.
	 */
	public void filterVisibleContacts(){
		if(contactsByAccount != null)
		{
			AppPreferences prefs = AppPreferences.getInstance();
			ArrayList enabledAccounts = prefs.getEnabledNames();
			if(visibleContacts == null){
				visibleContacts = new ArrayList();
			}
			visibleContacts.clear();
			if(enabledAccounts == null || enabledAccounts.size() == 0){
				return;
			}
			Iterator it = enabledAccounts.iterator();
			while(it.hasNext()){
				String accountName = (String)it.next();
				ArrayList contactsByAccountList = (ArrayList)contactsByAccount.get(accountName);
				if(contactsByAccountList != null && contactsByAccountList.size() > 0){
					visibleContacts.addAll(contactsByAccountList);
				}
			}
			if(prefs.getBoolean("key_contact_show_have_phone_number", false)){
				ArrayList phoneContacts = new ArrayList();
				Iterator cit = visibleContacts.iterator();
				while(cit.hasNext()){
					ContactData contact = (ContactData)(cit.next());
					if(contact.sortOrder == 1){
						phoneContacts.add(contact);
					}
				}
				visibleContacts = phoneContacts;
			}
			GOPimApp.getInstances().sendBroadcast(new Intent("ACTION_CONTACTS_READ_FINISHED"));
		}
	}

	/**
	 * Builds a fresh list like filterVisibleContacts, but skips every enabled name containing sim
	 * in any case, which takes in the SIM bucket, and sends no broadcast; visibleContacts is left
	 * untouched.
	 */
	public ArrayList getContactsWithoutSim(){
		ArrayList contacts = new ArrayList();
		if(contactsByAccount == null || contactsByAccount.size() == 0){
			return contacts;
		}
		AppPreferences prefs = AppPreferences.getInstance();
		ArrayList enabledAccounts = prefs.getEnabledNames();
		if(enabledAccounts == null || enabledAccounts.size() == 0){
			return contacts;
		}
		contacts.clear();
		Iterator it = enabledAccounts.iterator();
		while(it.hasNext()){
			String accountName = (String)it.next();
			if(!accountName.toLowerCase().contains("sim")){
				ArrayList contactsByAccountList = (ArrayList)contactsByAccount.get(accountName);
				if(contactsByAccountList != null && contactsByAccountList.size() > 0){
					contacts.addAll(contactsByAccountList);
				}
			}
		}
		if(prefs.getBoolean("key_contact_show_have_phone_number", false)){
			ArrayList phoneContacts = new ArrayList();
			Iterator cit = contacts.iterator();
			while(cit.hasNext()){
				ContactData contact = (ContactData)(cit.next());
				if(contact.sortOrder == 1){
					phoneContacts.add(contact);
				}
			}
			contacts = phoneContacts;
		}
		return contacts;
	}
	
	/**
	 * Returns the live field, null before the first filterVisibleContacts.
	 */
	public ArrayList getVisibleContacts(){
		return visibleContacts;
	}
	
	/**
	 * Tries the exact key first, then the last seven characters. The number is looked up as given
	 * while keys had spaces and dashes removed, so callers should pass it in that form. Example:
	 * 0201234567 not found whole is retried as 1234567.
	 */
	public ContactData findContactByNumber(String number){
		if(number == null){
			return null;
		}
		int length = number.length();
		if(length == 0){
			return null;
		}
		ContactData contactData = null;
		if(contactsByNumber != null && contactsByNumber.containsKey(number)){
			contactData = (ContactData)(contactsByNumber.get(number));
		}
		// Requiring length above 6 keeps the substring start at 0 or more.
		if(contactData == null && length > 6){
			contactData = findContactByShortNumber(number.substring(length - 7));
		}
		return contactData;
	}
	
	/**
	 * Rejects suffixes that are neither all digits nor plus-prefixed, the same test used when the
	 * keys were built.
	 */
	private ContactData findContactByShortNumber(String shortNumber){
		if(shortNumber == null || shortNumber.length() == 0){
			return null;
		}
		if(!isPhoneNumber(shortNumber)){
			return null;
		}
		if(contactsByShortNumber != null && contactsByShortNumber.containsKey(shortNumber)){
			return (ContactData)(contactsByShortNumber.get(shortNumber));
		}
		return null;
	}
	
	/**
	 * Sets STARRED on every listed contact with one IN selection built by ViewUtils.joinIds.
	 * Update errors are printed, the caller's list is cleared afterwards in every case, and the
	 * cache keeps the old value until the next reload.
	 */
	public synchronized void setStarred(List contactIds, boolean starred){
		String ids = ViewUtils.joinIds(contactIds);
		ContentValues values = new ContentValues();
		if(starred){
			values.put(Contacts.STARRED, 1);
		}else{
			values.put(Contacts.STARRED, 0);
		}
		try{
			resolver.update(	
					Contacts.CONTENT_URI, 
					values, Contacts._ID + " IN (" + ids + ")",
					null);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		contactIds.clear();
	}
	
	public ContactData getContact(int contactId){
		if(contactsById != null){
			return (ContactData)(contactsById.get(contactId));
		}
		return null;
	}
	
	/**
	 * Deletes all raw contacts of the given contact ids and returns true when any row was removed.
	 * Provider exceptions are not caught here, and the cache keeps the entries until the next
	 * reload.
	 */
	public synchronized boolean deleteContacts(List contactIds){
		String ids = ViewUtils.joinIds(contactIds);
		int count = resolver.delete(
				RawContacts.CONTENT_URI, RawContacts.CONTACT_ID + " IN (" + ids + ")", null);
		if(count > 0){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the cached PHOTO_ID stored in lastModified, or -1 when nothing is cached, the id is
	 * unknown or there is no photo; setPhoto uses it as the Data row id of the photo to update.
	 */
	public long getPhotoId(int contactId){
		if(contactsById == null){
			return -1;
		}
		ContactData contactData = (ContactData)(contactsById.get(contactId));
		if(contactData == null){
			return -1;
		}
		return contactData.lastModified;
	}
	
	/**
	 * Replaces the contact's group memberships: all its membership rows are deleted, then one row
	 * per group id is inserted under the cached raw contact id in a single batch. groupIds must
	 * hold Integer values. An uncached contact or a null list leaves everything unchanged, and an
	 * empty list only deletes.
	 */
	public synchronized void setGroupMemberships(int contactId, List groupIds){
		int version = getRawContactId(contactId);
		if(version == -1 || groupIds == null){
			return;
		}
		ArrayList operations = new ArrayList();
		Iterator it = groupIds.iterator();
		while(it.hasNext()){
			int groupId = ((Integer)(it.next())).intValue();
			operations.add(
					ContentProviderOperation.newInsert(Data.CONTENT_URI)
							        .withValue(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE)
							        .withValue(GroupMembership.GROUP_ROW_ID, groupId)
							        .withValue(Data.RAW_CONTACT_ID, version)
							        .build());
		}
		try{
			resolver.delete(
					Data.CONTENT_URI, 
					Data.MIMETYPE + "='" + GroupMembership.CONTENT_ITEM_TYPE +  "' and " + Data.CONTACT_ID + "=" + contactId,
					null);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		try{
			resolver.applyBatch(ContactsContract.AUTHORITY, operations);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns the raw contact id held in version, the first raw contact loadRawContacts read for
	 * this contact, or -1.
	 */
	public int getRawContactId(int contactId){
		if(contactsById == null){
			return -1;
		}
		ContactData contactData = (ContactData)(contactsById.get(contactId));
		if(contactData == null){
			return -1;
		}
		return contactData.version;
	}
	
	/**
	 * Queries the provider, not the cache, so it returns every raw contact of the contact, each id
	 * once. Returns null when the query throws or gives no cursor, and an empty list when no rows
	 * match.
	 */
	public ArrayList getRawContactIds(int contactId){
		String[] projection = new String[]{
				RawContacts._ID
		};
		Cursor cursor = null;
		try{
			cursor = resolver.query(
					RawContacts.CONTENT_URI, 
					projection, 
					RawContacts.CONTACT_ID + " = " + contactId,
					null, 
					RawContacts.CONTACT_ID);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		if(cursor == null){
			return null;
		}
		ArrayList ids = new ArrayList();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            // The int is boxed to Integer, and contains compares by equals.
            if(!ids.contains(id)){
            	ids.add(id);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return ids;
	}

	/**
	 * Sets the aggregation mode on one raw contact row and returns true when a row changed; id
	 * must not be null, since comparing it with -1 unboxes it.
	 */
	public synchronized boolean setAggregationMode(Long id, int mode){
		boolean result = false;
		if(id == -1){
			return result;
		}
		ContentValues values = new ContentValues();
		values.put(RawContacts.AGGREGATION_MODE, mode);
		int count = 0;
		try{
			count = resolver.update(
					RawContacts.CONTENT_URI, 
					values, RawContacts._ID + "=" + id,
					null);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		if(count > 0){
			result = true;
		}
		
		return result;
	}

	/**
	 * Moves the cached raw contact to another account by writing its type and name; returns true
	 * when a row changed. Only the raw contact held in version is changed, and the cache is not
	 * updated.
	 */
	public synchronized boolean setAccount(int contactId, String accountType, String accountName){
		boolean result = false;
		int id = getRawContactId(contactId);
		if(id == -1){
			return result;
		}
		ContentValues values = new ContentValues();
		values.put(RawContacts.ACCOUNT_TYPE, accountType);
		values.put(RawContacts.ACCOUNT_NAME, accountName);
		int count = 0;
		try{
			count = resolver.update(
					RawContacts.CONTENT_URI, 
					values, RawContacts._ID + "=" + String.valueOf(id),
					null);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		if(count > 0){
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Sets, or with null clears, the contact's custom ringtone as a URI string; returns true when
	 * a row changed.
	 */
	public synchronized boolean setRingtone(int contactId, Uri ringtone){
		boolean result = false;
		ContentValues values = new ContentValues();
		if(ringtone == null){
			values.put(Contacts.CUSTOM_RINGTONE, (String)null);
		}else{
			values.put(Contacts.CUSTOM_RINGTONE, ringtone.toString());
		}
		int count = 0;
		try{
			count = resolver.update(
					Contacts.CONTENT_URI, 
					values, Contacts._ID + "=" + String.valueOf(contactId),
					null);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		if(count > 0){
			result = true;
		}
		
		return result;
	}

	/**
	 * Reads the photo blob of one Data row, or null when the query fails or the row is absent.
	 */
	public synchronized byte[] getPhoto(long dataId){
		String where = Data._ID + "=" + dataId;
		Cursor cursor = null;
		try{
			cursor = resolver.query(
					Data.CONTENT_URI, PHOTO_PROJECTION, where, null, null);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		if(cursor == null || !cursor.moveToFirst()){
			if(cursor != null){
				cursor.close();
			}
			return null;
		}
		byte[] bytes = cursor.getBlob(1);
		cursor.close();
		
		return bytes;
	}
	
	/**
	 * Updates the photo row whose id getPhotoId returns, or inserts a new photo row under the
	 * cached raw contact when that id is -1, marking it super-primary either way. The raw
	 * contact's DIRTY flag is then set to 0. An uncached contact is left unchanged.
	 */
	public synchronized void setPhoto(int contactId, byte[] bitmap){
		int rawId = getRawContactId(contactId);
		Logger.log("cccc", "rawContactId:" + rawId);
		if(rawId == -1){
			return;
		}
		long existingPhotoId = getPhotoId(contactId);
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, rawId);
		values.put(Photo.IS_SUPER_PRIMARY, 1);
		values.put(Photo.PHOTO, bitmap);
		values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
		if (existingPhotoId != -1) {
			try{
				resolver.update(ContactsContract.Data.CONTENT_URI, values, Photo._ID
						+ "=" + existingPhotoId, null);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		} else {
			try{
				resolver.insert(ContactsContract.Data.CONTENT_URI, values);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		ContentValues dirtyValues = new ContentValues();
		dirtyValues.put(RawContacts.DIRTY, 0);
		try{
			resolver.update(
					RawContacts.CONTENT_URI, dirtyValues, RawContacts._ID + "=" + rawId, null);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Counts visible contacts whose group ids contain groupId; contacts outside visibleContacts
	 * are not counted. An error during the scan is printed and the count so far is returned.
	 */
	public int countGroupMembers(int groupId){
		int count = 0;
		if(visibleContacts == null || visibleContacts.size() == 0){
			return count;
		}
		try{
			Iterator it = visibleContacts.iterator();
			while(it.hasNext()){
				ContactData contact = (ContactData)(it.next());
				if(contact != null && contact.groupIds != null && contact.groupIds.contains(groupId)){
					count ++;
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Rewrites a contact from a ContactData: every data row except photos is deleted, then photo,
	 * name, phones, other items, groups, ringtone, starred and account are written again. Inserts
	 * go under version, the cached first raw contact, and each failed insert is printed and
	 * skipped, leaving that item missing. The first delete is not guarded, so its exception
	 * reaches the caller.
	 */
	public synchronized void updateContact(ContactData contactData){
		// Photo rows survive this delete so setPhoto below can update the existing row by its
		// cached id.
		resolver.delete(
				Data.CONTENT_URI, Data.CONTACT_ID + "=" + contactData.contactId + " AND " + Data.MIMETYPE + " <> \'" + Photo.CONTENT_ITEM_TYPE + "\'", null);
		// A null or empty photo deletes every photo row of the contact.
		if(contactData.photoData != null && contactData.photoData.length > 0){
			setPhoto(contactData.contactId, contactData.photoData);
		}else{
			Logger.log("cccc", "delete photo");
			deletePhoto(contactData.contactId);
		}
		
		// The name row takes its columns from primaryItem.values; a blank primaryItem.data means
		// no name row is written.
		if(contactData.primaryItem != null && contactData.primaryItem.data != null && contactData.primaryItem.data.trim().length() > 0){
			ContentValues values = new ContentValues();
			values.put(Data.RAW_CONTACT_ID, contactData.version);
			values.putAll(contactData.primaryItem.values);
			values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			try{
				resolver.insert(Data.CONTENT_URI, values);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		if(contactData.phones != null && contactData.phones.size() > 0){
			Iterator it = contactData.phones.iterator();
			while(it.hasNext()){
				ContactDataItem item = (ContactDataItem)(it.next());
				ContentValues values = new ContentValues();
				values.put(Data.RAW_CONTACT_ID, contactData.version);
				values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
				values.put(Phone.NUMBER, item.data);
				values.put(Phone.TYPE, item.subType);
				// Type 0 is the custom type, the only case where a label is written.
				if(item.subType == 0){
					values.put(Phone.LABEL, item.label);
				}
				values.put(Phone.IS_PRIMARY, item.primary);
				try{
					resolver.insert(Data.CONTENT_URI, values);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
		if(contactData.emails != null && contactData.emails.size() > 0){
			Iterator it = contactData.emails.iterator();
			while(it.hasNext()){
				ContactDataItem item = (ContactDataItem)(it.next());
				ContentValues values = new ContentValues();
				values.put(Data.RAW_CONTACT_ID, contactData.version);
				// Maps item kinds back to MIME types, the inverse of loadDataItems and
				// insertContact; a kind outside 3 to 11 gets no MIME type at all.
				switch(item.kind){
					case 3:
						values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
						break;
					case 4:
						values.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
						break;
					case 5:
						values.put(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
						break;
					case 6:
						values.put(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE);
						break;
					case 7:
						values.put(Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);
						break;
					case 8:
						values.put(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
						break;
					case 9:
						values.put(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
						break;
					case 10:
						values.put(Data.MIMETYPE, Relation.CONTENT_ITEM_TYPE);
						break;
					case 11:
						values.put(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
						break;
				}
				// DATA1 holds the value and DATA2 the type for all these kinds; Phone.LABEL and
				// Phone.IS_PRIMARY serve only as the shared column names DATA3 and IS_PRIMARY.
				values.put(Data.DATA1, item.data);
				values.put(Data.DATA2, item.subType);
				if(item.subType == 0){
					values.put(Phone.LABEL, item.label);
				}
				// For IM, subType is the protocol, as insertContact writes it.
				if(item.kind == 6){
					values.put(Im.PROTOCOL, item.subType);
				}
				values.put(Phone.IS_PRIMARY, item.primary);
				try{
					resolver.insert(Data.CONTENT_URI, values);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
		// Membership rows went with the delete above, so an empty group list leaves the contact in
		// no group.
		if(contactData.groupIds != null && contactData.groupIds.size() > 0){
			setGroupMemberships(contactData.contactId, contactData.groupIds);
		}
		// displayName carries the ringtone URI here and is parsed back from its string form.
		if(contactData.displayName != null && contactData.displayName.length() > 0){
			setRingtone(contactData.contactId, Uri.parse(contactData.displayName));
		}else{
			setRingtone(contactData.contactId, null);
		}
		// sourceType is the STARRED value, as insertContact writes it
		ArrayList starredIds = new ArrayList();
		starredIds.add(Integer.valueOf(contactData.contactId));
		setStarred(starredIds, contactData.sourceType == 1);
		// phoneticName is passed as account type and sortKey as account name, matching how
		// loadRawContacts filled them. There sortKey may hold the bucket label Phone or SIM
		// instead of the account name, so the account is written only when it was changed.
		ContactData cached = contactsById == null ? null : (ContactData)contactsById.get(contactData.contactId);
		if(cached == null || !TextUtils.equals(cached.sortKey, contactData.sortKey)
				|| !TextUtils.equals(cached.phoneticName, contactData.phoneticName)){
			setAccount(contactData.contactId, contactData.phoneticName, contactData.sortKey);
		}
	}
	
	/**
	 * One batch: operation 0 creates the raw contact and every data row back-references its id.
	 * sortKey is the account name, phoneticName the account type, displayName the ringtone and
	 * sourceType the STARRED value. primaryItem must not be null. From the emails list only kinds
	 * 3 to 9 and 11 are written; other kinds are dropped.
	 */
	public synchronized boolean insertContact(ContactData contactData){
		boolean result = false;
		if(contactData == null){
			return result;
		}
		String accountName = contactData.sortKey;
		String accountType = contactData.phoneticName;
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED)
                .withValue(Contacts.CUSTOM_RINGTONE, contactData.displayName)
        		.withValue(Contacts.STARRED, contactData.sourceType)
                .withValue(RawContacts.ACCOUNT_TYPE, accountType)
                .withValue(RawContacts.ACCOUNT_NAME, accountName)
                .build());
		// Each membership row back-references operation 0 for its raw contact id; groupIds must
		// hold Integer values.
		if(contactData.groupIds != null && contactData.groupIds.size() > 0){
			Iterator it = contactData.groupIds.iterator();
			while(it.hasNext()){
				int id = ((Integer)(it.next())).intValue();
				operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                        .withValue(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE)
                        .withValue(GroupMembership.GROUP_ROW_ID, id)
                        .build());
			}
		}
		// When primaryItem.values is set it supplies the StructuredName columns; otherwise only
		// the display name is written.
		if(contactData.primaryItem.values != null){
			operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
	                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
	                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
	                .withValues(contactData.primaryItem.values)
	                .build());
		}else{
			operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
	                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
	                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
	                .withValue(StructuredName.DISPLAY_NAME, contactData.primaryItem.data)
	                .build());
		}
		if(contactData.photoData != null){
			operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Photo.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
                    .withValue(Photo.PHOTO, contactData.photoData)
                    .build());
		}
		// Phones are written with type, label and primary flag as given, without the custom-type
		// check updateContact applies.
		if(contactData.phones != null){
			Iterator it = contactData.phones.iterator();
			while(it.hasNext()){
				ContactDataItem item = (ContactDataItem)(it.next());
				operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
		                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
		                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
		                .withValue(Phone.NUMBER, item.data)
		                .withValue(Phone.TYPE, item.subType)
		                .withValue(Phone.LABEL, item.label)
		                .withValue(Data.IS_PRIMARY, item.primary)
		                .build());
			}
		}
		if(contactData.emails != null && contactData.emails.size() > 0){
			Iterator it = contactData.emails.iterator();
			while(it.hasNext()){
				ContactDataItem item = (ContactDataItem)(it.next());
				if(item.kind == 3){
					operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
			                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
			                .withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
			                .withValue(Email.DATA, item.data)
			                .withValue(Email.TYPE, item.subType)
			                .withValue(Email.LABEL, item.label)
			                .withValue(Data.IS_PRIMARY, item.primary)
			                .build());
				}else if(item.kind == 4){
					operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
			                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
			                .withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
			                .withValue(StructuredPostal.FORMATTED_ADDRESS, item.data)
			                .withValue(StructuredPostal.TYPE, item.subType)
			                .withValue(StructuredPostal.LABEL, item.label)
			                .withValue(Data.IS_PRIMARY, item.primary)
			                .build());
				}else if(item.kind == 6){
					operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
			                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
			                .withValue(Data.MIMETYPE, CommonDataKinds.Im.CONTENT_ITEM_TYPE)
			                .withValue(CommonDataKinds.Im.DATA, item.data)
			                .withValue(CommonDataKinds.Im.PROTOCOL, item.subType)
			                .withValue(Data.IS_PRIMARY, item.primary)
			                .build());
				}else if(item.kind == 9){
					operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
			                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
			                .withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
			                .withValue(Organization.COMPANY, item.data)
			                .withValue(Data.IS_PRIMARY, item.primary)
			                .withValue(Organization.LABEL, item.label)
			                .withValue(Organization.TYPE, item.subType)
			                .build());
				}else if(item.kind == 8){
					operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
			                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
			                .withValue(Data.MIMETYPE, CommonDataKinds.Note.CONTENT_ITEM_TYPE)
			                .withValue(CommonDataKinds.Note.NOTE, item.data)
			                .build());
				}else if(item.kind == 7 || item.kind == 11){
					// Nickname and website both keep the value in DATA1 and the type in DATA2, so
					// one builder serves both.
					operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
			                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
			                .withValue(Data.MIMETYPE, item.kind == 7 ? Nickname.CONTENT_ITEM_TYPE : Website.CONTENT_ITEM_TYPE)
			                .withValue(Data.DATA1, item.data)
			                .withValue(Data.DATA2, item.subType)
			                .build());
				}else if(item.kind == 5){
					operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
			                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
			                .withValue(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE)
			                .withValue(Event.START_DATE, item.data)
			                .withValue(Data.IS_PRIMARY, item.primary)
			                .withValue(Event.TYPE, item.subType)
			                .withValue(Event.LABEL, item.label)
			                .build());
				}
			}
		}
		try{
			// results[0].uri is the new raw contact row created by operation 0.
			ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY, operations);
			ContentValues values = new ContentValues(2);
			values.put(Contacts.CUSTOM_RINGTONE, contactData.displayName);
			values.put(Contacts.STARRED, contactData.sourceType);
			// Ringtone and starred are written again on that row with the same values operation 0
			// carried. Any exception, including one from this update after a successful batch,
			// makes the method return false.
			resolver.update(results[0].uri, values, null, null);
			result = true;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Reads every row of the icc/adn provider with all columns. Each row becomes a ContactData
	 * with id, name and one phone of TYPE_OTHER; results are not added to any index. Returns null
	 * when the query fails.
	 */
	public synchronized ArrayList loadSimContacts(){
		Uri uri = Uri.parse("content://icc/adn");
		Cursor cursor = null;
		try{
			cursor = resolver.query(uri, null, null, null, null);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		if(cursor == null){
			return null;
		}
		ArrayList contacts = new ArrayList();
		String idKey = "_id";
		String nameKey = "name";
		String phoneKey = "number";
		// A missing column falls back to index 0. Example: without a name column, the name is read
		// from column 0.
		int[] columnIndices = new int[]{ cursor.getColumnIndex(idKey), cursor.getColumnIndex(nameKey), cursor.getColumnIndex(phoneKey) };
		for(int i = 0; i < columnIndices.length; i ++){
			if(columnIndices[i] < 0){
				columnIndices[i] = 0;
			}
		}
		// The cursor starts before the first row, so moveToNext visits every row.
		while(cursor.moveToNext()){
			ContactData contact = new ContactData();
			contact.contactId = cursor.getInt(columnIndices[0]);
			String name = cursor.getString(columnIndices[1]);
			contact.primaryItem = new ContactDataItem();
			contact.primaryItem.data = name;
			String number = cursor.getString(columnIndices[2]);
			ContactDataItem phoneItem = new ContactDataItem();
			phoneItem.kind = 2;
			phoneItem.subType = CommonDataKinds.Phone.TYPE_OTHER;
			phoneItem.data = number;
			contact.addPhone(phoneItem);
			contacts.add(contact);
		}
		cursor.close();
		return contacts;
	}
	
	/**
	 * Returns true when some candidate has the same trimmed name, with newlines first removed from
	 * contact's name, and either holds contact's first phone exactly or has no phones while
	 * contact has no usable first phone. A null name on contact is replaced by its first phone,
	 * which changes the caller's object. contact must have a phone whenever its name is null or a
	 * name match is found in a candidate that has phones.
	 */
	public boolean matchesAnyContact(ContactData contact, List contacts){
		if(contacts == null || contacts.size() == 0){
			return false;
		}
		Iterator it = contacts.iterator();
		while(it.hasNext()){
			ContactData c = (ContactData)(it.next());
			if(contact.primaryItem != null && contact.primaryItem.data == null){
				contact.primaryItem.data = ((ContactDataItem)(contact.phones.get(0))).data;
			}
			if(c.primaryItem != null && c.primaryItem.data != null && contact.primaryItem != null && contact.primaryItem.data != null){
				String monkeyName = contact.primaryItem.data;
				monkeyName = monkeyName.replace("\n", "");
				if(c.primaryItem.data.trim().equals(monkeyName.trim())){
					List phones = c.phones;
					if(phones == null || phones.size() <= 0){
						if(contact.phones == null || contact.phones.size() == 0){
							return true;
						}
						String phone = ((ContactDataItem)(contact.phones.get(0))).data;
						if(phone == null || phone.length() == 0){
							return true;
						}
						// Names matched but the candidate has no phone while contact has one, so
						// the search goes on.
						continue;
					}
					String phone = ((ContactDataItem)(contact.phones.get(0))).data;
					Iterator it2 = phones.iterator();
					while(it2.hasNext()){
						ContactDataItem cp = (ContactDataItem)(it2.next());
						// Numbers are compared exactly, without stripping; each candidate phone's
						// data must be non-null.
						if(cp.data.equals(phone)){
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns up to num cached contacts that have a phone number, most recently contacted first,
	 * by walking the ascending cursor backwards. An entry is null when the provider's id is not
	 * cached. Returns null when the query fails, no rows match, or num is 0 or less.
	 */
	public synchronized ArrayList getRecentContacts(int num){
		Cursor rawContactCursor = null;
		try{
			rawContactCursor = resolver.query(Contacts.CONTENT_URI, PROJECTION_LAST_CONTACTED, 
					Phone.HAS_PHONE_NUMBER + " = 1", null, Contacts.LAST_TIME_CONTACTED);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		if(rawContactCursor == null){
			return null;
		}
		ArrayList results = null;
		rawContactCursor.moveToLast();
		int count = 0;
		while(!rawContactCursor.isBeforeFirst() && count < num){
			ContactData contactData = getContact(rawContactCursor.getInt(0));
			if(results == null){
				results = new ArrayList();
			}
			results.add(contactData);
			count ++;
			rawContactCursor.moveToPrevious();
		}
		rawContactCursor.close();
		
		return results;
	}
	
	/**
	 * Removes the membership of groupId for every raw contact of the contact; the cache is not
	 * updated.
	 */
	public void removeFromGroup(int groupId, int contactId){
		try{
			resolver.delete(Data.CONTENT_URI, Data.MIMETYPE + "=\'" + GroupMembership.CONTENT_ITEM_TYPE + "\' AND " + 
				GroupMembership.GROUP_ROW_ID + "=" + groupId + " AND " + GroupMembership.CONTACT_ID + "=" + contactId, null);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Takes a raw contact id, not a contact id, and inserts one membership row.
	 */
	public void addToGroup(int rawId, int groupId){
		ContentValues values = new ContentValues();
		values.clear();
		values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
		values.put(GroupMembership.GROUP_ROW_ID, groupId);
		values.put(Data.RAW_CONTACT_ID, rawId);
		try{
			resolver.insert(Data.CONTENT_URI, values);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Removes every photo row of the contact across all its raw contacts.
	 */
	public void deletePhoto(int contactId){
		String where = Data.MIMETYPE + " = \'" + Photo.CONTENT_ITEM_TYPE + "\' AND " + Photo.CONTACT_ID + " = " + contactId;
		try{
			resolver.delete(Data.CONTENT_URI, where, null);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * account is a bucket label as keyed in contactsByAccount, so Phone and SIM count their
	 * buckets.
	 */
	public int getCountByAccount(String account){
		if(contactsByAccount != null && contactsByAccount.containsKey(account)){
			ArrayList contacts = (ArrayList)contactsByAccount.get(account);
			return contacts.size();
		}
		return 0;
	}
	
	/**
	 * Returns null when there are no visible contacts, otherwise the visible contacts whose group
	 * ids contain groupId; an error mid-scan is ignored and the partial list is returned.
	 */
	public ArrayList getContactsInGroup(int groupId){
		if(visibleContacts == null || visibleContacts.size() == 0){
			return null;
		}
		ArrayList contacts = new ArrayList();
		try{
			Iterator it = visibleContacts.iterator();
			while(it.hasNext()){
				ContactData contact = (ContactData)(it.next());
				if(contact == null || contact.groupIds == null || contact.groupIds.size() <= 0){
					continue;
				}
				if(contact.groupIds.contains(groupId)){
					contacts.add(contact);
				}
			}
		}catch(Exception ex){
			
		}
		
		return contacts;
	}
	
	/**
	 * Contacts with no group ids count as outside every group.
	 */
	public ArrayList getContactsNotInGroup(int groupId){
		if(visibleContacts == null || visibleContacts.size() == 0){
			return null;
		}
		ArrayList contacts = new ArrayList();
		Iterator it = visibleContacts.iterator();
		while(it.hasNext()){
			ContactData contact = (ContactData)(it.next());
			if(contact.groupIds == null || !contact.groupIds.contains(groupId)){
				contacts.add(contact);
			}
		}
		
		return contacts;
	}
	
	/**
	 * sourceType holds the STARRED value, 1 for starred, so this keeps every other value.
	 */
	public ArrayList getUnstarredContacts(){
		if(visibleContacts == null || visibleContacts.size() == 0){
			return null;
		}
		ArrayList contacts = new ArrayList();
		Iterator it = visibleContacts.iterator();
		while(it.hasNext()){
			ContactData contact = (ContactData)(it.next());
			if(contact.sourceType != 1){
				contacts.add(contact);
			}
		}
		
		return contacts;
	}

	
	/**
	 * Exact key match against names as stored by loadRawContacts, trimmed and normalized;
	 * namesakes after the first are not found.
	 */
	public ContactData getContactByName(String name){
		if(contactsByName != null && name != null && contactsByName.containsKey(name)){
			return (ContactData)(contactsByName.get(name));
		}
		
		return null;
	}
	
	/**
	 * Each call schedules one retry on a shared Timer, 4000 ms later. No retry is scheduled once any
	 * load has succeeded, as recorded in the preference. The bound stops the counter just short of
	 * Integer.MAX_VALUE, so the increment cannot overflow.
	 */
	public void scheduleLoad(){
		if(!AppPreferences.getInstance().getBoolean("key_if_had_loaded_contacts_successed", false) && 
				loadRetryCount.get() < Integer.MAX_VALUE - 1){
			if(loadTimer == null){
				loadTimer = new Timer();
			}
			// The task receives the count after incrementing, so the first retry carries 1.
			loadRetryCount.incrementAndGet();
			loadTimer.schedule(new ContactReadTask(loadRetryCount.get()), 4000);
		}
	}
	
	/**
	 * True while at least one retry has been scheduled since the last reset.
	 */
	public boolean hasPendingLoad(){
		synchronized(loadRetryCount){
			if(loadRetryCount.get() < 1){
				return false;
			}
			return true;
		}
	}
	
	/**
	 * Always returns true.
	 */
	public boolean resetLoadCount(){
		loadRetryCount.set(0);
		return true;
	}
	
	public ArrayList getCallLogContacts(){
		return callLogContacts;
	}
	
	/**
	 * Collects numbers from call-log rows with no cached name that match no cached contact by full
	 * number or last seven characters, each once in the log's default order, and wraps each as a
	 * placeholder with contact id -1, name _ and one phone item. Numbers are compared as stored in
	 * the log, with spaces and dashes kept. ACTION_CALLLOG_READ_FINISHED is sent even when nothing
	 * was found, but not when the query fails.
	 */
	public synchronized void loadCallLog(){
		Cursor cursor = null;
		try{
			cursor = resolver.query(
					CallLog.Calls.CONTENT_URI, CALL_LOG_PROJECTION, 
					CallLog.Calls.CACHED_NAME + " IS NULL", null, CallLog.Calls.DEFAULT_SORT_ORDER);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		if(cursor == null){
			return;
		}
		ArrayList logNumbers = new ArrayList();
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			String number = cursor.getString(0);
			if(number != null){
				boolean existed = false;
				if(contactsByNumber != null && contactsByNumber.containsKey(number)){
					existed = true;
				}
				int length = number.length();
				if(length > 6){
					String shortNumber = number.substring(length - 7);
					if(contactsByShortNumber != null && contactsByShortNumber.containsKey(shortNumber)){
						existed = true;
					}
				}
				if(!existed && !logNumbers.contains(number)){
					logNumbers.add(number);
				}
			}
			cursor.moveToNext();
		}
		cursor.close();
		// When no unmatched number is found, a loaded callLogContacts is emptied.
		if(logNumbers.size() > 0 || callLogContacts != null){
			if(callLogContacts == null){
				callLogContacts = new ArrayList();
			}
			callLogContacts.clear();
			Iterator it = logNumbers.iterator();
			while(it.hasNext()){
				String number = (String)(it.next());
				ContactData contactData = new ContactData();
				contactData.contactId = -1;
				contactData.primaryItem = new ContactDataItem();
				contactData.primaryItem.data = "_";
				ContactDataItem contactPhone = new ContactDataItem();
				contactPhone.kind = 2;
				contactPhone.data = number;
				contactData.phones = new ArrayList();
				contactData.phones.add(contactPhone);
				callLogContacts.add(contactData);
			}
		}
		GOPimApp.getInstances().sendBroadcast(new Intent("ACTION_CALLLOG_READ_FINISHED"));
	}
	
	
	/**
	 * Replaces scoredItems with a fresh list from ViewUtils; reload calls it before bucketing so
	 * hasAccount sees current accounts.
	 */
	public void refreshAccounts(){
		if(scoredItems != null){
			scoredItems.clear();
		}
		scoredItems = ViewUtils.loadScoredItems();
	}
	
	/**
	 * False while scoredItems is null, so then every account name falls into the Phone bucket.
	 */
	public boolean hasAccount(String account){
		if(scoredItems != null){
			Iterator it = scoredItems.iterator();
			while(it.hasNext()){
				ContactNames si = (ContactNames)(it.next());
				if(si.prefix.equals(account)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * True for any string starting with + whatever follows, or made only of digits, including the
	 * empty string. Example: +12 ab is accepted, 12a is not. number must not be null.
	 */
	public static boolean isPhoneNumber(String number){
		if(number.startsWith("+")){
			return true;
		}
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher matcher = pattern.matcher(number);
		if(matcher.matches()){
			return true;
		}
		return false;
	}

	/**
	 * Each true call must be paired with a false call on the same thread; unlocking a read lock
	 * the thread does not hold throws IllegalMonitorStateException.
	 */
	public void setReadLocked(boolean lockIt){
		if(lock != null){
			if(lockIt){
				lock.readLock().lock();
			}else{
				lock.readLock().unlock();
			}
		}
	}
	
	/**
	 * Reads every data row of the contact from the provider into a new ContactDetail, choosing
	 * fields by MIME type. Returns null when the query fails, whose exception is ignored. A later
	 * StructuredName row overwrites an earlier one.
	 */
	public ContactDetail getContactDetail(int contactId){
		ContactDetail detail = new ContactDetail();
		String where = Data.CONTACT_ID + " = " + contactId;
		Cursor cursor = null;
		try{
			cursor = resolver.query(
					Data.CONTENT_URI, DETAIL_PROJECTION, where, null, null);
		}catch(Exception ex){

		}
		if(cursor == null){
			return null;
		}
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			String mimeType = cursor.getString(1);
			String data1 = cursor.getString(3);
			int subType = cursor.getInt(4);
			String label = cursor.getString(5);
			cursor.getInt(13);
			boolean primary = false;
			// IS_PRIMARY of 1 marks the entry primary.
			if(cursor.getInt(2) == 1){
				primary = true;
			}
			if(mimeType.equals(StructuredName.CONTENT_ITEM_TYPE)){
				// StructuredName columns: DATA1 display name, DATA2 given, DATA3 family, DATA4
				// prefix, DATA5 middle, DATA6 suffix, DATA7 to DATA9 phonetic given, middle and
				// family.
				detail.displayName = cursor.getString(3);
				detail.givenName = cursor.getString(4);
				detail.familyName = cursor.getString(5);
				detail.prefix = cursor.getString(6);
				detail.middleName = cursor.getString(7);
				detail.suffix = cursor.getString(8);
				detail.phoneticGivenName = cursor.getString(10);
				detail.phoneticMiddleName = cursor.getString(11);
				detail.phoneticFamilyName = cursor.getString(12);
			}else if(mimeType.equals(Phone.CONTENT_ITEM_TYPE)){
				detail.addPhone(subType, data1, label, primary);
			}else if(mimeType.equals(Email.CONTENT_ITEM_TYPE)){
				detail.addContactEntry(1, subType, data1, label, primary);
			}else if(mimeType.equals(Organization.CONTENT_ITEM_TYPE)){
				// DATA4 holds the organization title; data1 is the company.
				String title = cursor.getString(6);
				detail.addOrganization(subType, label, data1, title, primary);
			}else if(mimeType.equals(Im.CONTENT_ITEM_TYPE)){
				// IM protocol from DATA5 and custom protocol from DATA6 fill the type and label
				// slots.
				detail.addContactEntry(2, cursor.getInt(7), data1, cursor.getString(8), primary);
			}else if(mimeType.equals(Note.CONTENT_ITEM_TYPE)){
				detail.notes.add(data1);
			}else if(mimeType.equals(Photo.CONTENT_ITEM_TYPE)){
				// Photos are always tagged PNG; the blob is not inspected.
				detail.photoFormat = "PNG";
				detail.photo = cursor.getBlob(9);
			}else if(mimeType.equals(Nickname.CONTENT_ITEM_TYPE)){
				detail.addContactEntry(5, subType, data1, label, primary);
			}else if(mimeType.equals(Website.CONTENT_ITEM_TYPE)){
				detail.addContactEntry(4, subType, data1, label, primary);
			}else if(mimeType.equals(StructuredPostal.CONTENT_ITEM_TYPE)){
				detail.addContactEntry(3, subType, data1, label, primary);
			}else if(mimeType.equals(Event.CONTENT_ITEM_TYPE)){
				detail.addEvent(subType, data1, label, primary);
			}
			cursor.moveToNext();
		}
		cursor.close();
		
		return detail;
	}
	
	/**
	 * Saves a ContactDetail as a new raw contact in one batch; no existing row is updated. Returns
	 * true when the batch applies and also for a null detail, false when it throws. Only the first
	 * account entry is used; with none, both account columns are written as null.
	 */
	public boolean saveContactDetail(ContactDetail detail){
		boolean result = true;
		if(detail == null){
			return result;
		}
		String accountName = null;
		String accountType = null;
		if(detail.accounts != null && detail.accounts.size() > 0){
			AccountEntry ae = (AccountEntry)(detail.accounts.get(0));
			if(ae != null){
				accountName = ae.accountName;
				accountType = ae.accountType;
			}
		}
		ArrayList operations = new ArrayList();
	
		operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED)
                .withValue(RawContacts.ACCOUNT_TYPE, accountType)
                .withValue(RawContacts.ACCOUNT_NAME, accountName)
                .build());
		
		operations.add(ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.GIVEN_NAME, detail.givenName)
                .withValue(StructuredName.FAMILY_NAME, detail.familyName)
                .withValue(StructuredName.MIDDLE_NAME, detail.middleName)
                .withValue(StructuredName.PREFIX, detail.prefix)
                .withValue(StructuredName.SUFFIX, detail.suffix)
                .withValue(StructuredName.PHONETIC_GIVEN_NAME, detail.phoneticGivenName)
                .withValue(StructuredName.PHONETIC_FAMILY_NAME, detail.phoneticFamilyName)
                .withValue(StructuredName.PHONETIC_MIDDLE_NAME, detail.phoneticMiddleName)
                .withValue(StructuredName.DISPLAY_NAME, detail.displayName)
                .build());
		
		// For that one account type, membership goes to the group found or created by
		// createMyContactsGroup: by SOURCE_ID when an existing group was found, by row id when one
		// was created. With neither id set, no membership row is added.
		if(accountName != null && accountType != null && accountType.compareToIgnoreCase("com.google") == 0){
			createMyContactsGroup(accountName, accountType);
			if(hasMyContactsGroup){
				if(myContactsGroupId != -1){
					operations.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
			                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
			                .withValue(ContactsContract.Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE)
			                .withValue(GroupMembership.GROUP_SOURCE_ID, myContactsGroupId)
			                .build());
				}
			}else{
				if(createdGroupId != -1){
					operations.add(ContentProviderOperation
					        .newInsert(ContactsContract.Data.CONTENT_URI)
					        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					        .withValue(ContactsContract.Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE)
					        .withValue(GroupMembership.GROUP_ROW_ID, createdGroupId)
					        .build());
				}
			}
		}
		
		if(detail.photo != null){
			operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
                    .withValue(Photo.PHOTO, detail.photo)
                    .build());
		}
		
		if(detail.phones != null){
			Iterator it = detail.phones.iterator();
			while(it.hasNext()){
				PhoneEntry phone = (PhoneEntry)(it.next());
				int isPrimary = 0;
				if(phone.primary){
					isPrimary = 1;
				}
				// Phones carry number, type and primary flag only, with no label.
				operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
		                .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
		                .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
		                .withValue(Phone.NUMBER, phone.number)
		                .withValue(Phone.TYPE, phone.type)
		                .withValue(Data.IS_PRIMARY, isPrimary)
		                .build());
			}
		}
		if(detail.contactEntries != null){
			// entry types: 1 email, 2 IM, 3 postal address, 4 website, 5 nickname
			Iterator it = detail.contactEntries.iterator();
			while(it.hasNext()){
				ContactEntry entry = (ContactEntry)(it.next());
				String mime = null;
				// Unknown types are skipped; IM is built separately because its type goes into
				// PROTOCOL.
				if(entry.type == 1){
					mime = Email.CONTENT_ITEM_TYPE;
				}else if(entry.type == 3){
					mime = StructuredPostal.CONTENT_ITEM_TYPE;
				}else if(entry.type == 2){
					int isPrimary = 0;
					if(entry.primary){
						isPrimary = 1;
					}
					operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
			                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
			                .withValue(Data.MIMETYPE, CommonDataKinds.Im.CONTENT_ITEM_TYPE)
			                .withValue(CommonDataKinds.Im.DATA, entry.value)
			                .withValue(CommonDataKinds.Im.PROTOCOL, entry.subType)
			                .withValue(Data.IS_PRIMARY, isPrimary)
			                .build());
					continue;
				}else if(entry.type == 5){
					mime = Nickname.CONTENT_ITEM_TYPE;
				}else if(entry.type == 4){
					mime = Website.CONTENT_ITEM_TYPE;
				}else{
					continue;
				}
				int isPrimary = 0;
				if(entry.primary){
					isPrimary = 1;
				}
				operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
		                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
		                .withValue(Data.MIMETYPE, mime)
		                .withValue(Data.DATA1, entry.value)
		                .withValue(Data.DATA2, entry.subType)
		                .withValue(Data.IS_PRIMARY, isPrimary)
		                .build());
			}
		}
		if(detail.organizations != null){
			Iterator it = detail.organizations.iterator();
			while(it.hasNext()){
				OrganizationEntry orgEntry = (OrganizationEntry)(it.next());
				int isPrimary = 0;
				if(orgEntry.primary){
					isPrimary = 1;
				}
				operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
		                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
		                .withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
		                .withValue(Organization.COMPANY, orgEntry.name)
		                .withValue(Data.IS_PRIMARY, isPrimary)
		                .withValue(Organization.TITLE, orgEntry.title)
		                .withValue(Organization.TYPE, orgEntry.type)
		                .build());
			}
		}
		if(detail.notes != null){
			Iterator it = detail.notes.iterator();
			while(it.hasNext()){
				String note = (String)(it.next());
				operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
		                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
		                .withValue(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE)
		                .withValue(Note.NOTE, note)
		                .build());
			}
		}
		
		// Two app-specific MIME types store their value in DATA1.
		if(detail.facebookAvatar != null){
			operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
	                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
	                .withValue(Data.MIMETYPE, "com.htc.socialnetwork.facebook/smallavatar")
	                .withValue(Data.DATA1, detail.facebookAvatar)
	                .build());
		}
		
		if(detail.facebookProfile != null){
			operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
	                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
	                .withValue(Data.MIMETYPE, "vnd.android.cursor.item/vnd.facebook.profile")
	                .withValue(Data.DATA1, detail.facebookProfile)
	                .build());
		}
		
		if(detail.events != null){
			Iterator it = detail.events.iterator();
			while(it.hasNext()){
				EventEntry entry = (EventEntry)(it.next());
				int primary = 0;
				if(entry.primary){
					primary = 1;
				}
				operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
		                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
		                .withValue(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE)
		                .withValue(Event.START_DATE, entry.start)
		                .withValue(Data.IS_PRIMARY, primary)
		                .withValue(Event.TYPE, entry.type)
		                .withValue(Event.LABEL, entry.label)
		                .build());
			}
		}
		
		// result stays true unless applyBatch throws.
		try{
			resolver.applyBatch(ContactsContract.AUTHORITY, operations);
		}catch(Exception ex){
			result = false;
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Looks up the groups of the given account once per instance. hasMyContactsGroup is set if a
	 * group has the My Contacts title, and myContactsGroupId takes the SOURCE_ID of the first
	 * group with SHOULD_SYNC set, whatever its title. If no titled group exists, a batch asserts
	 * none exists and inserts one, storing its row id in createdGroupId. Later calls with another
	 * account reuse these results.
	 */
	private void createMyContactsGroup(String accountName, String accountType){
        if (!groupChecked) {
            Cursor c = resolver.query(Groups.CONTENT_URI, new String[]{
                    Groups.TITLE, Groups.SOURCE_ID, Groups.SHOULD_SYNC
            }, Groups.ACCOUNT_NAME + " =? AND " + Groups.ACCOUNT_TYPE + " =?", new String[]{
                    accountName, accountType
            }, null);
            while (c.moveToNext()) {
                if ("System Group: My Contacts".equals(c.getString(0))) {
                   hasMyContactsGroup = true;
                }
                // SOURCE_ID is read as an int.
                if (myContactsGroupId == -1 && c.getInt(2) != 0) {
                    myContactsGroupId = c.getInt(1);
                }
                // Stops scanning once both values are known.
                if (hasMyContactsGroup && myContactsGroupId != -1) {
                    break;
                }
            }
            try {
                if (!hasMyContactsGroup) 
                {
                	ContentValues values = new ContentValues();
        			values.put(Groups.TITLE, "System Group: My Contacts");
        			values.put(Groups.ACCOUNT_NAME, accountName);
        			values.put(Groups.ACCOUNT_TYPE, accountType);
        			values.put(Groups.GROUP_VISIBLE, "1");
                    // No "My Contacts" group found: create one in a batch
                    // that first asserts no such group exists yet
                    ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
                    operationList.add(ContentProviderOperation
                            .newAssertQuery(Groups.CONTENT_URI)
                            .withSelection(
                                    Groups.TITLE + "=? AND " + Groups.ACCOUNT_NAME + "=? AND "
                                            + Groups.ACCOUNT_TYPE + "=?", new String[]{
                                            "System Group: My Contacts",
                                            accountName, accountType
                                    }).withExpectedCount(0).build());
                    operationList.add(ContentProviderOperation
                            .newInsert(Groups.CONTENT_URI).withValues(values).build());
                    try {
                        ContentProviderResult[] res = resolver.applyBatch(
                                ContactsContract.AUTHORITY, operationList);
                        // res[0] is the assertion and res[1] the insert, whose URI ends with the
                        // new row id.
                        createdGroupId = ContentUris.parseId(res[1].uri);
                    } catch (RemoteException e) {
                       	groupChecked = true;
                        throw new IllegalStateException("Problem querying for groups", e);
                    } catch (OperationApplicationException e) {
                       	groupChecked = true;
                    }catch (Exception ex){
                    	groupChecked = true;
                    }
                }
            } finally {
               	// Set on every path, so a failed creation is not attempted again by this instance.
               	groupChecked = true;
                c.close();
            }
        }
   }

}
