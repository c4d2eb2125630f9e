/*
 * Attaches a load-more callback in one call by wrapping it in a RecyclerViewScrollListener, which
 * fires when scrolling stops at the bottom.
 */
package com.ixratix.dzw.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that reports when it has been scrolled to its end.
 */
public class LoadRecyclerView extends RecyclerView {

    public LoadRecyclerView(Context context) {
        super(context);
    }

    public LoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This adds a scroll listener rather than replacing one, so two calls make both callbacks
     * fire.
     */
    public void setOnLoadListener(RecyclerViewScrollListener.OnLoadListener onLoadListener) {
        addOnScrollListener(new RecyclerViewScrollListener(onLoadListener));
    }
}
