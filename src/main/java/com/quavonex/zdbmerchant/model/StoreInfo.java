/*
 * Read-only shop profile. It carries the same slogan, image, firstProduct and towProduct fields as
 * Store, with a summary text where Store has the merchant name.
 */
package com.quavonex.zdbmerchant.model;

import java.io.Serializable;

/**
 * 店铺信息（result.merchantShopInfo）
 */
public class StoreInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String summary;
    private String generalizeSlogan;
    private String firstImage;
    private String firstProduct;
    private String towProduct;

    public String getSummary() {
        return summary;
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
