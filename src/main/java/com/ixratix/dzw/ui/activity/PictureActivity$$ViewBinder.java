/*
 * Connects PictureActivity's four view fields to its inflated layout. bind looks up each id, casts
 * the view to the field's declared type and stores it on the target. unbind sets the same four
 * fields back to null so the activity stops holding its views.
 */
package com.ixratix.dzw.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ixratix.dzw.R;
import com.ixratix.dzw.ui.photoview.EasePhotoView;
import com.ixratix.dzw.ui.photoview.RoundProgressBar;

public class PictureActivity$$ViewBinder<T extends PictureActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws rather than returning null when the id is missing, and the
    // description string names the field in that error.
    view = finder.findRequiredView(source, R.id.imv_photo, "field 'imv_photo'");
    target.imv_photo = finder.castView(view, R.id.imv_photo, "field 'imv_photo'");
    view = finder.findRequiredView(source, R.id.rb_jindu, "field 'rb_jindu'");
    target.rb_jindu = finder.castView(view, R.id.rb_jindu, "field 'rb_jindu'");
    view = finder.findRequiredView(source, R.id.vp_main, "field 'vp_main'");
    target.vp_main = finder.castView(view, R.id.vp_main, "field 'vp_main'");
    view = finder.findRequiredView(source, R.id.imv_down, "field 'imv_down'");
    target.imv_down = finder.castView(view, R.id.imv_down, "field 'imv_down'");
  }

  @Override public void unbind(T target) {
    target.imv_photo = null;
    target.rb_jindu = null;
    target.vp_main = null;
    target.imv_down = null;
  }
}
