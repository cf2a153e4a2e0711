/*
 * Message search loop driven by GlobalMenuState.moreTitles. When notified, it searches the source
 * list's sub-items, stores the matches in moreItemIds and broadcasts an end action chosen by
 * setSearchType. Waking, skipping and the -1 result count follow the same rules as the select
 * search thread.
 */
package com.evrotia.gopim.search;

import android.content.Intent;

import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.main.state.GlobalMenuState;

import java.util.ArrayList;

public class SmsSearchThread extends Thread {
	private int resultCount = -1;
	private String lastKeyword = null;
	private String handledKeyword = null;
	/**
	 * 1 sends ACTION_SMS_MAIN_SEARCH_END and 2 sends ACTION_SMS_CONTACT_SEARCH_END. The default 0,
	 * or any other value, still stores the results but sends no broadcast.
	 */
	private int searchType = 0;
	private ArrayList sourceList = null;

	@Override
	public void run() {
		super.run();

		while (true) {
			try {
				synchronized(this) {
					// isAlive() is always true here, so a pass waits for a notify on this object
					// unless moreTitles changed during the last search.
					if (isAlive() && (handledKeyword == null || handledKeyword.equals(GlobalMenuState.moreTitles)))
						wait();
					handledKeyword = GlobalMenuState.moreTitles;
				}
				// For example, after "138" found 0, "1385" is skipped, while "13" is searched
				// again.
				if (lastKeyword == null || lastKeyword.length() == 0) {
					searchAndNotify();
				} else if (resultCount != 0) {
					searchAndNotify();
				} else if (GlobalMenuState.moreTitles.length() <= lastKeyword.length()) {
					searchAndNotify();
				} else if (!GlobalMenuState.moreTitles.contains(lastKeyword)) {
					searchAndNotify();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void searchAndNotify() {
		lastKeyword = GlobalMenuState.moreTitles;
		GlobalMenuState.moreItemIds = search(lastKeyword);
		resultCount = (GlobalMenuState.moreItemIds == null) ? -1 : GlobalMenuState.moreItemIds.size();
		switch (searchType) {
		case 1:
			GOPimApp.getInstances().sendBroadcast(new Intent("ACTION_SMS_MAIN_SEARCH_END"));
			break;
		case 2:
			GOPimApp.getInstances().sendBroadcast(new Intent("ACTION_SMS_CONTACT_SEARCH_END"));
			break;
		}
	}

	public ArrayList search(String keyword) {
		if (keyword == null || keyword.length() == 0
				|| sourceList == null || sourceList.size() == 0)
			return null;

		// Uses searchSubItems, unlike the name search used by the group and select threads.
		return PinyinSearch.searchSubItems(sourceList, keyword);
	}

	public void setSourceList(ArrayList list) {
		sourceList = list;
	}

	/**
	 * Read only when a search finishes, so a change affects the broadcast of the next completed
	 * search.
	 */
	public void setSearchType(int type) {
		searchType = type;
	}
}
