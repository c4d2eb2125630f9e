/*
 * Binds ChilldCategoryActivity's title TextView by id into its public field, throwing with the
 * quoted field name if the layout lacks it, and nulls that field on unbind.
 */
package com.ixratix.dzw.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixratix.dzw.R;

public class ChilldCategoryActivity$$ViewBinder<T extends com.ixratix.dzw.ui.activity.ChilldCategoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.title = null;
  }
}
