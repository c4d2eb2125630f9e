/*
 * Turns RecyclerView scroll events into a load-more callback; only changes of scroll state are
 * checked, so the callback runs once per stopped scroll, not once per pixel moved.
 */
package com.ixratix.dzw.ui.view;

import android.support.v7.widget.RecyclerView;

/**
 * Calls OnLoadListener.onLoad() when the list comes to rest scrolled to its end.
 */
public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    private OnLoadListener onLoadListener;

    public RecyclerViewScrollListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // canScrollVertically(1) is false when nothing more lies below, so this holds at the
        // bottom; a list too short to scroll also passes whenever a gesture settles.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)
                && onLoadListener != null) {
            onLoadListener.onLoad();
        }
    }
}
