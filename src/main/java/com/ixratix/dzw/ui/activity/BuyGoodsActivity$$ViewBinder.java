/*
 * Binds the eight views that BuyGoodsActivity declares by resource id into its public fields, and
 * clears them again on unbind. bind looks each id up in source through the ButterKnife Finder and
 * casts the view to the field's declared type. findRequiredView throws, naming the quoted field,
 * when the layout lacks the id, so after bind returns every one of these fields is non-null.
 */
package com.ixratix.dzw.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixratix.dzw.R;

public class BuyGoodsActivity$$ViewBinder<T extends com.ixratix.dzw.ui.activity.BuyGoodsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tv_score, "field 'tv_score'");
    target.tv_score = finder.castView(view, R.id.tv_score, "field 'tv_score'");
    view = finder.findRequiredView(source, R.id.ll_notify, "field 'll_notify'");
    target.ll_notify = finder.castView(view, R.id.ll_notify, "field 'll_notify'");
    view = finder.findRequiredView(source, R.id.ll_notify_content, "field 'll_notify_content'");
    target.ll_notify_content = finder.castView(view, R.id.ll_notify_content, "field 'll_notify_content'");
    view = finder.findRequiredView(source, R.id.et_remark, "field 'et_remark'");
    target.et_remark = finder.castView(view, R.id.et_remark, "field 'et_remark'");
    view = finder.findRequiredView(source, R.id.et_qqnum, "field 'et_qqnum'");
    target.et_qqnum = finder.castView(view, R.id.et_qqnum, "field 'et_qqnum'");
    view = finder.findRequiredView(source, R.id.btn_chose_shuosuho, "field 'btn_chose_shuosuho'");
    target.btn_chose_shuosuho = finder.castView(view, R.id.btn_chose_shuosuho, "field 'btn_chose_shuosuho'");
    view = finder.findRequiredView(source, R.id.gv_item, "field 'gv_item'");
    target.gv_item = finder.castView(view, R.id.gv_item, "field 'gv_item'");
  }

  /**
   * Nulls the same eight fields that bind set, so the activity no longer holds its views. A field
   * added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.tv_score = null;
    target.ll_notify = null;
    target.ll_notify_content = null;
    target.et_remark = null;
    target.et_qqnum = null;
    target.btn_chose_shuosuho = null;
    target.gv_item = null;
  }
}
