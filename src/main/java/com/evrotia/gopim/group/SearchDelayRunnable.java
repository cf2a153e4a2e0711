/*
 * Calls notifyGroupChanged on the activity held by the SearchTextWatcher that posted it.
 */
package com.evrotia.gopim.group;

class SearchDelayRunnable implements Runnable {
    final SearchTextWatcher watcher;

    SearchDelayRunnable(SearchTextWatcher watcher) {
        super();
        this.watcher = watcher;
    }

    @Override
    public void run() {
        watcher.activity.notifyGroupChanged();
    }
}
