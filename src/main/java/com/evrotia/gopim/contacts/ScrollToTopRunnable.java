/*
 * Scrolls the editor's scroll view back to its origin, x 0 and y 0, when run.
 */
package com.evrotia.gopim.contacts;

class ScrollToTopRunnable implements Runnable  {
	final NewEditContactActivity activity;
	
	ScrollToTopRunnable(NewEditContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
        activity.scrollView.scrollTo(0, 0);
      }         
}
