/*
 * Read-only withdrawal record. It holds the total amount, the destination account with holder name
 * and bank, two message strings (checkMsg and tcMsg), an integer status, and five time strings:
 * createTime, tsTime, checkTime, cbTime and bankTime.
 */
package com.quavonex.zdbmerchant.model;

import java.io.Serializable;

/**
 * 提现记录（withdraw/getWithdrawalsRecords.do 的 result.list[]）
 */
public class Withdraw implements Serializable {
    private static final long serialVersionUID = 1L;
    private double totalMoney;
    private String bankAccount;
    private String cardName;
    private String bankName;
    private String checkMsg;
    private String tcMsg;
    private String createTime;
    private String tsTime;
    private String checkTime;
    private String cbTime;
    private String bankTime;
    /**
     * status is a raw integer code. Which of the time and message fields are filled for a given
     * status depends on the server data, not on this class.
     */
    private int status;

    public double getTotalMoney() {
        return totalMoney;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getCardName() {
        return cardName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCheckMsg() {
        return checkMsg;
    }

    public String getTcMsg() {
        return tcMsg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTsTime() {
        return tsTime;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getCbTime() {
        return cbTime;
    }

    public String getBankTime() {
        return bankTime;
    }

    public int getStatus() {
        return status;
    }
}
