/*
 * Scroll listener for the member list. It stores the scroll state in the activity's pendingOps and
 * pauses image loading during a fling. While the user scrolls, it shows the first visible row's
 * letter in the centre overlay and on the ruler.
 */
package com.evrotia.gopim.group;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.evrotia.gopim.contacts.view.PinnedHeaderListView;
import com.evrotia.gopim.util.ImageLoader;

/**
 * ListView的滚动监听器
 */
class GroupScrollListener implements OnScrollListener {

    final GroupDetailActivity activity;

    GroupScrollListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        activity.pendingOps = scrollState;
        if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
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
        // Callbacks that arrive in the idle state, or before positionToLetter exists, show no
        // letter; positions with no letter also leave the overlay as it is.
        if (activity.pendingOps == OnScrollListener.SCROLL_STATE_IDLE
                || activity.positionToLetter == null) {
            return;
        }

        String letter = (String) activity.positionToLetter.get(firstVisibleItem);
        if (letter == null) {
            return;
        }

        activity.centerAlphaText.setText(letter);
        activity.centerAlphaText.setVisibility(View.VISIBLE);
        activity.ruler.setCurrentLetter(letter);
        activity.ruler.invalidate();
        // Removing the pending hide first restarts the 700 ms timer, so the overlay disappears 700
        // ms after the last scroll step that had a letter.
        activity.handler.removeCallbacks(activity.hideAlphaRunnable);
        activity.handler.postDelayed(activity.hideAlphaRunnable, 700);
    }
}
