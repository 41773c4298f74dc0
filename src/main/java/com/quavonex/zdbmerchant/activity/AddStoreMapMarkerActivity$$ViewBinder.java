/*
 * Looks up the view with id submit_txt in the given source and assigns it, cast to TextView, to
 * the target activity's submitTxt field. Unbind sets that field back to null.
 */
package com.quavonex.zdbmerchant.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavonex.zdbmerchant.R;

public class AddStoreMapMarkerActivity$$ViewBinder<T extends com.quavonex.zdbmerchant.activity.AddStoreMapMarkerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.submit_txt, "field 'submitTxt'");
    target.submitTxt = (TextView) finder.castView(view, R.id.submit_txt, "field 'submitTxt'");
  }

  @Override
  public void unbind(T target) {
    target.submitTxt = null;
  }
}
