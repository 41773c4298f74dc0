/*
 * A home-page image entry holding only a read-only image path.
 */
package com.quavonex.zdbmerchant.model;

import java.io.Serializable;

/**
 * 首页图片
 */
public class IndexScrollPic implements Serializable {
    private static final long serialVersionUID = 1L;
    private String image;

    public String getImage() {
        return image;
    }
}
