/*
 * A home-page carousel entry holding an image path and a link, both read-only.
 */
package com.quavonex.zdbmerchant.model;

import java.io.Serializable;

/**
 * 首页轮播图（result.adList[]）
 */
public class IndexPic implements Serializable {
    private static final long serialVersionUID = 1L;
    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
