/*
 * Searches both the phone contacts and the recent contacts for the dial-pad keyword. The search
 * method merges the two lists from ContactDataManager, sorts them by name with
 * ContactNameComparator, and passes them to PinyinSearch.search, which lets each typed digit stand
 * for the letters on that key.
 */
package com.evrotia.gopim.search;

import android.content.Intent;

import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.main.state.GlobalMenuState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Dial-pad counterpart of ContactSearchThread. It reads GlobalMenuState.mainTitles, writes
 * mainItemIds, broadcasts ACTION_DIAL_SEARCH_END, and uses the same skip rule after a search with
 * no results.
 */
public class DialSearchThread extends Thread {

	private int resultCount = -1;
	private String lastKeyword = null;
	private Comparator comparator = null;
		
	@Override
	public void run() {
		super.run();
		// The keyword is captured before the loop, so the first search waits until mainTitles
		// changes from its starting value. The null-aware comparison below lets mainTitles be null
		// without throwing.
		String seenKeyword = GlobalMenuState.mainTitles;
		while (true) {
			try {
				synchronized (this) {
					String current = GlobalMenuState.mainTitles;
					if (isAlive() && (current == null ? seenKeyword == null : current.equals(seenKeyword))) {
						wait();
					}
					seenKeyword = GlobalMenuState.mainTitles;
				}
				// The comparator is created lazily on the worker thread, before the first search
				// needs it.
				if (comparator == null) {
					comparator = new ContactNameComparator(this);
				}
				if (lastKeyword == null || lastKeyword.length() == 0) {
					doSearch();
				} else {
					if (resultCount != 0) {
						doSearch();
					} else if (GlobalMenuState.mainTitles.length() <= lastKeyword.length()) {
						doSearch();
					} else if (GlobalMenuState.mainTitles.contains(lastKeyword)) {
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
		lastKeyword = GlobalMenuState.mainTitles;
		GlobalMenuState.mainItemIds = search(lastKeyword);
		// -1 for a null result keeps it apart from an empty list, so the inherited skip rule only
		// applies after a search that ran and found nothing.
		resultCount = GlobalMenuState.mainItemIds == null ? -1 : GlobalMenuState.mainItemIds.size();
		GOPimApp.getInstances().sendBroadcast(new Intent("ACTION_DIAL_SEARCH_END"));
	}
	
	public ArrayList search(String str) {
		if (str == null || str.length() == 0) {
			return null;
		}
		
		// A new list is built on each search, so the sort below never reorders the lists held by
		// ContactDataManager.
		ArrayList clist = ContactDataManager.getInstance().getContactList();
		ArrayList rlist = ContactDataManager.getInstance().getRecentContacts();
		ArrayList list = new ArrayList();
		if (clist != null && clist.size() > 0) {
			list.addAll(clist);
		}
		if (rlist != null && rlist.size() > 0) {
			list.addAll(rlist);
		}
		
		if (list.size() == 0) {
			return null;
		}
		// Collections.sort is stable, and ScoreComparator returns 0 for equal scores. As a result,
		// contacts with the same score come out of PinyinSearch in this name order.
		Collections.sort(list, comparator);
		
		return PinyinSearch.search(list, str);
	}
}
