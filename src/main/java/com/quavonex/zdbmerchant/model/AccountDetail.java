/*
 * One account record as parsed by JsonUtil.fromJson from each entry of the account list response.
 * The fields are filled only by that parsing and exposed through getters with no setters. id is
 * the value AccountDetailTodayActivity uses as the endId paging cursor. Some prices are kept as
 * the server's Strings and other amounts as doubles.
 */
package com.quavonex.zdbmerchant.model;

import java.io.Serializable;

/**
 * 账户明细（merchantConsumptionRecord.do 的 result.list[]）
 */
public class AccountDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The last loaded row's id becomes the cursor for the next page, so the list relies on the
     * server ordering rows by this value.
     */
    private int id;
    private String createTime;
    private String ordersNumber;
    /**
     * These four are kept as the raw Strings from the response, so any number formatting is left
     * to the code that displays them.
     */
    private String tongbao;
    private String costPrice;
    private String username;
    private String couponsName;
    private String couponsFvalue;
    private int type;
    /**
     * Amounts below are doubles; they default to 0.0 when a field is missing from the JSON.
     */
    private double totalAmount;
    private double nowBalance;
    private double actualAmount;
    private double daozhangAmount;
    private double profitsAmount;
    private double couponsTest;
    private double tongbaoRate;
    private double couponsRate;

    public int getId() {
        return id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getOrdersNumber() {
        return ordersNumber;
    }

    public String getTongbao() {
        return tongbao;
    }

    public String getCostPrice() {
        return costPrice;
    }

    public String getUsername() {
        return username;
    }

    public String getCouponsName() {
        return couponsName;
    }

    public String getCouponsFvalue() {
        return couponsFvalue;
    }

    public int getType() {
        return type;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getNowBalance() {
        return nowBalance;
    }

    public double getActualAmount() {
        return actualAmount;
    }

    public double getDaozhangAmount() {
        return daozhangAmount;
    }

    public double getProfitsAmount() {
        return profitsAmount;
    }

    public double getCouponsTest() {
        return couponsTest;
    }

    public double getTongbaoRate() {
        return tongbaoRate;
    }

    public double getCouponsRate() {
        return couponsRate;
    }
}
