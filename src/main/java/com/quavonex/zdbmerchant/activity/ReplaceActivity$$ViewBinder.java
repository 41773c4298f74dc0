/*
 * Connects ReplaceActivity's annotated view fields to the views in its layout and releases them
 * again. bind looks up each id in the source, casts the view to the field's type and assigns it;
 * unbind sets the same nine fields back to null.
 */
package com.quavonex.zdbmerchant.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.widget.ClearEditText;

public class ReplaceActivity$$ViewBinder<T extends com.quavonex.zdbmerchant.activity.ReplaceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is not in the layout,
    // so every one of these ids must exist in the content view. castView fails the same way when
    // the view's class does not match the field.
    view = finder.findRequiredView(source, R.id.accept_txt, "field 'acceptTxt'");
    target.acceptTxt = (TextView) finder.castView(view, R.id.accept_txt, "field 'acceptTxt'");
    view = finder.findRequiredView(source, R.id.start_txt, "field 'startTxt'");
    target.startTxt = (TextView) finder.castView(view, R.id.start_txt, "field 'startTxt'");
    view = finder.findRequiredView(source, R.id.money_edt, "field 'moneyEdt'");
    target.moneyEdt = (EditText) finder.castView(view, R.id.money_edt, "field 'moneyEdt'");
    view = finder.findRequiredView(source, R.id.code_edt, "field 'codeEdt'");
    // code_edt must be a ClearEditText in the layout, not a plain EditText, or the cast fails.
    target.codeEdt = (ClearEditText) finder.castView(view, R.id.code_edt, "field 'codeEdt'");
    view = finder.findRequiredView(source, R.id.way_txt, "field 'wayTxt'");
    target.wayTxt = (TextView) finder.castView(view, R.id.way_txt, "field 'wayTxt'");
    view = finder.findRequiredView(source, R.id.tv_spinner, "field 'tvSpinner'");
    target.tvSpinner = (TextView) finder.castView(view, R.id.tv_spinner, "field 'tvSpinner'");
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'submitBtn'");
    target.submitBtn = (Button) finder.castView(view, R.id.submit_btn, "field 'submitBtn'");
    view = finder.findRequiredView(source, R.id.rule_edt, "field 'ruleEdt'");
    target.ruleEdt = (EditText) finder.castView(view, R.id.rule_edt, "field 'ruleEdt'");
    view = finder.findRequiredView(source, R.id.layout_rule, "field 'layoutRule'");
    target.layoutRule = (LinearLayout) finder.castView(view, R.id.layout_rule, "field 'layoutRule'");
  }

  /**
   * Clears the references so the views are no longer reachable through the target. Any of these
   * fields read after unbind is null.
   */
  @Override public void unbind(T target) {
    target.acceptTxt = null;
    target.startTxt = null;
    target.moneyEdt = null;
    target.codeEdt = null;
    target.wayTxt = null;
    target.tvSpinner = null;
    target.submitBtn = null;
    target.ruleEdt = null;
    target.layoutRule = null;
  }
}
