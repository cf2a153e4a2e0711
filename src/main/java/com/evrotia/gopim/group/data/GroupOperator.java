package com.evrotia.gopim.group.data;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.evrotia.gopim.contacts.data.ContactNames;
import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.util.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A helper giving operations on Groups.
 * 
 */
public class GroupOperator {
	/** Internal query columns. */
	private static final String[] QUERY_COLUMNS = { 
		ContactsContract.Groups._ID, // 0
		ContactsContract.Groups.ACCOUNT_NAME, // 1
		ContactsContract.Groups.ACCOUNT_TYPE, // 2
		ContactsContract.Groups.TITLE, // 3
		ContactsContract.Groups.SYSTEM_ID // 4
	};

	/** Cached default account info. */
	private ContactNames accountChoice;

	/** Cached groups. */
	private ArrayList groups;

	/** Temporarily stored names of groups not yet in the loaded groups. */
	private ArrayList tempNames;

	/** Constructor. */
	public GroupOperator() {
		groups = null;
		tempNames = new ArrayList();
		accountChoice = new ContactNames();
	}

	/**
	 * Get current groups.
	 * 
	 * @return cached groups, or null if none are loaded.
	 */
	public ArrayList getGroups() {
		return groups;
	}

	/** Reload groups and drop temp names that are now loaded. */
	public void reload() {
		ContentResolver cResolver = GOPimApp.getInstances().getContentResolver();
		// Only rows not marked deleted and with a non-null title are loaded, ordered by _ID. The
		// indexes read below follow QUERY_COLUMNS, not GroupColumns.COLUMNS, so the two orders
		// must not be mixed.
		Cursor cursor = cResolver.query(ContactsContract.Groups.CONTENT_URI, QUERY_COLUMNS,
				ContactsContract.Groups.DELETED + "= 0 AND " + ContactsContract.Groups.TITLE
						+ " IS NOT NULL", null, ContactsContract.Groups._ID);
		// A null cursor or an empty result leaves groups as null rather than an empty list, so
		// callers of getGroups() must check for null.
		if (cursor != null && cursor.moveToFirst()) {
			ArrayList newGroups = new ArrayList();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				GroupInfo info = new GroupInfo();
				info.groupId = cursor.getInt(0);
				info.accountName = cursor.getString(1);
				info.accountType = cursor.getString(2);
				info.title = cursor.getString(3);
				info.systemId = cursor.getString(4);
				// The stored title is replaced by its display form, so later name checks compare
				// against resolved titles.
				info.title = resolveDisplayName(info.title, info.systemId);
				newGroups.add(info);
				cursor.moveToNext();
			}
			cursor.close();
			// groups gets a new list instead of being changed in place, so a caller still holding
			// the old list keeps a consistent snapshot.
			groups = newGroups;
			// Each temp name that now equals a loaded title is dropped at its first match. The
			// match is case-sensitive.
			synchronized (tempNames) {
				Iterator itor = tempNames.iterator();
				while (itor.hasNext()) {
					String name = (String) itor.next();
					Iterator contInItor = groups.iterator();
					while (contInItor.hasNext()) {
						GroupInfo info = (GroupInfo) contInItor.next();
						if (name.compareTo(info.title) == 0) {
							itor.remove();
							break;
						}
					}
				}
			}
		} else {
			if (cursor != null) {
				cursor.close();
			}
			groups = null;
		}
	}

	/**
	 * Delete selected groups.
	 * 
	 * @param ids
	 *            group ids.
	 * @return Is delete successful.
	 */
	public synchronized boolean deleteGroups(List ids) {
		int deleted = 0;
		// Each id is joined into an IN clause. Any exception is swallowed, so false means either
		// nothing matched or the delete failed.
		String where = ContactsContract.Groups._ID + " IN (" + ViewUtils.join(ids) + ")";
		try {
			ContentResolver resolver = GOPimApp.getInstances().getContentResolver();
			deleted = resolver.delete(ContactsContract.Groups.CONTENT_URI, where, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return deleted > 0;
	}

	/**
	 * Create user group.
	 * 
	 * @param name
	 *            group title.
	 * @return true if the insert returned a uri.
	 */
	public boolean createGroup(String name) {
		loadDefaultAccount();
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Groups.TITLE, name);
		// Account columns are sent only when the chosen account has a name or a type. Otherwise
		// the insert carries the title alone.
		if (accountChoice.prefix.length() > 0 || accountChoice.accountType.length() > 0) {
			values.put(ContactsContract.Groups.ACCOUNT_TYPE, accountChoice.accountType);
			values.put(ContactsContract.Groups.ACCOUNT_NAME, accountChoice.prefix);
		}
		Uri ret = null;
		try {
			ContentResolver resolver = GOPimApp.getInstances().getContentResolver();
			ret = resolver.insert(ContactsContract.Groups.CONTENT_URI, values);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The result is false both when insert returns null and when it throws.
		return ret != null;
	}

	/**
	 * Rename a selected group.
	 * 
	 * @param name
	 *            new title.
	 * @param id
	 *            group id.
	 * @return successful or not.
	 */
	public boolean renameGroup(String name, int id) {
		int updated = 0;
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Groups.TITLE, name);
		// The id is an int, so the where clause always holds a plain number.
		String where = ContactsContract.Groups._ID + " = " + id;
		try {
			ContentResolver resolver = GOPimApp.getInstances().getContentResolver();
			updated = resolver.update(ContactsContract.Groups.CONTENT_URI, values, where, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return updated > 0;
	}

	/**
	 * Get selected group name.
	 * 
	 * @param id
	 *            group id.
	 * @return group title, or null if not found.
	 */
	public String getGroupName(int id) {
		if (groups != null && groups.size() != 0) {
			Iterator itor = groups.iterator();
			while (itor.hasNext()) {
				GroupInfo info = (GroupInfo) itor.next();
				if (info.groupId == id) {
					return info.title;
				}
			}
		}
		return null;
	}

	/**
	 * Check whether containing selected group name.
	 * 
	 * @param name
	 *            group title.
	 * @return true if a loaded group or a temp name matches.
	 */
	public boolean containsName(String name) {
		// Temp names are checked even when groups is null. The first loop only logs, and only
		// when groups is loaded. Matching is exact and case-sensitive.
		if (groups != null) {
			Log.d("GroupOperator", "Temp name list:");
			Iterator tempItor = tempNames.iterator();
			while (tempItor.hasNext()) {
				String tempName = (String) tempItor.next();
				Log.d("GroupOperator", tempName);
			}
			Iterator itor = groups.iterator();
			while (itor.hasNext()) {
				GroupInfo info = (GroupInfo) itor.next();
				if (name.compareTo(info.title) == 0) {
					return true;
				}
			}
		}
		Iterator tempItor = tempNames.iterator();
		while (tempItor.hasNext()) {
			String tempName = (String) tempItor.next();
			if (name.compareTo(tempName) == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Resolve group's display name for localization.
	 * 
	 * @param displayName
	 *            stored group title.
	 * @param systemId
	 *            group's system id.
	 * @return title to display.
	 */
	public static String resolveDisplayName(String displayName, String systemId) {
		// change group name to localString when systemId exists
		if (systemId != null && systemId.trim().length() != 0) {
			// For example, "System Group:Family" gives "Family". "System Group::x" gives an empty
			// strs[1], so the trimmed systemId is used. "System Group:" splits to one element
			// because trailing empties are dropped, so it comes back unchanged. The title must not
			// be null when systemId is set.
			String prefix = "System Group";
			String title = displayName;
			String[] strs = title.split(":");
			if (1 < strs.length && strs[0].compareTo(prefix) == 0) {
				title = strs[1];
				if (title.length() == 0) {
					title = systemId.trim();
				}
			}
			return title;
		}
		return displayName;
	}

	/**
	 * Load default accounts.
	 */
	public void loadDefaultAccount() {
		// A null prefix means accounts have not been loaded yet. Setting it to "" right away makes
		// later calls skip this block.
		if (accountChoice.prefix == null) {
			accountChoice.prefix = "";
			accountChoice.accountType = "";
			Context context = GOPimApp.getInstances().getApplicationContext();
			AccountManager acctMgr = AccountManager.get(context);
			Account[] accounts = acctMgr.getAccounts();
			for (Account account : accounts) {
				Log.d("GroupOperator", "Account name:" + account.name);
				Log.d("GroupOperator", "Account type:" + account.type);
				// The precedence is a "Phone" account, then "SIM", then any "com.google" account.
				// A later account replaces an earlier one only if it does not lose to it.
				boolean phoneStorage = account.name.equalsIgnoreCase("Phone");
				boolean simStorage = !phoneStorage
						&& (account.name.equalsIgnoreCase("SIM") && !accountChoice.prefix.equalsIgnoreCase("Phone"));
				boolean googleAccount = !phoneStorage
						&& (account.type.equalsIgnoreCase("com.google") && !accountChoice.prefix.equalsIgnoreCase("SIM") && !accountChoice.prefix
								.equalsIgnoreCase("Phone"));
				if (phoneStorage || simStorage || googleAccount) {
					accountChoice.prefix = account.name;
					accountChoice.accountType = account.type;
				}
			}
		}
	}

	/**
	 * Add temporary names, when group is not loaded ready.
	 * 
	 * @param name
	 *            group title.
	 */
	public void addTempName(String name) {
		// This uses the same lock as the pruning in reload, so adding and removing cannot
		// interleave.
		synchronized (tempNames) {
			tempNames.add(name);
		}
	}

	/**
	 * Remove cached groups for showing effect.
	 * 
	 * @param ids
	 *            group ids.
	 */
	public void removeCachedGroups(List ids) {
		ArrayList current = groups;
		if (current == null) {
			return;
		}
		// This locks the list captured above. reload may point groups at a new list meanwhile, and
		// then removals affect only the old one. ids must hold Integer elements.
		synchronized (current) {
			Iterator groupItor = current.iterator();
			while (groupItor.hasNext()) {
				GroupInfo group = (GroupInfo) groupItor.next();
				Iterator itor = ids.iterator();
				while (itor.hasNext()) {
					int id = ((Integer) itor.next()).intValue();
					if (group.groupId == id) {
						groupItor.remove();
						Log.d("GroupOperator", "Group removed:" + id);
						break;
					}
				}
			}
		}
	}
}
