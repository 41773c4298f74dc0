/*
 * Callback with no arguments, fired when password entry is complete.
 */
package com.quavonex.zdbmerchant.view.pay;

/**
 * 与自定义键盘交互的接口<BR>
 * 获取输入的内容
 */
public interface OnPasswordInputFinish {
    public void inputFinish();
}
