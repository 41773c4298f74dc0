/*
 * Butter Knife binder for SetActivity. bind looks up seven layout views in the source by resource
 * id, casts each into the matching field of the target and attaches the recharge click handler.
 * unbind clears those same fields. SetActivity.onCreate triggers bind through
 * ButterKnife.bind(this), so the fields are usable only after that call.
 */
package com.quavonex.zdbmerchant.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zdbmerchant.R;

// Generated code from Butter Knife. Do not modify!
public class SetActivity$$ViewBinder<T extends SetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the inflated
    // layout, so activity_set must contain all seven ids.
    view = finder.findRequiredView(source, R.id.layout_logo, "field 'layoutLogo'");
    target.layoutLogo = finder.castView(view, R.id.layout_logo, "field 'layoutLogo'");
    view = finder.findRequiredView(source, R.id.layout_user, "field 'layoutUser'");
    target.layoutUser = finder.castView(view, R.id.layout_user, "field 'layoutUser'");
    view = finder.findRequiredView(source, R.id.layout_detail, "field 'layoutDetail'");
    target.layoutDetail = finder.castView(view, R.id.layout_detail, "field 'layoutDetail'");
    view = finder.findRequiredView(source, R.id.layout_card, "field 'layoutCard'");
    target.layoutCard = finder.castView(view, R.id.layout_card, "field 'layoutCard'");
    view = finder.findRequiredView(source, R.id.layout_pwd, "field 'layoutPwd'");
    target.layoutPwd = finder.castView(view, R.id.layout_pwd, "field 'layoutPwd'");
    view = finder.findRequiredView(source, R.id.layout_login, "field 'layoutLogin'");
    target.layoutLogin = finder.castView(view, R.id.layout_login, "field 'layoutLogin'");
    view = finder.findRequiredView(source, R.id.layout_recharge, "field 'layoutRecharge' and method 'onClick'");
    target.layoutRecharge = finder.castView(view, R.id.layout_recharge, "field 'layoutRecharge'");
    // The debouncing listener drops repeated taps that arrive before it re-enables itself, so a
    // fast double tap reaches target.onClick once. The clicked View argument is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the fields assigned in bind are cleared here. The click listener set on the recharge
    // view is left in place.
    target.layoutLogo = null;
    target.layoutUser = null;
    target.layoutDetail = null;
    target.layoutCard = null;
    target.layoutPwd = null;
    target.layoutLogin = null;
    target.layoutRecharge = null;
  }
}
