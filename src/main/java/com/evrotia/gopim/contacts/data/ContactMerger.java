/*
 * Finds duplicate contacts in a list of ContactData and links their raw contacts in the platform
 * contacts provider. The finders build maps from a key, either the primaryItem text or a
 * normalized phone number, to lists of contacts, and each finder leaves starred contacts out.
 * mergeDuplicates combines a caller's map with the name and number maps through keepUnmatchedKeys,
 * removeMatchedKeys and mergeGroups. collectRawContacts turns the contacts of one group into raw
 * contact ids, and linkRawContacts joins those ids pairwise with aggregation exceptions.
 */
package com.evrotia.gopim.contacts.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.ContactsContract;

import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.util.Logger;
import com.evrotia.gopim.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ContactMerger {

	/**
	 * Returns null for an empty list, but an empty list when none of the contacts yield ids. Null
	 * entries are skipped, and ids are appended in list order without removing repeats.
	 */
	public static ArrayList collectRawContacts(ArrayList contacts, ContentResolver res, int kind) {

		int groupTotal = contacts.size();
		if(groupTotal <= 0) {
			return null;
		}
	
		ArrayList allRawContactIds = new ArrayList();
		
		ContactData group = null;
		for(int i = 0; i < groupTotal; i++) {
			group = (ContactData)contacts.get(i);
			if(group == null) {
				continue;
			}
			
			ArrayList rawContactIds = ContactDataManager.getInstance().getRawContactIds(group.contactId);
			if (rawContactIds != null) {
				allRawContactIds.addAll(rawContactIds);
			}
		}
		return allRawContactIds;
	}

	/**
	 * Sets the default aggregation mode on every raw contact first, then writes one aggregation exception of the
	 * given type for each unordered pair. For example, 4 ids give 6 updates. Entries must be
	 * Integer. A failed update is printed and the loop moves on to the next pair.
	 */
	public static void linkRawContacts(ArrayList source, int type) {
		// One ContentValues is reused for every pair. Each update puts all three keys again, so
		// values left over from a failed pair are overwritten.
		ContentValues values = new ContentValues();
		for (int k = 0; k < source.size(); k++) {
			long rawId = (Integer) source.get(k);
			ContactDataManager.getInstance().setAggregationMode(rawId,
					ContactsContract.RawContacts.AGGREGATION_MODE_DEFAULT);
		}
		for (int i = 0; i < source.size(); i++) {
			long rawId1 = (Integer) source.get(i);
			for (int j = i + 1; j < source.size(); j++) {
				long rawId2 = (Integer) source.get(j);
				values.put(ContactsContract.AggregationExceptions.RAW_CONTACT_ID1,
						rawId1);
				values.put(ContactsContract.AggregationExceptions.RAW_CONTACT_ID2,
						rawId2);
				values.put(ContactsContract.AggregationExceptions.TYPE, type);
				try {
					// The update on AggregationExceptions records the rule for the pair named in
					// values; no selection is used.
					GOPimApp.getInstances().getApplicationContext().getContentResolver()
							.update(ContactsContract.AggregationExceptions.CONTENT_URI,
									values, null, null);
					Logger.log("bbc","aggregation");
					values.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Only type 2 is handled; any other type returns null rather than an empty map.
	 */
	public static Map groupDuplicatesByType(final ArrayList contacts, final int type) {
		Map duplicates = null;
		switch(type) {
			case 2: {
				duplicates = findDuplicatesByNameAndPhone(contacts);
				break;
			}
			default: {
				break;
			}
		}
		return duplicates;
	}
	
	/*
	 * find duplicates by name and phone number
	 */
	public static Map findDuplicatesByNameAndPhone(ArrayList contacts) {
		// Keys are primaryItem.data. A name already present is skipped for later i, so each
		// name is scanned only from its first occurrence. Starred contacts and contacts without
		// primaryItem are ignored.
		Map duplicates = new HashMap();
		if(contacts != null) {
			int l = contacts.size();
			ContactData group1 = null;
			ContactData group2= null;
			String key;
			boolean first;
			boolean second;
			
			for(int i = 0; i < l; i++) {
				group1 = null;
				try {
					group1 = (ContactData)contacts.get(i);
				} catch (Exception e) {}
				
				if(group1 != null && group1.primaryItem != null && !group1.starred) {
					key = group1.primaryItem.data;
					
					// A name with no entry was either never seen or found no match. A later
					// contact with that name is therefore scanned again against the contacts after
					// it.
					if((ArrayList)duplicates.get(key) == null) {
						first = false;
						second = false;
						for(int k = i + 1; k < l; k++) {
							group2= null;
							try {
								group2 = (ContactData)contacts.get(k);
							} catch (Exception e) {}
							
							if(group2 != null && group2.primaryItem != null && !group2.starred) {
								if(group2.primaryItem.data.equals(key)) {
									second = true;

									// When both have numbers, every number of the contact with
									// fewer numbers must appear in the other. A with 111, 222, 333
									// and B with 111, 222 match, but B with 111, 444 does not. If
									// either has no numbers, the shared name alone is enough.
									if (null != group1.phones && 0 != group1.phones.size()
											&& null != group2.phones && 0 != group2.phones.size()) {
										if (group1.phones.size()
												 >= group2.phones.size()) {
											for (int m = 0; m < group2.phones
													.size(); m++) {
												if (!hasNumber(
														group1,
														((ContactDataItem) group2.phones.get(m)).data)) {
													second = false;
													break;
												}
											}
										} else { 
											for (int m = 0; m < group1.phones
													.size(); m++) {
												if (!hasNumber(
														group2,
														((ContactDataItem) group1.phones.get(m)).data)) {
													second = false;
													break;
													}
											}
										}
									} else { 
										if (!first) {
											first = true;
											duplicates.put(key, new ArrayList());
											((ArrayList) duplicates.get(key)).add(group1);
										}
										
										if(!duplicates.isEmpty() && duplicates.containsKey(key)) {
											((ArrayList)duplicates.get(key)).add(group2);
										} else {
											duplicates.put(key, new ArrayList());
											((ArrayList)duplicates.get(key)).add(group2);
										}
										// Skips the subset check below, since this pair was
										// already added.
										continue;
									}
									
									// The entry for a name is created only on its first match, so
									// names whose checks all fail get no entry.
									if(second) {
										if(!first) {
											first = true;
											duplicates.put(key, new ArrayList());
											((ArrayList)duplicates.get(key)).add(group1);
										}
										
										if(!duplicates.isEmpty() && duplicates.containsKey(key)) {
											((ArrayList)duplicates.get(key)).add(group2);
										} else {
											duplicates.put(key, new ArrayList());
											((ArrayList)duplicates.get(key)).add(group2);
										}
									}
								}
							}
						}
					} else {
						continue;
					}
				}
			}
			return duplicates;
		} else {
			return duplicates;
		}
	}
	
	/*
	 * find duplicates by number
	 */
	private static Map findDuplicatesByNumber(ArrayList contacts) {
		Map duplicates = new HashMap();
		
		if(contacts != null) {
			int l = contacts.size();
			ContactData group = null;
			ContactData group2 = null;
			String key;
			boolean stop;
			boolean first;
			for(int i = 0; i < l; i++) {
				group = null;
				try {
					group = (ContactData)contacts.get(i);
				} catch (Exception e) {}
				
				if(group != null && group.phones != null && !group.starred) {
					if(!addToMatchingGroup(group, duplicates)) {
						first = false;
						int size = group.phones.size();
						for(int j = 0; j < size; j++) {
							key = ViewUtils.normalizeNumber(((ContactDataItem)group.phones.get(j)).data);
							stop = false;
							
							for(int k = i + 1; k < l; k++) {
								group2 = null;
								try {
									group2 = (ContactData)contacts.get(k);
								} catch (Exception e) {}
								
								// addToMatchingGroup runs inside the condition and may add group2
								// to an existing group as a side effect; the starred test comes
								// first, so starred contacts never reach it. For A, B and C all
								// holding 111, A and B start the group here and C joins it through
								// that call, giving [A, B, C] with no repeats.
								if(group2 != null && !group2.starred && !addToMatchingGroup(group2, duplicates)) {
									if(hasNumber(group2, key)) {
										if(!first) {
											first = true;
											// stop ends the loop over this contact's numbers once
											// its first key is made.
											stop = true;
											duplicates.put(key, new ArrayList());
											((ArrayList)duplicates.get(key)).add(group);
										}
										
										if(!duplicates.isEmpty() && duplicates.containsKey(key)) {
											((ArrayList)duplicates.get(key)).add(group2);
										} else {
											duplicates.put(key, new ArrayList());
											((ArrayList)duplicates.get(key)).add(group2);
										}
									}
								}
							}
							
							if(stop) {
								break;
							}
						}
					}
				}
			}
			
			return duplicates;
		} else {
			return duplicates;
		}
	}
	
	/*
	 * Returns true if one of the contact's numbers already keys a group;
	 * the contact is added to that group when it is not in it yet.
	 */
	private static boolean addToMatchingGroup(ContactData group, Map duplicates) {
		if(group.phones != null) {
			boolean hasKey = false;
			ArrayList list = null;
			String key = null;
			int count = group.phones.size();
			
			for(int i = 0; i < count; i++) {
				ContactDataItem item = (ContactDataItem)group.phones.get(i);
				if(item != null) {
					key = ViewUtils.normalizeNumber(item.data);
					list= (ArrayList)duplicates.get(key);
					if(list != null) {
						hasKey = true;
						break;
					}
				}
			}
			// key and list refer to the first number, in phone order, that already keys a group.
			if(hasKey) {
				if(!list.contains(group)) {
					((ArrayList)duplicates.get(key)).add(group);
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Groups non-starred contacts that share primaryItem.data, ignoring numbers. Each list
	 * starts with the earliest contact, and names that occur only once get no entry.
	 */
	public static Map findDuplicatesByExactName(ArrayList contacts) {
		Map duplicates = new HashMap();
		ArrayList repeatKeys = new ArrayList();
		if(contacts != null) {
			int l = contacts.size();
			ContactData group1 = null;
			ContactData group2= null;
			String key;
			boolean first;
			
			for(int i = 0; i < l; i++) {
				group1 = null;
				try {
					group1 = (ContactData)contacts.get(i);
				} catch (Exception e) {}
				
				if(group1 != null && group1.primaryItem != null && !group1.starred) {
					key = group1.primaryItem.data;
					
					if((ArrayList)duplicates.get(key) == null) {
						first = false;
						for(int k = i + 1; k < l; k++) {
							group2= null;
							try {
								group2 = (ContactData)contacts.get(k);
							} catch (Exception e) {}
							
							if(group2 != null && group2.primaryItem != null && !group2.starred) {
								if(group2.primaryItem.data.equals(key)) {
									if(!first) {
										first = true;
										repeatKeys.add(key);
										duplicates.put(key, new ArrayList());
										((ArrayList)duplicates.get(key)).add(group1);
									}
									
									if(!duplicates.isEmpty() && duplicates.containsKey(key)) {
										((ArrayList)duplicates.get(key)).add(group2);
									} else {
										repeatKeys.add(key);
										duplicates.put(key, new ArrayList());
										((ArrayList)duplicates.get(key)).add(group2);
									}
								}
							}
						}
					} else {
						continue;
					}
				}
			}
		}
		return duplicates;
	}

	/**
	 * Mp1 only filters. Name groups whose key Mp1 already has are dropped, and number groups keyed
	 * by any raw phone of a contact in Mp1 are dropped; the two remaining maps are then merged.
	 * Mp1's own entries do not appear in the result.
	 */
	public static Map mergeDuplicates(Map Mp1, ArrayList allrecordsList) {
		Map Mp2 = findDuplicatesByExactName(allrecordsList);
		Map Mp3 = findDuplicatesByNumber(allrecordsList);
		Map Mp11 = keepUnmatchedKeys(Mp1, Mp2);
		Map Mp12 = removeMatchedKeys(Mp1, Mp3);
		
		return mergeGroups(Mp11, Mp12);
	}
	
	/**
	 * The returned map may have both names and numbers as keys. Each contact with phones in an Mp1
	 * group goes under that name. When one of its raw numbers keys an Mp2 group, that whole group
	 * is folded in, and the number key is removed from both the result and Mp2 itself, so the
	 * caller's Mp2 is changed. Contacts without phones are not carried over. Example: Mp1 {"Ann":
	 * [A]}, with A holding 111, and Mp2 {"111": [A, B]} give {"Ann": [A, B]}.
	 */
	public static Map mergeGroups(Map Mp1, Map Mp2) {
		Map Mp = new HashMap();
		Mp.clear();
		Mp.putAll(Mp2);
		// With either map empty, the other map object itself is returned, not the copy in Mp.
		if (Mp1 == null || Mp1.size() == 0) {
			return Mp2;
		}
		if (Mp2 == null || Mp2.size() == 0) {
			return Mp1;
		}
		Iterator iter = Mp1.entrySet().iterator();
		if (iter == null) {
			return Mp;
		}
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			if(null != entry) {
				String name = (String)entry.getKey();
				if(null != name ){
					ArrayList groups1 = (ArrayList) Mp1.get(name);
					if (groups1 == null) {
						continue;
					}
					for (ContactData group1 : (ArrayList<ContactData>) groups1) { 
						ArrayList<ContactDataItem> list1 = group1.phones;
						if (list1 == null || list1.size() <= 0) {
							continue;
						}
						for (ContactDataItem phone1 : list1) { 
							if (Mp2.containsKey(phone1.data)) {
								ArrayList group = (ArrayList) Mp.get(name);
								if (group == null) {
									group = new ArrayList();
									group.add(group1);
	
									ArrayList<ContactData> groups2 = (ArrayList<ContactData>) Mp2.get(phone1.data);
									for (ContactData group2 : groups2) { 
										if (group.contains(group2)) {
											continue;
										}
										group.add(group2);
									}
									Mp.put(name, group);
								} else {
									ArrayList<ContactData> groups = (ArrayList<ContactData>) Mp2.get(phone1.data);
									for (ContactData group_ : groups) {
										if (group.contains(group_)) {
											continue;
										}
										group.add(group_);
									}
								}
								Mp2.remove(phone1.data);
								Mp.remove(phone1.data);
							} else {
								ArrayList group = (ArrayList) Mp.get(name);
								if (group == null) {
									group = new ArrayList();
									group.add(group1);
									Mp.put(name, group);
								} else {
									if (group.contains(group1)) {
										continue;
									}
									group.add(group1);
								}
							}
						}
					}
				}
			}
		}
		return Mp;
	}
	
	/**
	 * Returns a copy of Mp2 without any key equal to a raw phone of a contact in Mp1's groups; Mp2
	 * is not changed. An empty Mp2 gives an empty map, and an empty Mp1 returns Mp2 itself.
	 */
	public static Map removeMatchedKeys(Map Mp1, Map Mp2) {
		Map Mp = new HashMap();
		Mp.clear();
		Mp.putAll(Mp2);
		if (Mp2 == null || Mp2.size() == 0) {
			return Mp;
		}
		if (Mp1 == null || Mp1.size() == 0) {
			return Mp2;
		}
		Iterator iter = Mp1.entrySet().iterator();
		if (iter == null) {
			return Mp;
		}
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			if(null != entry) {
				String name = (String)entry.getKey();
				if(null != name ){
					ArrayList groups1 = (ArrayList) Mp1.get(name);
					if (groups1 == null) {
						continue;
					}
					for (ContactData group1 : (ArrayList<ContactData>) groups1) { 
						ArrayList<ContactDataItem> list1 = group1.phones;
						if (list1 == null || list1.size() <= 0) {
							continue;
						}
						for (ContactDataItem phone1 : list1) { 
							if (Mp2.containsKey(phone1.data)) {
								Mp.remove(phone1.data);
							}
						}
					}
				}
			}
		}
		return Mp;
	}

	/**
	 * Returns the entries of Mp2 whose key Mp1 lacks, and the lists are the same objects as in
	 * Mp2. An empty Mp2 gives an empty map, and an empty Mp1 returns Mp2 itself.
	 */
	public static Map keepUnmatchedKeys(Map Mp1, Map Mp2) {
		Map Mp = new HashMap();
		if (Mp2 == null || Mp2.size() == 0) {
			return Mp;
		}
		if (Mp1 == null || Mp1.size() == 0) {
			return Mp2;
		}
		Iterator iter = Mp2.entrySet().iterator();
		if (iter == null) {
			return Mp;
		}
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			if(null != entry) {
				String name = (String)entry.getKey();
				if(!Mp1.containsKey(name)){
					Mp.put(name, Mp2.get(name));
				}
			}
		}
		return Mp;
	}
	
	/**
	 * Both sides go through ViewUtils.normalizeNumber before equals. Null entries and items with
	 * null data are skipped, and a contact with no phone list gives false.
	 */
	private static boolean hasNumber(ContactData group, String number) {
		if (null != group.phones) {
			String nm = ViewUtils.normalizeNumber(number);
			int l = group.phones.size();
			ContactDataItem ci = null;
			for (int i = 0; i < l; i++) {
				ci = (ContactDataItem) group.phones.get(i);
				if (ci != null && null != ci.data
						&& ViewUtils.normalizeNumber(ci.data).equals(nm)) {
					return true;
				}
			}
		}
		return false;
	}
}
