/*
 * Runnable that calls the watcher's fragment doSearch, so the search can be posted with a delay.
 */
package com.evrotia.gopim.sms.view;

class SearchRunnable implements Runnable {
	final SearchTextWatcher watcher;

	SearchRunnable(SearchTextWatcher watcher) {
		this.watcher = watcher;
	}

	@Override
	public void run() {
		watcher.fragment.doSearch();
	}
}
