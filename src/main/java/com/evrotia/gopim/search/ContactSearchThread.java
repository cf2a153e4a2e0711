/*
 * Runs a background loop that searches the contact list given to setContactList for the keyword in
 * GlobalMenuState.subTitles. Each pass stores the result in GlobalMenuState.subItemIds and
 * broadcasts ACTION_CONTACT_SEARCH_END. Between searches the thread waits on its own monitor.
 * Another thread wakes it by updating subTitles and calling notify on this object.
 */
package com.evrotia.gopim.search;

import android.content.Intent;

import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.main.state.GlobalMenuState;

import java.util.ArrayList;

public class ContactSearchThread extends Thread {

	private int resultCount = -1;
	private String lastKeyword = null;
	private String handledKeyword = null;
	private ArrayList contactList = null;
	
	@Override
	public void run() {
		super.run();
		while (true) {
			try {
				synchronized (this) {
					// On the first pass handledKeyword is null, so the thread always waits for a
					// first notify before searching; after that it waits only while subTitles
					// still equals the keyword it last handled.
					if (isAlive() && (handledKeyword == null || handledKeyword.equals(GlobalMenuState.subTitles))) {
						wait();
					}
					handledKeyword = GlobalMenuState.subTitles;
				}
				if (lastKeyword == null || lastKeyword.length() == 0) {
					doSearch();
				} else {
					// A search is skipped only after a search that returned an empty list, and
					// only when the new keyword is longer and contains the old one. For example,
					// if "abc" found nothing, "abcd" cannot find anything either, so subItemIds
					// stays as it is and no broadcast is sent.
					if (resultCount != 0) {
						doSearch();
					} else if (GlobalMenuState.subTitles.length() <= lastKeyword.length()) {
						doSearch();
					} else if (GlobalMenuState.subTitles.contains(lastKeyword)) {
					} else {
						doSearch();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void doSearch() {
		lastKeyword = GlobalMenuState.subTitles;
		GlobalMenuState.subItemIds = search(lastKeyword);
		// -1 marks a null result (empty keyword or no contacts), which differs from 0, so the skip
		// rule above never follows a search that did not run.
		resultCount = GlobalMenuState.subItemIds == null ? -1 : GlobalMenuState.subItemIds.size();
		GOPimApp.getInstances().sendBroadcast(new Intent("ACTION_CONTACT_SEARCH_END"));
	}

	public ArrayList search(String str) {
		if (str == null || str.length() == 0) {
			return null;
		}
		if (contactList == null || contactList.size() == 0) {
			return null;
		}
		return PinyinSearch.searchByName(contactList, str);
	}
	
	public void setContactList(ArrayList contactList) {
		this.contactList = contactList;
	}
}
