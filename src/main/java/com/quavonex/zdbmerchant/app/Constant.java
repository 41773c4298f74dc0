/*
 * Collects shared string keys and integer codes: time-range codes for note lists, progress codes,
 * and the JSON keys of a version-update record.
 */
package com.quavonex.zdbmerchant.app;

public class Constant {
    
    public static final String STATUS = "status";    // 判断Notes是通过时间查看
    /**
     * NoteFragment sends these time codes as timeType and uses them to pick the matching total
     * from the reply.
     */
    public static final int STATUS_ALL = 2;
    public static final int STATUS_Yesterday = 0;
    public static final int STATUS_Today = 1;
    public static final int STATUS_GOING = 2;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILURE = 3;
    
    public static final String VERSION = "code";    // 接收更新版本，code,name,content,url
    public static final String VERSION_CODE = "code";
    public static final String VERSION_NAME = "name";
    public static final String VERSION_CONTENT = "content";
    public static final String VERSION_URL = "url";
    
}
