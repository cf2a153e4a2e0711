/*
 * Background worker for group search. When notified, it reads the shared keyword
 * GlobalMenuState.preTitles, searches the group source list by name, writes the matches to
 * GlobalMenuState.preItemIds and broadcasts ACTION_GROUP_SEARCH_END. Callers must set the source
 * list and notify this object. Caught exceptions are printed and the loop continues.
 */
package com.evrotia.gopim.search;

import android.content.Intent;

import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.main.state.GlobalMenuState;

import java.util.ArrayList;

public class GroupSearchThread extends Thread {
	private int resultCount = -1;
	private String lastKeyword = null;
	private String seenKeyword = null;
	/**
	 * False until the first wait, which makes the first pass block even if seenKeyword and
	 * preTitles already differ.
	 */
	private boolean waitedOnce = false;
	private ArrayList sourceList = null;

	@Override
	public void run() {
		super.run();

		while (true) {
			try {
				synchronized(this) {
					// isAlive() is always true on this thread itself, so a pass blocks until another
					// thread calls notify on this object, unless preTitles changed during the last pass.
					if (isAlive() && (!waitedOnce || (seenKeyword == null
							? GlobalMenuState.preTitles == null
							: seenKeyword.equals(GlobalMenuState.preTitles))))
						wait();
					waitedOnce = true;
				}
				seenKeyword = GlobalMenuState.preTitles;
				// A search is skipped only when the last one found 0 matches and the new keyword
				// is longer and contains the old one. After "ab" found 0, "abc" is skipped, while
				// "a" (shorter) and "axb" (does not contain "ab") are searched.
				if (lastKeyword == null || lastKeyword.length() == 0) {
					searchAndNotify();
				} else if (resultCount != 0) {
					searchAndNotify();
				} else if (GlobalMenuState.preTitles.length() <= lastKeyword.length()) {
					searchAndNotify();
				} else if (!GlobalMenuState.preTitles.contains(lastKeyword)) {
					searchAndNotify();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void searchAndNotify() {
		lastKeyword = GlobalMenuState.preTitles;
		GlobalMenuState.preItemIds = search(lastKeyword);
		// A count of -1 marks that no search ran (empty keyword or empty source). Since -1 is not
		// 0, the next keyword is never skipped.
		resultCount = (GlobalMenuState.preItemIds == null) ? -1 : GlobalMenuState.preItemIds.size();
		GOPimApp.getInstances().sendBroadcast(new Intent("ACTION_GROUP_SEARCH_END"));
	}

	public ArrayList search(String keyword) {
		if (keyword == null || keyword.length() == 0
				|| sourceList == null || sourceList.size() == 0)
			return null;
		return PinyinSearch.searchByName(sourceList, keyword);
	}

	public void setSourceList(ArrayList list) {
		sourceList = list;
	}
}
