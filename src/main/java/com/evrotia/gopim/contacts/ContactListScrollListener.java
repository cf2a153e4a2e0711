/*
 * Drives the alphabet overlay while the select-contact list scrolls. The scroll state is saved in
 * activity.index, and image loading pauses during a fling. On each scroll the pinned header is
 * updated and, unless the list is idle, the letter of the first visible row is shown and scheduled
 * to hide.
 */
package com.evrotia.gopim.contacts;

import android.view.View;
import android.widget.AbsListView;

import com.evrotia.gopim.contacts.view.PinnedHeaderListView;
import com.evrotia.gopim.util.ImageLoader;

class ContactListScrollListener implements AbsListView.OnScrollListener
{
    final SelectContactActivity activity;

    ContactListScrollListener(SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stored so that onScroll can skip the letter overlay while the list is idle.
        activity.index = scrollState;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            ImageLoader.pause();
        } else {
            ImageLoader.resume();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
        // Example: a fling that lands on a row mapped to "M" shows "M" in the center and marks it
        // on the ruler. Any earlier hide task is removed, so the overlay stays 700 ms after the
        // last change.
        if (activity.index != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && activity.positionLetters != null) {
            String letter = (String) activity.positionLetters.get(firstVisibleItem);
            if (letter != null) {
                activity.centerAlphaText.setText(letter);
                activity.centerAlphaText.setVisibility(View.VISIBLE);
                activity.ruler.setCurrentLetter(letter);
                activity.ruler.invalidate();
                activity.handler.removeCallbacks(activity.hideCenterAlphaTask);
                activity.handler.postDelayed(activity.hideCenterAlphaTask, 700);
            }
        }
    }

}
