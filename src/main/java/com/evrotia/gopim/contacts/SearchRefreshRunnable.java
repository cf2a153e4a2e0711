package com.evrotia.gopim.contacts;

/**
 * Posted by SearchTextWatcher so that the contact search runs 100 ms after an edit.
 */
class SearchRefreshRunnable implements Runnable {
    final SearchTextWatcher watcher;

    SearchRefreshRunnable(SearchTextWatcher watcher2) {
        watcher = watcher2;
    }

    @Override
    public void run() {
        watcher.fragment.requestContactSearch();
    }
}
