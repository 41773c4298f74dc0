/*
 * Sets a horizontal progress bar style and the downloading message at construction.
 */
package com.quavonex.zdbmerchant.view.update;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 下载进度框（水平进度条）
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
        setProgressStyle(STYLE_HORIZONTAL);
        setMessage("正在下载...");
    }
}
