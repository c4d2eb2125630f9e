/*
 * Copies the five views that RechargeScoreActivity's public fields need out of a layout source,
 * and later drops them. bind looks up each id with findRequiredView and then casts it with
 * castView. Both calls get a field description that names the field in the error raised when the
 * view is missing or has the wrong type. unbind nulls each field that bind set, so the activity
 * stops referencing those views.
 */
package com.ixratix.dzw.ui.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ixratix.dzw.R;

public class RechargeScoreActivity$$ViewBinder<T extends RechargeScoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_main, "field 'gv_main'");
    target.gv_main = finder.castView(view, R.id.gv_main, "field 'gv_main'");
    view = finder.findRequiredView(source, R.id.ll_alipay, "field 'll_alipay'");
    target.ll_alipay = finder.castView(view, R.id.ll_alipay, "field 'll_alipay'");
    view = finder.findRequiredView(source, R.id.ll_wxpay, "field 'll_wxpay'");
    target.ll_wxpay = finder.castView(view, R.id.ll_wxpay, "field 'll_wxpay'");
    view = finder.findRequiredView(source, R.id.imv_alipay, "field 'imv_alipay'");
    target.imv_alipay = finder.castView(view, R.id.imv_alipay, "field 'imv_alipay'");
    view = finder.findRequiredView(source, R.id.imv_wxpay, "field 'imv_wxpay'");
    target.imv_wxpay = finder.castView(view, R.id.imv_wxpay, "field 'imv_wxpay'");
  }

  @Override public void unbind(T target) {
    target.gv_main = null;
    target.ll_alipay = null;
    target.ll_wxpay = null;
    target.imv_alipay = null;
    target.imv_wxpay = null;
  }
}
