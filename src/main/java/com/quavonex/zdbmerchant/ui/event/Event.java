/*
 * Read-only free-coupon activity. It holds the id as a long, integer audit and run status codes,
 * the current fee as a double and the current count as a string, and the prize product's id, name,
 * image and introduction. It also holds three pairs of times: creation and review, the activity's
 * start and end, and the coupon's own validity start and end.
 */
package com.quavonex.zdbmerchant.ui.event;

import java.io.Serializable;

/**
 * 免费券活动（merchantActivityList.do 的 result.activityList[]，activityDetail.do 的 result.activityDetail）
 */
public class Event implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * id is a long, while Advert and Exchange use int, so code that passes it on must not narrow
     * it to int.
     */
    private long id;
    private int auditStatus;
    private int status;
    private double nowFee;
    private String nowCount;
    private String productId;
    private String name;
    private String productName;
    private String prizeIntroduce;
    private String productImg;
    private String createTime;
    private String checkTime;
    private String startTime;
    private String endTime;
    private String coupStartTime;
    private String coupEndTime;
    private String remark;

    public long getId() {
        return id;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public int getStatus() {
        return status;
    }

    public double getNowFee() {
        return nowFee;
    }

    public String getNowCount() {
        return nowCount;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrizeIntroduce() {
        return prizeIntroduce;
    }

    public String getProductImg() {
        return productImg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getCoupStartTime() {
        return coupStartTime;
    }

    public String getCoupEndTime() {
        return coupEndTime;
    }

    public String getRemark() {
        return remark;
    }
}
