/*
 * Scrolls the detail screen's scroll view back to its top-left corner when run.
 */
package com.evrotia.gopim.contacts;

class ScrollToTopRunnable2 implements Runnable {

    final ContactDetailActivity activity;

    ScrollToTopRunnable2(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.scrollTo(0, 0);
    }

}
