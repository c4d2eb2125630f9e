/*
 * Wires the ten image and text fields of the main activity to their views. bind looks up each id
 * in the given source and stores the cast result on the target, and unbind clears the same fields.
 * The field set in both methods must match the annotated fields of the activity, so adding a tab
 * item means editing both.
 */
package com.ixratix.dzw;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MainssActivity$$ViewBinder<T extends com.ixratix.dzw.MainssActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout without one of these ids makes binding fail at that view.
   * The quoted text names the field in the resulting error message, and the cast takes its type
   * from the target field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imv_item1, "field 'imv_item1'");
    target.imv_item1 = finder.castView(view, R.id.imv_item1, "field 'imv_item1'");
    view = finder.findRequiredView(source, R.id.tv_item1, "field 'tv_item1'");
    target.tv_item1 = finder.castView(view, R.id.tv_item1, "field 'tv_item1'");
    view = finder.findRequiredView(source, R.id.imv_item2, "field 'imv_item2'");
    target.imv_item2 = finder.castView(view, R.id.imv_item2, "field 'imv_item2'");
    view = finder.findRequiredView(source, R.id.tv_item2, "field 'tv_item2'");
    target.tv_item2 = finder.castView(view, R.id.tv_item2, "field 'tv_item2'");
    view = finder.findRequiredView(source, R.id.imv_item3, "field 'imv_item3'");
    target.imv_item3 = finder.castView(view, R.id.imv_item3, "field 'imv_item3'");
    view = finder.findRequiredView(source, R.id.tv_item3, "field 'tv_item3'");
    target.tv_item3 = finder.castView(view, R.id.tv_item3, "field 'tv_item3'");
    view = finder.findRequiredView(source, R.id.imv_item4, "field 'imv_item4'");
    target.imv_item4 = finder.castView(view, R.id.imv_item4, "field 'imv_item4'");
    view = finder.findRequiredView(source, R.id.tv_item4, "field 'tv_item4'");
    target.tv_item4 = finder.castView(view, R.id.tv_item4, "field 'tv_item4'");
    view = finder.findRequiredView(source, R.id.imv_item5, "field 'imv_item5'");
    target.imv_item5 = finder.castView(view, R.id.imv_item5, "field 'imv_item5'");
    view = finder.findRequiredView(source, R.id.tv_item5, "field 'tv_item5'");
    target.tv_item5 = finder.castView(view, R.id.tv_item5, "field 'tv_item5'");
  }

  /**
   * Sets every field written by bind back to null, so the target no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.imv_item1 = null;
    target.tv_item1 = null;
    target.imv_item2 = null;
    target.tv_item2 = null;
    target.imv_item3 = null;
    target.tv_item3 = null;
    target.imv_item4 = null;
    target.tv_item4 = null;
    target.imv_item5 = null;
    target.tv_item5 = null;
  }
}
