/*
 * Read-only detail of one balance change. Beyond the amount and time shown in the list row, it
 * adds the user name, the transaction number and two integer codes, one for the payment type and
 * one for the record type.
 */
package com.quavonex.zdbmerchant.model;

import java.io.Serializable;

/**
 * 余额记录详情（balanceRecordDetails.do 的 result.balanceRecordInfo）
 */
public class MoneyDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    private double changeBalance;
    private String username;
    private String createTime;
    private String transactionNumber;
    /**
     * paymentType and type are raw integer codes; nothing here maps them to labels.
     */
    private int paymentType;
    private int type;

    public double getChangeBalance() {
        return changeBalance;
    }

    public String getUsername() {
        return username;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public int getType() {
        return type;
    }
}
