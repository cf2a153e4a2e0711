/*
 * Pauses the shared ImageLoader while the call list is flung and resumes it on any other scroll
 * state; per-scroll callbacks do nothing.
 */
package com.evrotia.gopim.calllog;

import android.widget.AbsListView;

import com.evrotia.gopim.util.ImageLoader;

class CallLogScrollListener implements AbsListView.OnScrollListener {
    final CallLogFragment fragment;

    CallLogScrollListener(CallLogFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Touch scrolling and idle both count as not flinging, so images keep loading while a finger
     * drags.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // 滑屏时暂停加载图片
            ImageLoader.pause();
        } else {
            // 不是"滑屏指令"
            ImageLoader.resume();
        }
    }

}
