/*
 * Read-only exchange listing row: an integer id and audit status code, the product name and image,
 * and the creation and review times kept as strings, with no setters.
 */
package com.quavonex.zdbmerchant.ui.exchange;

import java.io.Serializable;

/**
 * 兑换（merchantSellGoodsList.do 的 result.sellGoodsList[]）
 */
public class Exchange implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private int auditStatus;
    private String productName;
    private String createTime;
    private String checkTime;
    private String img;

    public int getId() {
        return id;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public String getProductName() {
        return productName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getImg() {
        return img;
    }
}
