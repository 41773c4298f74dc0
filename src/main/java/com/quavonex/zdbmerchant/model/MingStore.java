/*
 * Read-only image and product name for one popular merchant entry. It has no setters and no
 * constructor, so both fields stay null unless they are filled by deserialization.
 */
package com.quavonex.zdbmerchant.model;

import java.io.Serializable;

/**
 * 热门商家（result[]）
 */
public class MingStore implements Serializable {
    private static final long serialVersionUID = 1L;
    private String image;
    private String productName;

    public String getImage() {
        return image;
    }

    public String getProductName() {
        return productName;
    }
}
