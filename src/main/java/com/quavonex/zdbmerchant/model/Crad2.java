/*
 * A result type with no fields; only its serial version id is declared.
 */
package com.quavonex.zdbmerchant.model;

import java.io.Serializable;

/**
 * 绑卡结果（payment/addBackCard.do 的 result）
 */
public class Crad2 implements Serializable {
    private static final long serialVersionUID = 1L;
}
