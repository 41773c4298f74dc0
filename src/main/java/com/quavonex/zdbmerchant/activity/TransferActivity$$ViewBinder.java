/*
 * Binds the activity's seven widget fields to views found by id in the given source. It also gives
 * the submit button a debounced click listener that calls the activity's onClick. The unbind
 * method clears the same seven fields again.
 */
package com.quavonex.zdbmerchant.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.widget.AutoButton;
import com.quavonex.zdbmerchant.widget.ClearEditText;
import com.quavonex.zdbmerchant.widget.SlideSwitchButton;

public class TransferActivity$$ViewBinder<T extends com.quavonex.zdbmerchant.activity.TransferActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails at bind time, with the given description, when the id is missing
    // from the source. A layout without one of these ids therefore breaks here rather than at
    // first use.
    view = finder.findRequiredView(source, R.id.titleTxt, "field 'titleTxt'");
    target.titleTxt = finder.castView(view, R.id.titleTxt, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.define_txt, "field 'defineTxt'");
    target.defineTxt = finder.castView(view, R.id.define_txt, "field 'defineTxt'");
    view = finder.findRequiredView(source, R.id.slideSwitch, "field 'slideSwitch'");
    target.slideSwitch = finder.castView(view, R.id.slideSwitch, "field 'slideSwitch'");
    view = finder.findRequiredView(source, R.id.layout_update, "field 'layoutUpdate'");
    target.layoutUpdate = finder.castView(view, R.id.layout_update, "field 'layoutUpdate'");
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = finder.castView(view, R.id.submit_btn, "field 'submitBtn'");
    // The listener goes on the view found for submit_btn. DebouncingOnClickListener drops a
    // further click that arrives before the pending one has been handled, so a double tap reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.autoButton, "field 'autoButton'");
    target.autoButton = finder.castView(view, R.id.autoButton, "field 'autoButton'");
    view = finder.findRequiredView(source, R.id.update_edt, "field 'updateEdt'");
    target.updateEdt = finder.castView(view, R.id.update_edt, "field 'updateEdt'");
  }

  /**
   * Only the field references are cleared. Listeners set during bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.titleTxt = null;
    target.defineTxt = null;
    target.slideSwitch = null;
    target.layoutUpdate = null;
    target.submitBtn = null;
    target.autoButton = null;
    target.updateEdt = null;
  }
}
