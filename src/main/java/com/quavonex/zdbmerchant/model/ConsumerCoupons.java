/*
 * A merchant coupon as parsed from each entry of the coupon list. Every field, ids and price
 * included, is a String. ConsumerCouponsAdapter shows the name, type name and value price as text,
 * and appends imgUrl to ActionURL.URL_IMAGE to load the image.
 */
package com.quavonex.zdbmerchant.model;

import java.io.Serializable;

/**
 * 商户券（MerchantCouponsList.do 的 result.list[]）
 */
public class ConsumerCoupons implements Serializable {
    private static final long serialVersionUID = 1L;
    private String mcId;
    private String mcName;
    private String mcType;
    private String mName;
    private String imgUrl;
    /**
     * Kept as a String and shown unchanged, so it reaches the screen exactly as the server
     * formatted it.
     */
    private String valuePrice;
    private String hrId;
    private String cTypeName;
    private String cTypeType;

    public String getMcId() {
        return mcId;
    }

    public String getMcName() {
        return mcName;
    }

    public String getMcType() {
        return mcType;
    }

    public String getmName() {
        return mName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getValuePrice() {
        return valuePrice;
    }

    public String getHrId() {
        return hrId;
    }

    public String getcTypeName() {
        return cTypeName;
    }

    public String getcTypeType() {
        return cTypeType;
    }
}
