/*
 * A coupon type entry with read-only String fields. It shares field names with ConsumerCoupons,
 * and CouponsTypeAdapter shows only cTypeName.
 */
package com.quavonex.zdbmerchant.model;

import java.io.Serializable;

/**
 * 券类别（queryCouponsType.do 的 result.CouponsTypeList[]）
 */
public class CouponsType implements Serializable {
    private static final long serialVersionUID = 1L;
    private String mcId;
    private String mcName;
    private String cTypeName;
    private String cTypeType;

    public String getMcId() {
        return mcId;
    }

    public String getMcName() {
        return mcName;
    }

    public String getcTypeName() {
        return cTypeName;
    }

    public String getcTypeType() {
        return cTypeType;
    }
}
