/*
 * A plain category record with a getter and setter for each of its five fields. Unlike most of the
 * other models it is mutable and is not Serializable, so it cannot be placed in an Intent as a
 * Serializable extra.
 */
package com.quavonex.zdbmerchant.model;

/**
 * 分类（CategoryUtil 展开的分类树）
 */
public class Category {
    private int id;
    private int floor;
    private int pid;
    private String text;
    private String code;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
