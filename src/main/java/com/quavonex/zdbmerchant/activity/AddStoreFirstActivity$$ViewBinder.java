/*
 * Connects AddStoreFirstActivity's annotated fields to views found by id and routes clicks on four
 * of them to its onClick; unbind clears those fields again.
 */
package com.quavonex.zdbmerchant.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zdbmerchant.R;

public class AddStoreFirstActivity$$ViewBinder<T extends AddStoreFirstActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, which throws with the given description if the id is absent
   * from the layout, so a renamed id fails at bind time instead of as a later null.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = finder.castView(view, R.id.submit_btn, "field 'submitBtn'");
    // The debouncing listener ignores a repeat click that arrives before the next frame, which
    // keeps a quick double tap from running onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo' and method 'onClick'");
    target.ivLogo = finder.castView(view, R.id.iv_logo, "field 'ivLogo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // frameLayout and nameEdt are bound as fields only and get no click listener.
    view = finder.findRequiredView(source, R.id.a, "field 'frameLayout'");
    target.frameLayout = finder.castView(view, R.id.a, "field 'frameLayout'");
    view = finder.findRequiredView(source, R.id.name_edt, "field 'nameEdt'");
    target.nameEdt = finder.castView(view, R.id.name_edt, "field 'nameEdt'");
    view = finder.findRequiredView(source, R.id.type_txt, "field 'typeTxt' and method 'onClick'");
    target.typeTxt = finder.castView(view, R.id.type_txt, "field 'typeTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.back_txt, "field 'backTxt' and method 'onClick'");
    target.backTxt = finder.castView(view, R.id.back_txt, "field 'backTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls every bound field so the activity holds no view references; listeners already set on the
   * views are left in place.
   */
  @Override public void unbind(T target) {
    target.submitBtn = null;
    target.ivLogo = null;
    target.frameLayout = null;
    target.nameEdt = null;
    target.typeTxt = null;
    target.backTxt = null;
  }
}
