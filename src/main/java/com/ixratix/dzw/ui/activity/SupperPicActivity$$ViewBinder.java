/*
 * Fills SupperPicActivity's title and fl_content fields from a layout source in bind, failing with
 * the named field when a view is missing, and nulls both fields in unbind.
 */
package com.ixratix.dzw.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixratix.dzw.R;

public class SupperPicActivity$$ViewBinder<T extends SupperPicActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.fl_content, "field 'fl_content'");
    target.fl_content = finder.castView(view, R.id.fl_content, "field 'fl_content'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.fl_content = null;
  }
}
