/*
 * Tracks scrolling of the contacts list. It stores the scroll state in the fragment, pauses image
 * loading during a fling and repositions the pinned header. The static canSlidePanel flag records
 * whether the list sits at its very top in normal mode. While the list moves, the first visible
 * row's section title is shown in the centre overlay and on the letter ruler, and
 * hideLetterRunnable is rescheduled 700 ms after the latest update.
 */
package com.evrotia.gopim.contacts;

import android.view.View;
import android.widget.AbsListView;

import com.evrotia.gopim.contacts.view.PinnedHeaderListView;
import com.evrotia.gopim.util.ImageLoader;

class ContactsScrollListener implements AbsListView.OnScrollListener {
    final ContactsFragment fragment;

    ContactsScrollListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // pendingCount holds the raw scroll state, so it is 0 (SCROLL_STATE_IDLE) at rest. The
        // letter overlay below only updates while it is non-zero.
        fragment.pendingCount = scrollState;

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            ImageLoader.pause();
        } else {
            ImageLoader.resume();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }

        View contactChildView = fragment.contactList.getChildAt(0);
        if (fragment.normalMode) {
            // Sliding is allowed only when item 0 is the first visible row and its top edge is
            // exactly at the list top, so the list cannot scroll further up.
            if (firstVisibleItem == 0
                    && (contactChildView != null && contactChildView.getTop() == 0)) {
                ContactsFragment.canSlidePanel = true;
            } else {
                ContactsFragment.canSlidePanel = false;
            }
        } else {
            ContactsFragment.canSlidePanel = false;
        }

        if (fragment.pendingCount != 0 && fragment.sectionTitles != null) {
            String key = (String) fragment.sectionTitles.get(firstVisibleItem);
            if (key != null) {
                fragment.centerAlphaText.setText(key);
                fragment.centerAlphaText.setVisibility(View.VISIBLE);
                fragment.letterRuler.setCurrentLetter(key);
                fragment.letterRuler.invalidate();
                // Removing the pending callback first keeps a single hide queued, so the letter
                // stays visible while titles keep changing.
                fragment.handler.removeCallbacks(fragment.hideLetterRunnable);
                fragment.handler.postDelayed(fragment.hideLetterRunnable, 700);
            }
        }
    }
}
