/*
 * Switches a FrameLayout between three stacked children, the subclass's success view, a centered
 * spinner and a tap-to-retry error text, according to a load run on a new thread. The constructor
 * builds all three and calls startLoad at once. startLoad shows the spinner, runs loadData on a
 * worker thread and posts the outcome back to the main looper, where showState makes one child
 * visible. Only whether the result is null matters; the result itself is not passed on.
 */
package com.ixratix.dzw.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A page that shows a spinner while loadData() runs off the main thread, then the success view, or
 * an error view whose tap loads again.
 */
public abstract class ContentPage extends FrameLayout {

    private static final int STATE_LOADING = 0;
    private static final int STATE_SUCCESS = 1;
    private static final int STATE_ERROR = 2;

    private View mSuccessView;
    private ProgressBar mLoadingView;
    private TextView mErrorView;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * createSuccessView runs here before a subclass constructor body and its field initializers,
     * and the worker started below may call loadData before they run too.
     */
    public ContentPage(Context context) {
        super(context);
        // 成功界面立即创建,调用者的handler之后会用到其中的adapter
        mSuccessView = createSuccessView();
        if (mSuccessView != null) {
            mSuccessView.setVisibility(View.GONE);
            addView(mSuccessView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        mLoadingView = new ProgressBar(context);
        addView(mLoadingView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mErrorView = new TextView(context);
        mErrorView.setText("加载失败,点击重试");
        mErrorView.setGravity(Gravity.CENTER);
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoad();
            }
        });
        addView(mErrorView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The first load starts as soon as the page is constructed, before it is attached to a
        // window.
        startLoad();
    }

    /**
     * Builds the page shown after a successful load. Called once, on the main thread.
     */
    public abstract View createSuccessView();

    /**
     * Runs on a worker thread; null means the load failed.
     */
    public abstract Object loadData();

    /**
     * Shows the spinner at once on the calling thread, so it is called on the main thread, as the
     * error view's click handler is.
     */
    private void startLoad() {
        showState(STATE_LOADING);
        new Thread() {
            @Override
            public void run() {
                super.run();
                // An exception from loadData is caught and counted like a null result, so the page
                // shows the error view and the thread still posts a state.
                Object result = null;
                try {
                    result = loadData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final int state = result != null ? STATE_SUCCESS : STATE_ERROR;
                // Visibility is changed only on the main thread, so the final state is posted to a
                // Handler on the main looper.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showState(state);
                    }
                });
            }
        }.start();
    }

    /**
     * Each child is compared against the same state, so one of spinner, error text and success
     * view shows; with a null success view, the success state shows nothing.
     */
    private void showState(int state) {
        mLoadingView.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        mErrorView.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.GONE);
        if (mSuccessView != null) {
            mSuccessView.setVisibility(state == STATE_SUCCESS ? View.VISIBLE : View.GONE);
        }
    }
}
