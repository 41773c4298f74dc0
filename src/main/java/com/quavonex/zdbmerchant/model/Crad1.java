/*
 * The result of a card number lookup, with read-only String fields. Note that id is a String here,
 * unlike the int id in Crad.
 */
package com.quavonex.zdbmerchant.model;

import java.io.Serializable;

/**
 * 卡号查询结果（payment/queryCardInfo.do 的 result）
 */
public class Crad1 implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String bankName;
    private String cardType;

    public String getId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardType() {
        return cardType;
    }
}
