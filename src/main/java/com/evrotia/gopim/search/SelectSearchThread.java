/*
 * Search loop driven by GlobalMenuState.homeTitles. When notified, it searches the select source
 * list by name, stores the matches in homeItemIds and broadcasts ACTION_SELECT_SEARCH_END. The
 * skip rule and the -1 count work as in the group search thread.
 */
package com.evrotia.gopim.search;

import android.content.Intent;

import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.main.state.GlobalMenuState;

import java.util.ArrayList;

public class SelectSearchThread extends Thread {
	private int resultCount = -1;
	private String lastKeyword = null;
	/**
	 * The keyword seen at the last wake-up. While it is null, as at start or after homeTitles was
	 * null, every pass waits for a notify.
	 */
	private String handledKeyword = null;
	private ArrayList sourceList = null;

	@Override
	public void run() {
		super.run();

		while (true) {
			try {
				synchronized(this) {
					// isAlive() is always true here, so a pass waits for a notify on this object
					// unless homeTitles changed during the last search.
					if (isAlive() && (handledKeyword == null || handledKeyword.equals(GlobalMenuState.homeTitles)))
						wait();
					handledKeyword = GlobalMenuState.homeTitles;
				}
				// Searches unless the last search found 0 matches and homeTitles is longer and
				// contains the last keyword. For example, after "li" found 0, "lin" is skipped but
				// "l" is searched.
				if (lastKeyword == null || lastKeyword.length() == 0) {
					searchAndNotify();
				} else if (resultCount != 0) {
					searchAndNotify();
				} else if (GlobalMenuState.homeTitles.length() <= lastKeyword.length()) {
					searchAndNotify();
				} else if (!GlobalMenuState.homeTitles.contains(lastKeyword)) {
					searchAndNotify();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void searchAndNotify() {
		lastKeyword = GlobalMenuState.homeTitles;
		GlobalMenuState.homeItemIds = search(lastKeyword);
		// A count of -1 means no search ran, so the next keyword is always searched.
		resultCount = (GlobalMenuState.homeItemIds == null) ? -1 : GlobalMenuState.homeItemIds.size();
		GOPimApp.getInstances().sendBroadcast(new Intent("ACTION_SELECT_SEARCH_END"));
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
