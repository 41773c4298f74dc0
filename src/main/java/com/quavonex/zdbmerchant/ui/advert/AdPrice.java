/*
 * Read-only ad slot price entry. Only the position name is kept, and PositonAdapter shows it as
 * each row's text.
 */
package com.quavonex.zdbmerchant.ui.advert;

import java.io.Serializable;

/**
 * 广告位价格（adPriceList.do 的 result.adPriceList[]）
 */
public class AdPrice implements Serializable {
    private static final long serialVersionUID = 1L;
    private String position;

    public String getPosition() {
        return position;
    }
}
