/*
 * Exchange details with read-only fields. Every field is a String except auditStatus, which is an
 * int and defaults to 0 when absent.
 */
package com.quavonex.zdbmerchant.model;

import java.io.Serializable;

/**
 * 兑换详情（exchangeDetail.do 的 result）
 */
public class ExchangeDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    private String productName;
    private String gold;
    private String totalCount;
    private String rule;
    private String startTime;
    private String endTime;
    private String remark;
    private String faceValue;
    private int auditStatus;

    public String getProductName() {
        return productName;
    }

    public String getGold() {
        return gold;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String getRule() {
        return rule;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getFaceValue() {
        return faceValue;
    }

    public int getAuditStatus() {
        return auditStatus;
    }
}
