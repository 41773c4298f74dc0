/*
 * Copies the eight views of the coupon detail screen into the activity's fields. bind finds each
 * required view by id in the source and casts it to the field's type. The description string is
 * used only in the error raised when the view is missing or has the wrong type. No listeners are
 * attached. unbind nulls the same eight fields, so the activity no longer refers to the views once
 * it is unbound.
 */
package com.quavonex.zdbmerchant.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavonex.zdbmerchant.R;

public class ConsumerCouponsDetailActivity$$ViewBinder<T extends ConsumerCouponsDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.titleTxt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.titleTxt, "field 'titleTxt'"), R.id.titleTxt, "field 'titleTxt'");
    target.merchantNameTxt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.merchantName_txt, "field 'merchantNameTxt'"), R.id.merchantName_txt, "field 'merchantNameTxt'");
    target.ivPic = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_pic, "field 'ivPic'"), R.id.iv_pic, "field 'ivPic'");
    target.nameTxt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name_txt, "field 'nameTxt'"), R.id.name_txt, "field 'nameTxt'");
    target.typeTxt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.type_txt, "field 'typeTxt'"), R.id.type_txt, "field 'typeTxt'");
    target.priceTxt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.price_txt, "field 'priceTxt'"), R.id.price_txt, "field 'priceTxt'");
    target.dicTxt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.dic_txt, "field 'dicTxt'"), R.id.dic_txt, "field 'dicTxt'");
    target.ivCode = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_code, "field 'ivCode'"), R.id.iv_code, "field 'ivCode'");
  }

  /**
   * Nulls each field set in bind, in the same order; bind must have run before this.
   */
  @Override public void unbind(T target) {
    target.titleTxt = null;
    target.merchantNameTxt = null;
    target.ivPic = null;
    target.nameTxt = null;
    target.typeTxt = null;
    target.priceTxt = null;
    target.dicTxt = null;
    target.ivCode = null;
  }
}
