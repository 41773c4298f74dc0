package com.quavonex.zdbmerchant.view.address;

/**
 * 选择地址 滚轮 接口
 */
public interface SelectAreaWheelPopWOnClick {

    /**
     * 返回 省，市，区  Id,省，市，区 name
     * @param proviceId
     * @param cityId
     * @param areaId
     */
    public void sureOnClick(int proviceId, int cityId, int areaId, String provinceName, String cityName, String adresStreet);

    /**
     * Cancel callback; unlike sureOnClick it carries no ids or names.
     */
    public void cancleOnClick();
}
