/*
 * Binds four views of AddStoreSecondActivity by id and writes them straight into its
 * package-private fields, casting each to the field's type. Each lookup uses findRequiredView, so
 * a layout missing any of these ids fails at bind time with the field named in the message.
 */
package com.quavonex.zdbmerchant.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavonex.zdbmerchant.R;

public class AddStoreSecondActivity$$ViewBinder<T extends AddStoreSecondActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo'");
    target.ivLogo = finder.castView(view, R.id.iv_logo, "field 'ivLogo'");
    view = finder.findRequiredView(source, R.id.name_edt, "field 'nameEdt'");
    target.nameEdt = finder.castView(view, R.id.name_edt, "field 'nameEdt'");
    view = finder.findRequiredView(source, R.id.type_txt, "field 'typeTxt'");
    target.typeTxt = finder.castView(view, R.id.type_txt, "field 'typeTxt'");
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'submitBtn'");
    target.submitBtn = finder.castView(view, R.id.submit_btn, "field 'submitBtn'");
  }

  /**
   * Clears the same four fields so the target no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.ivLogo = null;
    target.nameEdt = null;
    target.typeTxt = null;
    target.submitBtn = null;
  }
}
