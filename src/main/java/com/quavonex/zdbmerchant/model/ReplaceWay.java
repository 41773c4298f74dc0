/*
 * Read-only exchange source: a type code held as a string plus its display name, with no setters.
 */
package com.quavonex.zdbmerchant.model;

import java.io.Serializable;

/**
 * 兑换来源（merchantSubLy.do 的 result[]）
 */
public class ReplaceWay implements Serializable {
    private static final long serialVersionUID = 1L;
    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
