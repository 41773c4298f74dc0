/*
 * Province row with an id, a code and a name. citys has no setter and no initializer, so getCitys
 * returns null unless the list is filled by reflection.
 */
package com.quavonex.zdbmerchant.ui.merchantApply.area.bean;

import java.util.List;

/**
 * 省份（areaCode.db 的 Province 表；citys 不入库）
 */
public class Province {
    private int id;
    private String code;
    private String name;
    private List<City> citys;

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<City> getCitys() {
        return citys;
    }
}
