/*
 * Binds PubLicWebViewActivity's web view and progress bar to their layout ids. Clicks on rl_back
 * are routed to the activity's onClick through a DebouncingOnClickListener, which suppresses rapid
 * repeat clicks. unbind clears only the two fields; the click listener stays on the view.
 */
package com.ixratix.dzw.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixratix.dzw.R;

public class PubLicWebViewActivity$$ViewBinder<T extends PubLicWebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wv_answer, "field 'wv_answer'");
    target.wv_answer = finder.castView(view, R.id.wv_answer, "field 'wv_answer'");
    view = finder.findRequiredView(source, R.id.pb_jingdu, "field 'pb_jingdu'");
    target.pb_jingdu = finder.castView(view, R.id.pb_jingdu, "field 'pb_jingdu'");
    // The description names the method, so a missing rl_back is reported as the view for method
    // onClick.
    view = finder.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.wv_answer = null;
    target.pb_jingdu = null;
  }
}
