/*
 * City row holding an id, a code and a name. The districts list has no setter and no initializer,
 * so getDistricts returns null unless the list is filled by reflection.
 */
package com.quavonex.zdbmerchant.ui.merchantApply.area.bean;

import java.util.List;

/**
 * 城市（areaCode.db 的 City 表；districts 不入库）
 */
public class City {
    private int id;
    private String code;
    private String name;
    private List<District> districts;

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<District> getDistricts() {
        return districts;
    }
}
