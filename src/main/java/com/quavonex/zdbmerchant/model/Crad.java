/*
 * A bound bank card as parsed by CardManagerActivity from bankcardList. CradListAdapter compares
 * its int id with the selected card's id to decide which row gets the tick.
 */
package com.quavonex.zdbmerchant.model;

import java.io.Serializable;

/**
 * 银行卡（result.bankcardList[]）
 */
public class Crad implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String bankName;
    private String cardType;
    private String bankCard;
    private String images;

    public int getId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardType() {
        return cardType;
    }

    public String getBankCard() {
        return bankCard;
    }

    public String getImages() {
        return images;
    }
}
