package com.quavonex.zdbmerchant.widget.photopick;

/**
 * 本地图片路径
 */
public class ImageInfo {
    private static final String FILE_PREFIX = "file://";

    private ImageInfo() {
    }

    /**
     * 本地文件路径转为图片加载用的 file:// 地址
     */
    public static String pathAddPreFix(String path) {
        return path.startsWith(FILE_PREFIX) ? path : FILE_PREFIX + path;
    }
}
