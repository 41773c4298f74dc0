/*
 * Read-only row of the balance history. It holds the record id, the amount of the change as a
 * double, and the creation time left as the raw string from the response.
 */
package com.quavonex.zdbmerchant.model;

import java.io.Serializable;

/**
 * 余额记录（balanceRecordList.do 的 result.list[]）
 */
public class Money implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private double changeBalance;
    private String createTime;

    public int getId() {
        return id;
    }

    public double getChangeBalance() {
        return changeBalance;
    }

    public String getCreateTime() {
        return createTime;
    }
}
