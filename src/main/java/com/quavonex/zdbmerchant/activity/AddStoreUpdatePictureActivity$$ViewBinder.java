/*
 * Connects each view field of an AddStoreUpdatePictureActivity to the view with the matching
 * layout id, and later clears those fields. ButterKnife.bind calls bind once the layout is set, so
 * the activity's listeners and image loads can use the fields. unbind sets the same thirteen
 * fields back to null, so the target no longer holds its views.
 */
package com.quavonex.zdbmerchant.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.widget.ClearEditText;

public class AddStoreUpdatePictureActivity$$ViewBinder<T extends AddStoreUpdatePictureActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first looks up a required view by id in source, then casts it to the
   * field's declared type. The text argument names the field for the error raised when the view is
   * missing, so a layout that lacks any of these ids fails here instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_first, "field 'ivFirst'");
    target.ivFirst = finder.castView(view, R.id.iv_first, "field 'ivFirst'");
    view = finder.findRequiredView(source, R.id.btn_first, "field 'btnFirst'");
    target.btnFirst = finder.castView(view, R.id.btn_first, "field 'btnFirst'");
    view = finder.findRequiredView(source, R.id.iv_second, "field 'ivSecond'");
    target.ivSecond = finder.castView(view, R.id.iv_second, "field 'ivSecond'");
    view = finder.findRequiredView(source, R.id.btn_second, "field 'btnSecond'");
    target.btnSecond = finder.castView(view, R.id.btn_second, "field 'btnSecond'");
    view = finder.findRequiredView(source, R.id.iv_third, "field 'ivThird'");
    target.ivThird = finder.castView(view, R.id.iv_third, "field 'ivThird'");
    view = finder.findRequiredView(source, R.id.btn_third, "field 'btnThird'");
    target.btnThird = finder.castView(view, R.id.btn_third, "field 'btnThird'");
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'submitBtn'");
    target.submitBtn = finder.castView(view, R.id.submit_btn, "field 'submitBtn'");
    // idNum and merchantNum are the only two ClearEditText inputs among the thirteen fields; the
    // rest are ImageViews and Buttons.
    view = finder.findRequiredView(source, R.id.idNum, "field 'idNum'");
    target.idNum = finder.castView(view, R.id.idNum, "field 'idNum'");
    view = finder.findRequiredView(source, R.id.iv_idCode, "field 'ivIdCode'");
    target.ivIdCode = finder.castView(view, R.id.iv_idCode, "field 'ivIdCode'");
    view = finder.findRequiredView(source, R.id.btn_idCode, "field 'btnIdCode'");
    target.btnIdCode = finder.castView(view, R.id.btn_idCode, "field 'btnIdCode'");
    view = finder.findRequiredView(source, R.id.merchantNum, "field 'merchantNum'");
    target.merchantNum = finder.castView(view, R.id.merchantNum, "field 'merchantNum'");
    view = finder.findRequiredView(source, R.id.iv_blicense, "field 'ivBlicense'");
    target.ivBlicense = finder.castView(view, R.id.iv_blicense, "field 'ivBlicense'");
    view = finder.findRequiredView(source, R.id.btn_blicense, "field 'btnBlicense'");
    target.btnBlicense = finder.castView(view, R.id.btn_blicense, "field 'btnBlicense'");
  }

  /**
   * Clears exactly the fields that bind fills, so any access to them after this call sees null.
   */
  @Override public void unbind(T target) {
    target.ivFirst = null;
    target.btnFirst = null;
    target.ivSecond = null;
    target.btnSecond = null;
    target.ivThird = null;
    target.btnThird = null;
    target.submitBtn = null;
    target.idNum = null;
    target.ivIdCode = null;
    target.btnIdCode = null;
    target.merchantNum = null;
    target.ivBlicense = null;
    target.btnBlicense = null;
  }
}
