/*
 * Looks up six views in the given source by resource id and stores them in the package-visible
 * fields of a RegisterActivity, casting each where the field has a more specific type than View.
 * The quoted strings name each field for ButterKnife's error when a required view is missing.
 * unbind sets the same six fields back to null.
 */
package com.quavonex.zdbmerchant.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.quavonex.zdbmerchant.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_pwd, "field 'layoutPwd'");
    target.layoutPwd = finder.castView(view, R.id.layout_pwd, "field 'layoutPwd'");
    view = finder.findRequiredView(source, R.id.line_pwd, "field 'linePwd'");
    // The line views are stored as plain View, so no cast is needed.
    target.linePwd = view;
    view = finder.findRequiredView(source, R.id.layout_repwd, "field 'layoutRepwd'");
    target.layoutRepwd = finder.castView(view, R.id.layout_repwd, "field 'layoutRepwd'");
    view = finder.findRequiredView(source, R.id.line_repwd, "field 'lineRepwd'");
    target.lineRepwd = view;
    view = finder.findRequiredView(source, R.id.xuan_cb, "field 'xuanCb'");
    target.xuanCb = finder.castView(view, R.id.xuan_cb, "field 'xuanCb'");
    view = finder.findRequiredView(source, R.id.rule, "field 'rule'");
    target.rule = finder.castView(view, R.id.rule, "field 'rule'");
  }

  @Override public void unbind(T target) {
    target.layoutPwd = null;
    target.linePwd = null;
    target.layoutRepwd = null;
    target.lineRepwd = null;
    target.xuanCb = null;
    target.rule = null;
  }
}
