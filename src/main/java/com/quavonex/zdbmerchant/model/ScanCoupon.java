/*
 * Read-only coupon fetched after a scan. It holds an integer type, zkVlaue and the cost price as
 * doubles, name, introduction and image, and the validity window as start and end time strings.
 */
package com.quavonex.zdbmerchant.model;

import java.io.Serializable;

/**
 * 扫码得到的券（getCouponsInfo.do 的 result.coupons）
 */
public class ScanCoupon implements Serializable {
    private static final long serialVersionUID = 1L;
    private int type;
    private double zkVlaue;
    private double costPrice;
    private String name;
    private String introduce;
    private String img;
    private String startTime;
    private String endTime;
    /**
     * consumeCode is kept as the string the server returned; nothing in this class parses or
     * checks it.
     */
    private String consumeCode;

    public int getType() {
        return type;
    }

    public double getZkVlaue() {
        return zkVlaue;
    }

    public double getCostPrice() {
        return costPrice;
    }

    public String getName() {
        return name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getImg() {
        return img;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getConsumeCode() {
        return consumeCode;
    }
}
