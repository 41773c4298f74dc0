/*
 * County or district row with an id, a code and a name. Unlike the other fields, name can be
 * replaced through setName.
 */
package com.quavonex.zdbmerchant.ui.merchantApply.area.bean;

/**
 * 县/区（areaCode.db 的 District 表）
 */
public class District {
    private int id;
    private String code;
    private String name;

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
