/*
 * Read-only headline ad with its image, slogan, position, schedule and review times, link, remark,
 * linked activity id, and three counts kept as strings. Equality and hash use only the integer id,
 * so two Advert objects with the same id match in List.contains or a HashSet even when their other
 * fields differ, for example a list row and a freshly loaded detail.
 */
package com.quavonex.zdbmerchant.ui.advert;

import java.io.Serializable;

/**
 * 头条广告（adList.do 的 result.adList[]，adDetail.do 的 result.adDetail）；同 id 即同一条广告
 */
public class Advert implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String slogan;
    private String img;
    private String createTime;
    private String checkTime;
    private String position;
    private String startTime;
    private String endTime;
    private String name;
    private String url;
    private String remark;
    private String activityId;
    /**
     * totalCount, singleGold and nowCount are strings, so any arithmetic on them needs parsing
     * first.
     */
    private String totalCount;
    private String singleGold;
    private String nowCount;

    public int getId() {
        return id;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getImg() {
        return img;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getPosition() {
        return position;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getRemark() {
        return remark;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String getSingleGold() {
        return singleGold;
    }

    public String getNowCount() {
        return nowCount;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Advert && ((Advert) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with equals, because equal ids give equal hashes.
        return id;
    }
}
