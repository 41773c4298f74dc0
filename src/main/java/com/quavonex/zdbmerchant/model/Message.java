/*
 * Holds one announcement as it comes from the notice list. Only the read flag has a setter, so
 * every other field keeps whatever it was filled with when the object was built.
 */
package com.quavonex.zdbmerchant.model;

import java.io.Serializable;

/**
 * 公告（noticeList.do 的 result.noticeList[]）
 */
public class Message implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String title;
    private String content;
    private String createTime;
    /**
     * The read flag is an int rather than a boolean. setHasRead changes only this object and sends
     * nothing back to the server.
     */
    private int hasRead;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getHasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }
}
