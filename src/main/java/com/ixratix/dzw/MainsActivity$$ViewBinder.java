/*
 * Binds the eight bottom-bar views of MainsActivity. For each field, findRequiredView looks up the
 * id in source and castView casts the view to ImageView or TextView, with the quoted field name
 * used in the error if either step fails. unbind nulls the same eight fields. There is no fifth
 * pair, matching the four pages of MainsActivity.
 */
package com.ixratix.dzw;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class MainsActivity$$ViewBinder<T extends MainsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Every view is required, so a missing id fails the whole bind instead of leaving that field
    // null.
    View view;
    view = finder.findRequiredView(source, R.id.imv_item1, "field 'imv_item1'");
    target.imv_item1 = (ImageView) finder.castView(view, R.id.imv_item1, "field 'imv_item1'");
    view = finder.findRequiredView(source, R.id.tv_item1, "field 'tv_item1'");
    target.tv_item1 = (TextView) finder.castView(view, R.id.tv_item1, "field 'tv_item1'");
    view = finder.findRequiredView(source, R.id.imv_item2, "field 'imv_item2'");
    target.imv_item2 = (ImageView) finder.castView(view, R.id.imv_item2, "field 'imv_item2'");
    view = finder.findRequiredView(source, R.id.tv_item2, "field 'tv_item2'");
    target.tv_item2 = (TextView) finder.castView(view, R.id.tv_item2, "field 'tv_item2'");
    view = finder.findRequiredView(source, R.id.imv_item3, "field 'imv_item3'");
    target.imv_item3 = (ImageView) finder.castView(view, R.id.imv_item3, "field 'imv_item3'");
    view = finder.findRequiredView(source, R.id.tv_item3, "field 'tv_item3'");
    target.tv_item3 = (TextView) finder.castView(view, R.id.tv_item3, "field 'tv_item3'");
    view = finder.findRequiredView(source, R.id.imv_item4, "field 'imv_item4'");
    target.imv_item4 = (ImageView) finder.castView(view, R.id.imv_item4, "field 'imv_item4'");
    view = finder.findRequiredView(source, R.id.tv_item4, "field 'tv_item4'");
    target.tv_item4 = (TextView) finder.castView(view, R.id.tv_item4, "field 'tv_item4'");
  }

  @Override public void unbind(T target) {
    // Nulls the fields in bind order so the activity stops referencing the views.
    target.imv_item1 = null;
    target.tv_item1 = null;
    target.imv_item2 = null;
    target.tv_item2 = null;
    target.imv_item3 = null;
    target.tv_item3 = null;
    target.imv_item4 = null;
    target.tv_item4 = null;
  }
}
