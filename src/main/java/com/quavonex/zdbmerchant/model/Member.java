package com.quavonex.zdbmerchant.model;

import java.io.Serializable;

/**
 * 会员套餐（merchantComboList.do 的 result.list[]）
 */
public class Member implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private int months;
    private double money;

    /**
     * Membership plan with an id, a length in months and a price stored as a double.
     */
    public int getId() {
        return id;
    }

    public int getMonths() {
        return months;
    }

    public double getMoney() {
        return money;
    }
}
