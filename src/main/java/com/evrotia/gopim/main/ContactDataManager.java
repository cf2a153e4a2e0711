/*
 * Process-wide facade over contact, call-log and group data: callers get the singleton and call
 * through to ContactsManager, CallLogManager or GroupOperator. Many write methods wrap the
 * underlying call between setSyncing and finishUpdate, which set and then clear the
 * GlobalMenuState.initialized flag and broadcast ACTION_START_READ_CONTACT so readers reload. Read
 * methods call the managers directly and leave the flag alone. The group operator is built in the
 * constructor; the contact and call-log managers are built on first use by their getters.
 */
package com.evrotia.gopim.main;

import android.content.Intent;
import android.net.Uri;

import com.evrotia.gopim.R;
import com.evrotia.gopim.calllog.data.CallLogManager;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.contacts.data.ContactDataItem;
import com.evrotia.gopim.contacts.data.ContactsManager;
import com.evrotia.gopim.model.detail.ContactDetail;
import com.evrotia.gopim.group.data.GroupOperator;
import com.evrotia.gopim.main.state.GlobalMenuState;
import com.evrotia.gopim.social.SocialResourceDb;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactDataManager {
    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static ContactDataManager instance = null;
    private SocialResourceDb helper = null;
    private ContactsManager contactManager = null;
    private CallLogManager callLogManager = null;
    private GroupOperator groupManager = null;

    /**
     * Builds the group operator eagerly; the contact and call-log managers are created later by
     * their getters.
     */
    private ContactDataManager() {
        getGroupManager();
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot each construct a separate
     * instance.
     */
    public synchronized static ContactDataManager getInstance() {
        if (instance == null) {
            instance = new ContactDataManager();
        }
        return instance;
    }

    /**
     * Re-reads every contact and then the groups. Returns the contact read result (-1 when no raw
     * contact could be read), or 0 when any exception is thrown.
     */
    public int reload() {
        int count = 0;
        try {
            count = getContactManager().reload();
            // Reloaded after the contacts so the group manager reflects the new read.
            getGroupManager().reload();

        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        }
        return count;
    }

    public void refreshContacts() {
        getContactManager().filterVisibleContacts();
    }

    public ArrayList getContactList() {
        return getContactManager().getVisibleContacts();
    }

    public ArrayList getContactsWithoutSim() {
        return getContactManager().getContactsWithoutSim();
    }

    public ArrayList getGroupList() {
        return getGroupManager().getGroups();
    }

    public ContactData findContactByNumber(String number) {
        return getContactManager().findContactByNumber(number);
    }

    /**
     * Performs the same lookup as findContactByNumber.
     */
    public ContactData getContactByNumber(String number) {
        return getContactManager().findContactByNumber(number);
    }

    public boolean deleteCallLogs(List numbers, int status, boolean isIgnore) {
        return getCallLogManager().deleteCallLogs(numbers, status, isIgnore);
    }

    public boolean deleteCallLogsById(List id) {
        return getCallLogManager().deleteCallLogsById(id);
    }

    public void setFavourites(List ids, boolean isStarred) {
        // The write runs while the syncing flag is set; finishUpdate(true) then clears the flag
        // and asks for a contact reload.
        setSyncing();
        getContactManager().setStarred(ids, isStarred);
        finishUpdate(true);
    }

    public ContactData getContactById(int id) {
        return getContactManager().getContact(id);
    }

    public ContactsManager getContactManager() {
        if (contactManager == null) {
            contactManager = new ContactsManager();
        }
        return contactManager;
    }

    private CallLogManager getCallLogManager() {
        if (callLogManager == null) {
            callLogManager = new CallLogManager();
        }
        return callLogManager;
    }

    public GroupOperator getGroupManager() {
        if (groupManager == null) {
            groupManager = new GroupOperator();
        }
        return groupManager;
    }

    public boolean deleteContacts(List list) {
        setSyncing();
        boolean result = getContactManager().deleteContacts(list);
        finishUpdate(true);
        return result;
    }

    /**
     * A null number returns null without any lookup. If a contact is found and has a primary item,
     * its data is returned. Otherwise, a private number such as "-2" gets the localized
     * private-number label, and any other number gives null.
     */
    public String getContactDisplayName(String number) {
        String displayName = null;
        if (number != null) {
            ContactData cd = this.findContactByNumber(number);
            if (cd != null && cd.primaryItem != null) {
                displayName = cd.primaryItem.data;
            } else {
                if (isPrivateNumber(number)) {
                    displayName = GOPimApp.getInstances().getString(R.string.private_num);
                }
            }
        }
        return displayName;
    }

    /**
     * The whole string must match: a minus sign followed by zero or more digits. For example, "-2"
     * and "-" match, while "123" and "-12a" do not. A null number throws NullPointerException
     * inside Pattern.matcher.
     */
    public boolean isPrivateNumber(String number) {
        Pattern p = Pattern.compile("-[0-9]*");
        Matcher m = p.matcher(number);
        return m.matches();
    }

    public void setGroupMembers(int gid, List members) {
        setSyncing();
        getContactManager().setGroupMemberships(gid, members);
        finishUpdate(true);
    }

    public void setRingtone(int contact_id, Uri ringtone) {
        setSyncing();
        getContactManager().setRingtone(contact_id, ringtone);
        finishUpdate(true);
    }

    public int countCallLogsByContact(ContactData contact) {
        // Collects the data string of each phone item, which must be a ContactDataItem. For
        // example, a contact with two phones sends a two-element list to countCallLogs.
        List numbers = new ArrayList();
        if (contact != null && contact.phones != null && contact.phones.size() > 0) {
            for (Object item : contact.phones) {
                numbers.add(((ContactDataItem) item).data);
            }
        }
        // A null contact or a null or empty phone list leaves numbers empty, so 0 is returned
        // without querying the call log.
        if (numbers.size() > 0) {
            return getCallLogManager().countCallLogs(numbers);
        }
        return 0;
    }

    public byte[] getPhotoBytes(long rid) {
        return getContactManager().getPhoto(rid);
    }

    public int getContactCountByGroup(int groupId) {
        return getContactManager().countGroupMembers(groupId);
    }

    public void saveContact(ContactData contact) {
        setSyncing();
        getContactManager().updateContact(contact);
        finishUpdate(true);
    }

    public ArrayList getRecentlyContacted(int num) {
        return getContactManager().getRecentContacts(num);
    }

    public boolean addToGroups(ContactData contact, List selectedList) {
        // One raw contact id is resolved for the contact and added to each selected group, whose
        // ids must be Integer. The method returns true regardless of outcome and neither sets the
        // syncing flag nor sends the reload broadcast.
        int rawId = getContactManager().getRawContactId(contact.contactId);
        for (Object gid : selectedList) {
            getContactManager().addToGroup(rawId, ((Integer) gid).intValue());
        }
        return true;
    }

    public ArrayList loadSimContacts() {
        return getContactManager().loadSimContacts();
    }

    public boolean importContact(ContactData data) {
        return getContactManager().insertContact(data);
    }

    public boolean containsContact(ContactData contact, List contacts) {
        return getContactManager().matchesAnyContact(contact, contacts);
    }

    public boolean saveContactDetail(ContactDetail detail) {
        return getContactManager().saveContactDetail(detail);
    }

    public void removeContactFromGroup(int contactId, int groupId) {
        // removeFromGroup takes the group id first, the reverse of this method's parameter order.
        contactManager.removeFromGroup(groupId, contactId);
    }

    /**
     * deleteGroups, addGroup and addRawContactToGroup share the instance lock, so these calls never
     * overlap each other.
     */
    public synchronized boolean deleteGroups(List groupIds) {
        setSyncing();
        boolean result = getGroupManager().deleteGroups(groupIds);
        // Runs whether or not the deletion succeeded, so a failed delete still clears the flag and
        // triggers a reload.
        finishUpdate(true);
        return result;
    }

    public synchronized boolean addGroup(String name) {
        setSyncing();
        boolean result = getGroupManager().createGroup(name);
        // As with deleteGroups, the flag is cleared and the broadcast sent whatever createGroup
        // returned.
        finishUpdate(true);
        return result;
    }

    public int countCallLogs(String number) {
        return getCallLogManager().countCallLogsByNumber(number);
    }

    public synchronized void addRawContactToGroup(int rawId, int groupId) {
        contactManager.addToGroup(rawId, groupId);
    }

    public boolean setAggregationMode(Long id, int mode) {
        setSyncing();
        boolean result = getContactManager().setAggregationMode(id, mode);
        finishUpdate(true);
        return result;
    }

    public boolean renameGroup(String name, int groupId) {
        setSyncing();
        boolean result = getGroupManager().renameGroup(name, groupId);
        finishUpdate(true);
        return result;
    }

    /**
     * Each setRingtone call sets and clears the write flag and broadcasts on its own. A group of
     * three members therefore sends four reload broadcasts.
     */
    public void setGroupRingtone(int groupId, Uri ringtone) {
        setSyncing();
        // Only the outer call sets the flag for the group as a whole. Each inner setRingtone ends
        // with finishUpdate, which clears the flag, so after the first member the flag stays clear
        // until the end of the loop.
        ArrayList contacts = getGroupContacts(groupId);
        if (contacts != null && contacts.size() > 0) {
            for (Object object : contacts) {
                ContactData contact = (ContactData) object;
                setRingtone(contact.contactId, ringtone);
            }
        }
        finishUpdate(true);
    }

    // Marks that contact data is being written
    public void setSyncing() {
        GlobalMenuState.initialized = true;
    }

    /**
     * Sets the same flag that setSyncing and finishUpdate use, but directly and without any
     * broadcast.
     */
    public void setBusy(boolean busy) {
        GlobalMenuState.initialized = busy;
    }

    /**
     * Delegates to finishUpdate, so the flag is cleared even when notify is false.
     */
    public void setContactsChanged(Boolean notify) {
        finishUpdate(notify);
    }

    // Clears the write mark and optionally asks for the contacts to be reloaded
    public void finishUpdate(Boolean notify) {
        // The flag is cleared before notify is unboxed, so a null argument throws
        // NullPointerException with the flag already cleared.
        GlobalMenuState.initialized = false;
        if (notify) {
            // The intent carries only the action string and no extras.
            GOPimApp.getInstances().sendBroadcast(
                    new Intent("ACTION_START_READ_CONTACT"));
        }
    }

    public ArrayList getRecentContacts() {
        return getContactManager().getCallLogContacts();
    }

    public void loadCallLog() {
        getContactManager().loadCallLog();
    }

    public int getContactCountByAccount(String account) {
        return getContactManager().getCountByAccount(account);
    }

    public ArrayList getGroupContacts(int groupId) {
        return getContactManager().getContactsInGroup(groupId);
    }

    public ArrayList getContactsNotInGroup(int groupId) {
        return getContactManager().getContactsNotInGroup(groupId);
    }

    public ArrayList getUnstarredContacts() {
        return getContactManager().getUnstarredContacts();
    }

    public String getGroupName(int groupId) {
        return getGroupManager().getGroupName(groupId);
    }

    public ArrayList getRawContactIds(int contactId) {
        return getContactManager().getRawContactIds(contactId);
    }

    public int getRawContactId(int contactId) {
        return getContactManager().getRawContactId(contactId);
    }

    public void loadGroupMemberships() {
        getContactManager().loadGroupMemberships();
    }
}
