/*
 * Read-only summary of one merchant in a shop list: display name, promotional slogan, one image
 * and the two product strings firstProduct and towProduct. There are no setters, so every field
 * stays null unless filled when the object is parsed.
 */
package com.quavonex.zdbmerchant.model;

import java.io.Serializable;

/**
 * 商家（result.merchantShopList[]）
 */
public class Store implements Serializable {
    private static final long serialVersionUID = 1L;
    private String merchantName;
    private String generalizeSlogan;
    private String firstImage;
    private String firstProduct;
    private String towProduct;

    public String getMerchantName() {
        return merchantName;
    }

    public String getGeneralizeSlogan() {
        return generalizeSlogan;
    }

    public String getFirstImage() {
        return firstImage;
    }

    public String getFirstProduct() {
        return firstProduct;
    }

    public String getTowProduct() {
        return towProduct;
    }
}
