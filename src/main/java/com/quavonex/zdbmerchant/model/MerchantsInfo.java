/*
 * An empty serializable type; its instances carry no data beyond their class.
 */
package com.quavonex.zdbmerchant.model;

import java.io.Serializable;

/**
 * 商户信息
 */
public class MerchantsInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
