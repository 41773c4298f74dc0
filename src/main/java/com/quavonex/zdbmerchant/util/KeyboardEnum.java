/*
 * Each key pairs an action with its text. The ten digit keys carry ActionEnum.add and their digit,
 * and del carries ActionEnum.delete with the text "del".
 */
package com.quavonex.zdbmerchant.util;

/**
 * 数字密码键盘的按键
 */
public enum KeyboardEnum {
    zero(ActionEnum.add, "0"), one(ActionEnum.add, "1"), two(ActionEnum.add, "2"), three(ActionEnum.add, "3"),
    four(ActionEnum.add, "4"), five(ActionEnum.add, "5"), sex(ActionEnum.add, "6"), seven(ActionEnum.add, "7"),
    eight(ActionEnum.add, "8"), nine(ActionEnum.add, "9"), del(ActionEnum.delete, "del");

    public enum ActionEnum {
        add, delete
    }

    /**
     * Tells a handler how to treat the key: add for every digit key, delete only for del.
     */
    private final ActionEnum type;
    private final String value;

    KeyboardEnum(ActionEnum type, String value) {
        this.type = type;
        this.value = value;
    }

    public ActionEnum getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
