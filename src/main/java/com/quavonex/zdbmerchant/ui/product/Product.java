/*
 * Product data shared by the list and detail responses: id, name, face value, image, category,
 * detail text, promise id, remark, creation and review times, and a list of Pic images. Only
 * categoryName and picList have setters, so the category name or the pictures can be set after
 * parsing. Pic is a nested serializable pair of a picture id and a URL.
 */
package com.quavonex.zdbmerchant.ui.product;

import java.io.Serializable;
import java.util.List;

/**
 * 商品（productList.do 的 result.list[]，productDetail.do 的 result）
 */
public class Product implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String name;
    /**
     * faceValue is an int, so it cannot hold a fractional value.
     */
    private int faceValue;
    private String createTime;
    private String checkTime;
    private String img;
    private int categoryId;
    private String categoryName;
    private String detail;
    private String promiseId;
    private String remark;
    private List<Pic> picList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getFaceValue() {
        return faceValue;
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

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getDetail() {
        return detail;
    }

    public String getPromiseId() {
        return promiseId;
    }

    public String getRemark() {
        return remark;
    }

    public List<Pic> getPicList() {
        return picList;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to that list show here.
     */
    public void setPicList(List<Pic> picList) {
        this.picList = picList;
    }

    /**
     * 商品图片（productDetail.do 的 result.picList[]）
     */
    public static class Pic implements Serializable {
        private static final long serialVersionUID = 1L;
        private String id;
        private String picUrl;

        public String getId() {
            return id;
        }

        public String getPicUrl() {
            return picUrl;
        }
    }
}
