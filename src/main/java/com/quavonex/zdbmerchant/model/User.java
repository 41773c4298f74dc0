/*
 * Logged-in merchant account as one flat bean: identity strings, profile and licence fields,
 * integer flags and counters, and doubles for amounts and coordinates. Gson reads and writes it by
 * field name, so each field name is its JSON key; renaming a field drops that value both from the
 * server response and from the stored preference copy. Setters exist only for name, logo, address,
 * telephone, summary, grade, category id, merchant gold, the unread consumption count and balance,
 * so only these can be updated in place without building a new object.
 */
package com.quavonex.zdbmerchant.model;

import java.io.Serializable;

/**
 * 登录用户（商户），Gson 读写 result.userInfo 与首选项 "userInfo"
 */
public class User implements Serializable {
    /**
     * A fixed serial version keeps Java serialization of User compatible while the set of fields
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * userId and merchantId are separate strings, and one account carries both.
     */
    private String userId;
    private String username;
    private String merchantId;
    private String merchantName;
    private String merchantLogo;
    private String categoryName;
    private String code;
    private String enterpriseName;
    private String plantingDuration;
    private String merchantAddress;
    private String contactPerson;
    private String telephone;
    private String otherContacts;
    private String summary;
    private String generalizeSlogan;
    private String firstImage;
    private String firstProduct;
    private String twoProduct;
    private String blicenseNumber;
    private String blicenseImg;
    private String idImg;
    private String idCode;
    private String remark;
    /**
     * vipEndTime and systemTime are both kept as strings, so comparing VIP expiry with the server
     * time requires parsing them first.
     */
    private String vipEndTime;
    private String systemTime;
    /**
     * Flags such as isMember, isShop and isPaymentCode are ints rather than booleans, so they hold
     * whatever number the server sends. When a key is missing from the JSON, the field stays 0.
     */
    private int merchantStatus;
    private int isMember;
    private int grade;
    private int categoryId;
    private int isMerchantInfo;
    private int isShop;
    private int isPaymentCode;
    /**
     * cardNumber is an int, so Gson fails on a JSON value beyond int range instead of storing it.
     */
    private int cardNumber;
    private int isEntity;
    private int isNetworkShop;
    private int merchantGold;
    /**
     * noReadCount has no setter, unlike unreadMerchantConsumptionRecord, so it changes only when a
     * new User is parsed.
     */
    private int noReadCount;
    private int unreadMerchantConsumptionRecord;
    /**
     * balance and availableBalance are separate values from the server. Only balance has a setter,
     * so updating it locally leaves availableBalance as it was last loaded.
     */
    private double balance;
    private double availableBalance;
    private double favorable;
    private double profitsValue;
    /**
     * Coordinates absent from the JSON stay 0.0 rather than null, so a missing value reads the
     * same as a real zero.
     */
    private double latitude;
    private double longitude;

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }

    public void setMerchantLogo(String merchantLogo) {
        this.merchantLogo = merchantLogo;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCode() {
        return code;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getPlantingDuration() {
        return plantingDuration;
    }

    public String getMerchantAddress() {
        return merchantAddress;
    }

    public void setMerchantAddress(String merchantAddress) {
        this.merchantAddress = merchantAddress;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getOtherContacts() {
        return otherContacts;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getGeneralizeSlogan() {
        return generalizeSlogan;
    }

    public String getFirstImage() {
        return firstImage;
    }

    public String getFirstProduct() {
        return firstProduct;
    }

    public String getTwoProduct() {
        return twoProduct;
    }

    public String getBlicenseNumber() {
        return blicenseNumber;
    }

    public String getBlicenseImg() {
        return blicenseImg;
    }

    public String getIdImg() {
        return idImg;
    }

    public String getIdCode() {
        return idCode;
    }

    public String getRemark() {
        return remark;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public int getMerchantStatus() {
        return merchantStatus;
    }

    public int getIsMember() {
        return isMember;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getIsMerchantInfo() {
        return isMerchantInfo;
    }

    public int getIsShop() {
        return isShop;
    }

    public int getIsPaymentCode() {
        return isPaymentCode;
    }

    public int getCardNumber() {
        return cardNumber;
    }

    public int getIsEntity() {
        return isEntity;
    }

    public int getIsNetworkShop() {
        return isNetworkShop;
    }

    public int getMerchantGold() {
        return merchantGold;
    }

    public void setMerchantGold(int merchantGold) {
        this.merchantGold = merchantGold;
    }

    public int getNoReadCount() {
        return noReadCount;
    }

    public int getUnreadMerchantConsumptionRecord() {
        return unreadMerchantConsumptionRecord;
    }

    public void setUnreadMerchantConsumptionRecord(int unreadMerchantConsumptionRecord) {
        this.unreadMerchantConsumptionRecord = unreadMerchantConsumptionRecord;
    }

    public double getBalance() {
        return balance;
    }

    /**
     * Changes only this in-memory object. The preference copy named "userInfo" keeps the old value
     * until the object is written again.
     */
    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getAvailableBalance() {
        return availableBalance;
    }

    public double getFavorable() {
        return favorable;
    }

    public double getProfitsValue() {
        return profitsValue;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
