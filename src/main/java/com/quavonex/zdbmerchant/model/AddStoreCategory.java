/*
 * A business category entry holding only an id and its display text, both read-only.
 */
package com.quavonex.zdbmerchant.model;

import java.io.Serializable;

/**
 * 经营类目（categoryList.do 的 result.children[]）
 */
public class AddStoreCategory implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String text;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
