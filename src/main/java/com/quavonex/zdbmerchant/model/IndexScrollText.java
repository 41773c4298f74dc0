/*
 * A home-page scrolling notice holding only its read-only text.
 */
package com.quavonex.zdbmerchant.model;

import java.io.Serializable;

/**
 * 首页滚动公告
 */
public class IndexScrollText implements Serializable {
    private static final long serialVersionUID = 1L;
    private String content;

    public String getContent() {
        return content;
    }
}
