/*
 * Connects each view field of WithdrawDetailActivity to the view with the matching id under the
 * given source, and clears those fields again in unbind. bind has to run after the layout holding
 * these ids is set, as onCreate does through ButterKnife.bind(this).
 */
package com.quavonex.zdbmerchant.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavonex.zdbmerchant.R;

public class WithdrawDetailActivity$$ViewBinder<T extends WithdrawDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when an id is absent. A layout
    // missing any of these six ids stops bind before the later fields are set.
    view = finder.findRequiredView(source, R.id.money_txt, "field 'moneyTxt'");
    target.moneyTxt = (TextView) finder.castView(view, R.id.money_txt, "field 'moneyTxt'");
    view = finder.findRequiredView(source, R.id.status_txt, "field 'statusTxt'");
    target.statusTxt = (TextView) finder.castView(view, R.id.status_txt, "field 'statusTxt'");
    view = finder.findRequiredView(source, R.id.card_txt, "field 'cardTxt'");
    target.cardTxt = (TextView) finder.castView(view, R.id.card_txt, "field 'cardTxt'");
    view = finder.findRequiredView(source, R.id.blank_txt, "field 'blankTxt'");
    target.blankTxt = (TextView) finder.castView(view, R.id.blank_txt, "field 'blankTxt'");
    view = finder.findRequiredView(source, R.id.name_txt, "field 'nameTxt'");
    target.nameTxt = (TextView) finder.castView(view, R.id.name_txt, "field 'nameTxt'");
    view = finder.findRequiredView(source, R.id.layout_status, "field 'layoutStatus'");
    target.layoutStatus = (LinearLayout) finder.castView(view, R.id.layout_status, "field 'layoutStatus'");
  }

  @Override public void unbind(T target) {
    target.moneyTxt = null;
    target.statusTxt = null;
    target.cardTxt = null;
    target.blankTxt = null;
    target.nameTxt = null;
    target.layoutStatus = null;
  }
}
