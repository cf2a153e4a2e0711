/*
 * Asks the fragment to run its contact search. SearchTextWatcher posts it 100 ms after each text
 * change.
 */
package com.evrotia.gopim.contacts;

class SearchRefreshRunnable implements Runnable {
    final SearchTextWatcher watcher;

    SearchRefreshRunnable(SearchTextWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        watcher.fragment.requestContactSearch();
    }
}
