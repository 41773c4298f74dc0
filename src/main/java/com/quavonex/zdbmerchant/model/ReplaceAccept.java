/*
 * Read-only id and display name of one exchange receiver, both kept as strings exactly as the
 * response gives them.
 */
package com.quavonex.zdbmerchant.model;

import java.io.Serializable;

/**
 * 兑换接收方（merchantSubJsf.do 的 result[]）
 */
public class ReplaceAccept implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
