/*
 * A welfare merchant row. Its flag is the only mutable field, and CouponsWelfareAdapter draws the
 * row's check box from it on each bind.
 */
package com.quavonex.zdbmerchant.model;

import java.io.Serializable;

/**
 * 福利商家（fuli/getMerchantList.do 的 result.list[]）
 */
public class CouponsWelfare implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String logo;
    private boolean flag;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public boolean getFlag() {
        return flag;
    }

    /**
     * Changing the flag shows on screen only after the adapter redraws the row.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
