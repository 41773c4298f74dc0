/*
 * Wires a coupon-application screen's layout views into fields of a SendCouponsApplyActivity (or a
 * subclass) and routes taps on some of those views to its onClick method. bind looks up each view
 * by resource id through the ButterKnife finder, casts it to the field's declared type and stores
 * it directly on the target, so every field it touches must be visible from this package and not
 * private. Thirteen of the views also get a DebouncingOnClickListener, and all thirteen call the
 * same target.onClick, so that one method has to tell them apart by the clicked view. unbind sets
 * the same fields back to null and must come after bind, once the target no longer needs its
 * views.
 */
package com.quavonex.zdbmerchant.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zdbmerchant.R;

/**
 * The type bound lets one binder serve SendCouponsApplyActivity and any subclass, because it only
 * touches fields and the onClick method declared there.
 */
public class SendCouponsApplyActivity$$ViewBinder<T extends SendCouponsApplyActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the finder searches, usually the activity itself or a root view, and the
   * finder decides how that search is done. Lookups run top to bottom, so if one id is absent the
   * exception from findRequiredView stops binding there and leaves every earlier field already
   * assigned and every later one untouched.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each anonymous listener captures the final target
    // rather than this variable, so reassigning it never redirects an earlier listener.
    View view;
    // The quoted text is only a description that the finder puts into its exception message when
    // the id is missing from the layout or the cast fails; it does not affect which view is found.
    view = finder.findRequiredView(source, R.id.type_txt, "field 'typeTxt' and method 'onClick'");
    target.typeTxt = finder.castView(view, R.id.type_txt, "field 'typeTxt'");
    // The debouncing listener drops a second click that arrives before the previous click's
    // re-enable has run on the main thread, so a quick double tap calls onClick once instead of
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        // Every click binding in this method calls this same handler with the tapped view, so
        // adding a new clickable id means adding a matching branch inside onClick.
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.name_edt, "field 'nameEdt'");
    target.nameEdt = finder.castView(view, R.id.name_edt, "field 'nameEdt'");
    view = finder.findRequiredView(source, R.id.lineCurrent, "field 'lineCurrent'");
    // This is the only lookup stored without castView, so lineCurrent is used through the plain
    // View type and no cast failure can happen here.
    target.lineCurrent = view;
    view = finder.findRequiredView(source, R.id.number_edt, "field 'numberEdt'");
    target.numberEdt = finder.castView(view, R.id.number_edt, "field 'numberEdt'");
    view = finder.findRequiredView(source, R.id.start_txt, "field 'startTxt' and method 'onClick'");
    target.startTxt = finder.castView(view, R.id.start_txt, "field 'startTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.end_txt, "field 'endTxt' and method 'onClick'");
    target.endTxt = finder.castView(view, R.id.end_txt, "field 'endTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.img_txt, "field 'imgTxt' and method 'onClick'");
    target.imgTxt = finder.castView(view, R.id.img_txt, "field 'imgTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.regular_edt, "field 'regularEdt'");
    target.regularEdt = finder.castView(view, R.id.regular_edt, "field 'regularEdt'");
    view = finder.findRequiredView(source, R.id.layoutBottom, "field 'layoutBottom'");
    target.layoutBottom = finder.castView(view, R.id.layoutBottom, "field 'layoutBottom'");
    // Debouncing matters most on the submit button, because two taps inside the same frame would
    // otherwise reach onClick twice for one submission.
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = finder.castView(view, R.id.submit_btn, "field 'submitBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.coupon_top, "field 'couponTop'");
    target.couponTop = finder.castView(view, R.id.coupon_top, "field 'couponTop'");
    // The layout id img is stored in imgLogo, so a search for the field name alone will not find
    // the id in the layout file.
    view = finder.findRequiredView(source, R.id.img, "field 'imgLogo'");
    target.imgLogo = finder.castView(view, R.id.img, "field 'imgLogo'");
    view = finder.findRequiredView(source, R.id.merchantName_txt, "field 'merchantNameTxt'");
    target.merchantNameTxt = finder.castView(view, R.id.merchantName_txt, "field 'merchantNameTxt'");
    view = finder.findRequiredView(source, R.id.couponName_txt, "field 'couponNameTxt'");
    target.couponNameTxt = finder.castView(view, R.id.couponName_txt, "field 'couponNameTxt'");
    view = finder.findRequiredView(source, R.id.price_type, "field 'priceType'");
    target.priceType = finder.castView(view, R.id.price_type, "field 'priceType'");
    view = finder.findRequiredView(source, R.id.price_txt, "field 'priceTxt'");
    target.priceTxt = finder.castView(view, R.id.price_txt, "field 'priceTxt'");
    // Id freeType fills field freeType here, while the separate id free_type further down fills
    // freeTypeMin, so the two ids differ only in underscore and case.
    view = finder.findRequiredView(source, R.id.freeType, "field 'freeType'");
    target.freeType = finder.castView(view, R.id.freeType, "field 'freeType'");
    view = finder.findRequiredView(source, R.id.currentPrice_txt, "field 'currentPriceTxt'");
    target.currentPriceTxt = finder.castView(view, R.id.currentPrice_txt, "field 'currentPriceTxt'");
    view = finder.findRequiredView(source, R.id.date_txt, "field 'dateTxt'");
    target.dateTxt = finder.castView(view, R.id.date_txt, "field 'dateTxt'");
    view = finder.findRequiredView(source, R.id.layoutName, "field 'layoutName'");
    target.layoutName = finder.castView(view, R.id.layoutName, "field 'layoutName'");
    view = finder.findRequiredView(source, R.id.name_knock_edt1, "field 'nameKnockEdt1'");
    target.nameKnockEdt1 = finder.castView(view, R.id.name_knock_edt1, "field 'nameKnockEdt1'");
    view = finder.findRequiredView(source, R.id.name_knock_edt2, "field 'nameKnockEdt2'");
    target.nameKnockEdt2 = finder.castView(view, R.id.name_knock_edt2, "field 'nameKnockEdt2'");
    view = finder.findRequiredView(source, R.id.layoutNameKnock, "field 'layoutNameKnock'");
    target.layoutNameKnock = finder.castView(view, R.id.layoutNameKnock, "field 'layoutNameKnock'");
    // radioFree, radioSale and radioHead each report their own clicks to onClick; radioGroup,
    // bound further down, gets no listener here, so a change of selection made without a tap on
    // one of these three buttons does not reach onClick through this binder.
    view = finder.findRequiredView(source, R.id.radio_free, "field 'radioFree' and method 'onClick'");
    target.radioFree = finder.castView(view, R.id.radio_free, "field 'radioFree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_sale, "field 'radioSale' and method 'onClick'");
    target.radioSale = finder.castView(view, R.id.radio_sale, "field 'radioSale'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_head, "field 'radioHead' and method 'onClick'");
    target.radioHead = finder.castView(view, R.id.radio_head, "field 'radioHead'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.free_edt, "field 'freeEdt'");
    target.freeEdt = finder.castView(view, R.id.free_edt, "field 'freeEdt'");
    view = finder.findRequiredView(source, R.id.layoutFree, "field 'layoutFree'");
    target.layoutFree = finder.castView(view, R.id.layoutFree, "field 'layoutFree'");
    view = finder.findRequiredView(source, R.id.sale_edt, "field 'saleEdt'");
    target.saleEdt = finder.castView(view, R.id.sale_edt, "field 'saleEdt'");
    view = finder.findRequiredView(source, R.id.currentPrice_sale_edt, "field 'currentPriceSaleEdt'");
    target.currentPriceSaleEdt = finder.castView(view, R.id.currentPrice_sale_edt, "field 'currentPriceSaleEdt'");
    view = finder.findRequiredView(source, R.id.layoutSale, "field 'layoutSale'");
    target.layoutSale = finder.castView(view, R.id.layoutSale, "field 'layoutSale'");
    view = finder.findRequiredView(source, R.id.freeDiscount_edt, "field 'freeDiscountEdt'");
    target.freeDiscountEdt = finder.castView(view, R.id.freeDiscount_edt, "field 'freeDiscountEdt'");
    view = finder.findRequiredView(source, R.id.layoutFreeDiscount, "field 'layoutFreeDiscount'");
    target.layoutFreeDiscount = finder.castView(view, R.id.layoutFreeDiscount, "field 'layoutFreeDiscount'");
    view = finder.findRequiredView(source, R.id.saleDiscount_edt, "field 'saleDiscountEdt'");
    target.saleDiscountEdt = finder.castView(view, R.id.saleDiscount_edt, "field 'saleDiscountEdt'");
    view = finder.findRequiredView(source, R.id.currentPrice_discount_edt, "field 'currentPriceDiscountEdt'");
    target.currentPriceDiscountEdt = finder.castView(view, R.id.currentPrice_discount_edt, "field 'currentPriceDiscountEdt'");
    view = finder.findRequiredView(source, R.id.layoutSaleDiscount, "field 'layoutSaleDiscount'");
    target.layoutSaleDiscount = finder.castView(view, R.id.layoutSaleDiscount, "field 'layoutSaleDiscount'");
    view = finder.findRequiredView(source, R.id.currentPrice_knock_edt, "field 'currentPriceKnockEdt'");
    target.currentPriceKnockEdt = finder.castView(view, R.id.currentPrice_knock_edt, "field 'currentPriceKnockEdt'");
    view = finder.findRequiredView(source, R.id.layoutSaleKnock, "field 'layoutSaleKnock'");
    target.layoutSaleKnock = finder.castView(view, R.id.layoutSaleKnock, "field 'layoutSaleKnock'");
    // Only the group view is bound here; its checked state is whatever the layout and the activity
    // set, since this binder attaches nothing to it.
    view = finder.findRequiredView(source, R.id.radio_group, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radio_group, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.layout_price, "field 'layoutPrice'");
    target.layoutPrice = finder.castView(view, R.id.layout_price, "field 'layoutPrice'");
    view = finder.findRequiredView(source, R.id.discount_txt, "field 'discountTxt'");
    target.discountTxt = finder.castView(view, R.id.discount_txt, "field 'discountTxt'");
    view = finder.findRequiredView(source, R.id.layout_discount, "field 'layoutDiscount'");
    target.layoutDiscount = finder.castView(view, R.id.layout_discount, "field 'layoutDiscount'");
    // The id number_sale_edt is stored in numberCouponEdt, which is a different field from
    // numberEdt bound earlier from number_edt.
    view = finder.findRequiredView(source, R.id.number_sale_edt, "field 'numberCouponEdt'");
    target.numberCouponEdt = finder.castView(view, R.id.number_sale_edt, "field 'numberCouponEdt'");
    // offsettingTxt is clickable while its container layoutOffsetting, bound next, is not, so taps
    // on the surrounding area outside the text do not reach onClick.
    view = finder.findRequiredView(source, R.id.offsetting_txt, "field 'offsettingTxt' and method 'onClick'");
    target.offsettingTxt = finder.castView(view, R.id.offsetting_txt, "field 'offsettingTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_offsetting, "field 'layoutOffsetting'");
    target.layoutOffsetting = finder.castView(view, R.id.layout_offsetting, "field 'layoutOffsetting'");
    view = finder.findRequiredView(source, R.id.zhekou, "field 'zhekou'");
    target.zhekou = finder.castView(view, R.id.zhekou, "field 'zhekou'");
    view = finder.findRequiredView(source, R.id.tips, "field 'tips'");
    target.tips = finder.castView(view, R.id.tips, "field 'tips'");
    view = finder.findRequiredView(source, R.id.coupon_type, "field 'couponType'");
    target.couponType = finder.castView(view, R.id.coupon_type, "field 'couponType'");
    view = finder.findRequiredView(source, R.id.coupon_type1, "field 'couponType1'");
    target.couponType1 = finder.castView(view, R.id.coupon_type1, "field 'couponType1'");
    view = finder.findRequiredView(source, R.id.other_coupon, "field 'otherCoupon'");
    target.otherCoupon = finder.castView(view, R.id.other_coupon, "field 'otherCoupon'");
    // Id free_type lands in freeTypeMin, not in freeType; mixing up the two ids would fill the
    // wrong field with no error as long as the cast still succeeds.
    view = finder.findRequiredView(source, R.id.free_type, "field 'freeTypeMin'");
    target.freeTypeMin = finder.castView(view, R.id.free_type, "field 'freeTypeMin'");
    view = finder.findRequiredView(source, R.id.autoButton, "field 'autoButton'");
    target.autoButton = finder.castView(view, R.id.autoButton, "field 'autoButton'");
    view = finder.findRequiredView(source, R.id.layoutWelfare, "field 'layoutWelfare'");
    target.layoutWelfare = finder.castView(view, R.id.layoutWelfare, "field 'layoutWelfare'");
    view = finder.findRequiredView(source, R.id.layout_photo, "field 'layoutPhoto'");
    target.layoutPhoto = finder.castView(view, R.id.layout_photo, "field 'layoutPhoto'");
    // welfareTxt sends its taps to onClick, but its container layoutWelfare and layoutPhoto, bound
    // just before, have no listener.
    view = finder.findRequiredView(source, R.id.welfare_txt, "field 'welfareTxt' and method 'onClick'");
    target.welfareTxt = finder.castView(view, R.id.welfare_txt, "field 'welfareTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // radioUp and radioDown form the second pair of clickable options, and radioGroupGoods, bound
    // after them, again gets no listener of its own.
    view = finder.findRequiredView(source, R.id.radio_up, "field 'radioUp' and method 'onClick'");
    target.radioUp = finder.castView(view, R.id.radio_up, "field 'radioUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_down, "field 'radioDown' and method 'onClick'");
    target.radioDown = finder.castView(view, R.id.radio_down, "field 'radioDown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_group_goods, "field 'radioGroupGoods'");
    target.radioGroupGoods = finder.castView(view, R.id.radio_group_goods, "field 'radioGroupGoods'");
    view = finder.findRequiredView(source, R.id.unit_edt, "field 'unitEdt'");
    target.unitEdt = finder.castView(view, R.id.unit_edt, "field 'unitEdt'");
    // Of the unit views only unitTxt forwards clicks; unitEdt and layoutUnit are stored for the
    // activity to read or show and hide.
    view = finder.findRequiredView(source, R.id.unit_txt, "field 'unitTxt' and method 'onClick'");
    target.unitTxt = finder.castView(view, R.id.unit_txt, "field 'unitTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_unit, "field 'layoutUnit'");
    target.layoutUnit = finder.castView(view, R.id.layout_unit, "field 'layoutUnit'");
    view = finder.findRequiredView(source, R.id.layoutReward, "field 'layoutReward'");
    target.layoutReward = finder.castView(view, R.id.layoutReward, "field 'layoutReward'");
    view = finder.findRequiredView(source, R.id.layoutRewardTitle, "field 'layoutRewardTitle'");
    target.layoutRewardTitle = finder.castView(view, R.id.layoutRewardTitle, "field 'layoutRewardTitle'");
    // This is the last lookup, so a missing reward_edt id fails only after every other field above
    // has been assigned.
    view = finder.findRequiredView(source, R.id.reward_edt, "field 'rewardEdt'");
    target.rewardEdt = finder.castView(view, R.id.reward_edt, "field 'rewardEdt'");
  }

  /**
   * unbind clears each field that bind sets, one for one, so a field added to bind needs a
   * matching line here or the view stays referenced after the screen is done with it.
   */
  @Override public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay on the views, and each
    // still holds target, so a late tap would still call onClick while these fields are null.
    target.typeTxt = null;
    // Nulling releases the target's references to the views, so the target no longer keeps these
    // views alive through its own fields.
    target.nameEdt = null;
    target.lineCurrent = null;
    target.numberEdt = null;
    target.startTxt = null;
    target.endTxt = null;
    target.imgTxt = null;
    target.regularEdt = null;
    target.layoutBottom = null;
    target.submitBtn = null;
    target.couponTop = null;
    target.imgLogo = null;
    target.merchantNameTxt = null;
    target.couponNameTxt = null;
    target.priceType = null;
    target.priceTxt = null;
    target.freeType = null;
    target.currentPriceTxt = null;
    target.dateTxt = null;
    target.layoutName = null;
    target.nameKnockEdt1 = null;
    target.nameKnockEdt2 = null;
    target.layoutNameKnock = null;
    target.radioFree = null;
    target.radioSale = null;
    target.radioHead = null;
    target.freeEdt = null;
    target.layoutFree = null;
    target.saleEdt = null;
    target.currentPriceSaleEdt = null;
    target.layoutSale = null;
    target.freeDiscountEdt = null;
    target.layoutFreeDiscount = null;
    target.saleDiscountEdt = null;
    target.currentPriceDiscountEdt = null;
    target.layoutSaleDiscount = null;
    target.currentPriceKnockEdt = null;
    target.layoutSaleKnock = null;
    target.radioGroup = null;
    target.layoutPrice = null;
    target.discountTxt = null;
    target.layoutDiscount = null;
    target.numberCouponEdt = null;
    target.offsettingTxt = null;
    target.layoutOffsetting = null;
    target.zhekou = null;
    target.tips = null;
    target.couponType = null;
    target.couponType1 = null;
    target.otherCoupon = null;
    target.freeTypeMin = null;
    target.autoButton = null;
    target.layoutWelfare = null;
    target.layoutPhoto = null;
    target.welfareTxt = null;
    target.radioUp = null;
    target.radioDown = null;
    target.radioGroupGoods = null;
    target.unitEdt = null;
    target.unitTxt = null;
    target.layoutUnit = null;
    target.layoutReward = null;
    target.layoutRewardTitle = null;
    // After this point any code in the activity that reads one of these fields, such as a late
    // callback, gets null and must check for it before use.
    target.rewardEdt = null;
  }
}
