/*
 * Connects SendCouponsPurposeActivity's five view fields to its layout. bind looks up each view by
 * resource ID in the given source and casts it to the field's type, and unbind sets the same
 * fields back to null. bind must run after the layout is set, because each lookup is required and
 * fails when the ID is not found.
 */
package com.quavonex.zdbmerchant.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.quavonex.zdbmerchant.R;

public class SendCouponsPurposeActivity$$ViewBinder<T extends com.quavonex.zdbmerchant.activity.SendCouponsPurposeActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_load_null, "field 'loadNullLayout'");
    target.loadNullLayout = finder.castView(view, R.id.view_load_null, "field 'loadNullLayout'");
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'loadFailLayout'");
    target.loadFailLayout = finder.castView(view, R.id.view_load_fail, "field 'loadFailLayout'");
    view = finder.findRequiredView(source, R.id.load_iv, "field 'loadIv'");
    target.loadIv = finder.castView(view, R.id.load_iv, "field 'loadIv'");
    view = finder.findRequiredView(source, R.id.view_loading, "field 'loadLayout'");
    target.loadLayout = finder.castView(view, R.id.view_loading, "field 'loadLayout'");
    view = finder.findRequiredView(source, R.id.xListView, "field 'xlistview'");
    target.xlistview = finder.castView(view, R.id.xListView, "field 'xlistview'");
  }

  /**
   * Clears every field that bind set, so the activity no longer holds those views after unbinding.
   */
  @Override public void unbind(T target) {
    target.loadNullLayout = null;
    target.loadFailLayout = null;
    target.loadIv = null;
    target.loadLayout = null;
    target.xlistview = null;
  }
}
