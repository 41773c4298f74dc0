/*
 * Connects MoneyDetailActivity's view fields to views in its layout by id, and wires the
 * problem_txt click to the activity's handler, as Butter Knife's ViewBinder contract expects. bind
 * looks up each view with findRequiredView, whose string argument names the field in the error
 * raised when that id is missing, then casts it to the field's type with castView. unbind sets the
 * same fields back to null. The id-to-field pairs must match the @Bind annotations in
 * MoneyDetailActivity, so a new bound field there needs a pair here and a matching null-out in
 * unbind.
 */
package com.quavonex.zdbmerchant.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zdbmerchant.R;

public class MoneyDetailActivity$$ViewBinder<T extends MoneyDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Reached through ButterKnife.bind(this) in MoneyDetailActivity.onCreate after setContentView,
   * so every id below must exist in that inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused as scratch for each lookup before it is cast into its field.
    View view;
    view = finder.findRequiredView(source, R.id.money_txt, "field 'moneyTxt'");
    target.moneyTxt = finder.castView(view, R.id.money_txt, "field 'moneyTxt'");
    view = finder.findRequiredView(source, R.id.name_txt, "field 'nameTxt'");
    target.nameTxt = finder.castView(view, R.id.name_txt, "field 'nameTxt'");
    view = finder.findRequiredView(source, R.id.account_number_txt, "field 'accountNumberTxt'");
    target.accountNumberTxt = finder.castView(view, R.id.account_number_txt, "field 'accountNumberTxt'");
    view = finder.findRequiredView(source, R.id.account_number_lin, "field 'accountNumberLin'");
    target.accountNumberLin = finder.castView(view, R.id.account_number_lin, "field 'accountNumberLin'");
    view = finder.findRequiredView(source, R.id.way_txt, "field 'wayTxt'");
    target.wayTxt = finder.castView(view, R.id.way_txt, "field 'wayTxt'");
    view = finder.findRequiredView(source, R.id.way_lin, "field 'wayLin'");
    target.wayLin = finder.castView(view, R.id.way_lin, "field 'wayLin'");
    view = finder.findRequiredView(source, R.id.date_txt, "field 'dateTxt'");
    target.dateTxt = finder.castView(view, R.id.date_txt, "field 'dateTxt'");
    view = finder.findRequiredView(source, R.id.date_lin, "field 'dateLin'");
    target.dateLin = finder.castView(view, R.id.date_lin, "field 'dateLin'");
    view = finder.findRequiredView(source, R.id.number_txt, "field 'numberTxt'");
    target.numberTxt = finder.castView(view, R.id.number_txt, "field 'numberTxt'");
    view = finder.findRequiredView(source, R.id.number_lin, "field 'numberLin'");
    target.numberLin = finder.castView(view, R.id.number_lin, "field 'numberLin'");
    view = finder.findRequiredView(source, R.id.status_txt, "field 'statusTxt'");
    target.statusTxt = finder.castView(view, R.id.status_txt, "field 'statusTxt'");
    view = finder.findRequiredView(source, R.id.type_txt, "field 'typeTxt'");
    target.typeTxt = finder.castView(view, R.id.type_txt, "field 'typeTxt'");
    view = finder.findRequiredView(source, R.id.type_number_txt, "field 'typeNumberTxt'");
    target.typeNumberTxt = finder.castView(view, R.id.type_number_txt, "field 'typeNumberTxt'");
    view = finder.findRequiredView(source, R.id.account_number_type, "field 'accountNumberType'");
    target.accountNumberType = finder.castView(view, R.id.account_number_type, "field 'accountNumberType'");
    // problem_txt is looked up only to attach the listener; no field holds it, which is why unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.problem_txt, "method 'problemTxtOnClick'");
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a double tap
    // opens the dialer once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // Forwards the clicked view to the activity's @OnClick method.
          target.problemTxtOnClick(p0);
        }
      });
  }

  /**
   * Clears the same fourteen fields assigned in bind; the click listener on problem_txt is left
   * attached.
   */
  @Override public void unbind(T target) {
    target.moneyTxt = null;
    target.nameTxt = null;
    target.accountNumberTxt = null;
    target.accountNumberLin = null;
    target.wayTxt = null;
    target.wayLin = null;
    target.dateTxt = null;
    target.dateLin = null;
    target.numberTxt = null;
    target.numberLin = null;
    target.statusTxt = null;
    target.typeTxt = null;
    target.typeNumberTxt = null;
    target.accountNumberType = null;
  }
}
