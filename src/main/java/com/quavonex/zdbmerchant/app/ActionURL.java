/*
 * Holds server endpoint addresses as static strings, each built by appending a path to the shared
 * base URL, plus a separate image host that image loaders put in front of relative image paths.
 * Fields declared static final with constant initializers are compile-time constants, so other
 * classes inline their values and must be recompiled if the base changes. Fields without final are
 * computed once at class initialization; any code can reassign them, and a new value affects only
 * later reads.
 */
package com.quavonex.zdbmerchant.app;

public class ActionURL {
      /**
       * Every endpoint below comes from this base by plain concatenation, so changing it moves all
       * requests to another server at once; the image host is unaffected.
       */
      public static final String URL = "https://api.appserver.example/m-manager/";
    public static final String SEND_CODE = URL + "/app/sendCode.do";
    public static final String LOGIN = URL + "/app/login.do";
    /**
     * A code-sending endpoint used for password recovery, kept apart from SEND_CODE.
     */
    public static final String SEND_CODE_FOR = URL + "/app/findPwdsendCode.do";
    /**
     * Not final: StoreAdapter reads it on every bind, so reassigning it redirects image loads from
     * the next bind onward without touching images already shown.
     */
    public static String URL_IMAGE = "https://img.appserver.example/";
    public static final String CHECK_CODE = URL + "/app/checkCode.do";
    public static final String SET_PASSWORD = URL + "/app/setPwd.do";
    /**
     * Checks the code and registers in one request, unlike CHECK_CODE, which only checks.
     */
    public static final String CHECK_CODE1 = URL + "/app/checkCodeAndRegister.do";
    public static final String SET_PASSWORD_FIND = URL + "/app/findLoginPwd.do";
    public static final String UPDATE_PASSWAD = URL + "/app/loginPwdModify.do";
    public static final String GET_CATEGORY = URL + "/app/categoryList.do";
    /**
     * Same path as ADDSTOREMESSAGE, so both names reach one endpoint, but this one can be
     * reassigned.
     */
    public static String MERCHANT_APPLY = URL + "/app/merchantApply.do";
    public static String EVENT_ADD = URL + "/app/addActivity.do";
    public static String EVENT_DETAIL = URL + "/app/activityDetail.do";
    public static String EVENT_UDPATE = URL + "/app/updateActivity.do";
    public static String EVENT_LIST_NEW = URL + "/app/merchantActivityList.do";
    public static String EVENT_LIST = URL + "/app/activityList.do";
    /**
     * Separate from DELETE and SOLDOUT at the bottom, which use other activity paths.
     */
    public static String EVENT_DELETE = URL + "/app/activityUnshelve.do";
    public static String EVENT_PRICE = URL + "/app/activityPrice.do";
    //公告
    public static final String NOTICE_LIST=URL+"/app/noticeList.do";
    public static final String ADD_NOTICE_READED=URL+"/app/addNoticeRead.do";

    //销售统计
    public static final String TODAYMONEY = URL + "/app/merchantConsumptionRecordSum.do";
    public static final String CONSUMERCOUPONS = URL + "/app/mCoupons/MerchantCouponsList.do";
    public static final String PURPOSE = URL + "/app/mCoupons/MerchantCouponsSpList.do";
    public static final String COUPONSTYPE = URL + "/app/mCoupons/queryCouponsType.do";

    //累计统计
    public static final String BALANCE = URL + "/app/balanceRecordList.do";
    public static final String ACCOUNT = URL + "/app/merchantConsumptionRecord.do";
    public static final String OTHERSNOTES = URL + "/app/otherRecordList.do";
    public static final String INTEGRAL = URL + "/app/getGgIntegral.do";
    public static final String MERCHANT_INTEGRAL = URL + "/app/getMerchantIntegral.do";
    public static final String MSG_READ = URL + "/app/merchantConsumptionRecordRead.do";
    public static final String TIPS = URL + "/app/mCoupons/getAddComment.do";
    public static final String BALANCEDETAIL = URL + "/app/balanceRecordDetails.do";

    //余额兑现
    public static final String NOTES = URL + "/app/couponsList.do";
    public static final String TIXIANNOTES = URL + "/app/withdrawRecordList.do";
    public static final String TRANSFER = URL + "/app/updateProfitsValue.do";
    public static final String TIXIAN = URL + "/app/withdraw/merchantWithdraw.do";
    //实名认证
    public static String PICTURE_UPLOAD = URL + "/app/uploadPic.do";
    public static String PICTURE_UPLOAD1 = URL + "/app/loadStore.do";
    public static String UPLOAD_LICENCE = URL + "/app/uploadBlicense.do";
    public static final String UPDATE_MERCHANT = URL + "/app/updateMerchant.do";
    public static final String CHECK_SERIAL_NUMBER = URL + "/app/consumeCoupons.do";
    //设置
    public static final String USER_INFO = URL + "/app/userInfo.do";
    public static final String ABOUT = URL + "/app/toAboutUs.do";
    public static final String RULE = URL + "/app/regDesc.do";
    //广告
    public static final String INDEX1 = URL + "/app/merchantAd/adCarouselList.do";
    public static final String INDEX3 = URL + "/app/merchant/headInfo.do";
    public static final String INDEX2 = URL + "/app/merchantAd/adRollList.do";
    public static final String VERSION_UPDATE = URL + "/app/versionUpgrade.do";
    public static String ADVERT_ADD = URL + "/app/addAd.do";
    public static String ADVERT_DETAIL = URL + "/app/adDetail.do";
    public static String ADVERT_UPDATE = URL + "/app/updateAd.do";
    public static String ADVERT_LIST = URL + "/app/adList.do";
    public static String ADVERT_PRICE_LIST = URL + "/app/adPriceList.do";
    //添加商品
    public static String PRODUCT_ADD = URL + "/app/productAdd.do";
    public static String PRODUCT_DETAIL = URL + "/app/productDetail.do";
    public static String PRODUCT_UPDATE = URL + "/app/productModify.do";
    public static String PRODUCT_UNSHELVE = URL + "/app/productUnshelve.do";
    /**
     * PRODUCT_DELETE is final while the other product fields are not, so only it is inlined into
     * callers.
     */
    public static final String PRODUCT_DELETE = URL + "/app/productDelete.do";
    public static String PRODUCT_LIST = URL + "/app/productList.do";
    //优惠券
    public static final String DETAIL = URL + "/app/merchant/merchantShopInfo.do";
    public static final String SCANDETAIL = URL + "/app/getCouponsInfo.do";
    public static final String SCANDRECEIVE = URL + "/app/payment/paymentPlayer.do";
    //充值
    public static final String MEMBER_ALIPAY = URL + "/app/thirdPay.do";
      /**
       * Sits under /app and is separate from RECHARGE_ALIPAY below despite the near-identical
       * name.
       */
      public static final String RECHAGE_ALIPAY = URL + "/app/recharge.do";
    /**
     * This field and the ones through RECHARGE_STATUS use the /payment prefix instead of /app.
     */
    public static final String RECHARGE_ALIPAY = URL + "/payment/recharge/thirdPay.do";
    public static final String MEMBERPAY = URL + "/payment/app/member/addMember.do";
    public static final String GOLD_ALIPAY = URL + "/payment/buyGolds/thirdPay.do";
    public static final String RECHARGE_STATUS = URL + "/payment/recharge/getOrderStatus.do";
    public static final String MEMBERMORE = URL + "/app/member/toMemberInfo.do";
    public static final String MEMBERGRADE = URL + "/app/merchantComboList.do";
    public static final String MEMBERLIST = URL + "/app/member/memberList.do";
    /**
     * Identical path to MERCHANT_APPLY, but final, so its value is inlined where it is used.
     */
    public static final String ADDSTOREMESSAGE = URL + "/app/merchantApply.do";
    /**
     * The path carries a fixed numeric segment, so every caller reaches the same resource.
     */
    public static final String KEFU = URL + "/app/kefu/1.do";
    public static final String NOVICE = URL + "/app/novice.do";
    public static final String AA = URL + "/app/loadAdvert.do";
    public static final String FEEDBACK_ADD = URL + "/app/addFeedBack.do";
    public static final String ADD_STORE = URL + "/app/createStore.do";
    public static final String UPLOADPICTURE = URL + "/app/uploadPic.do";
    public static final String MING_STORE = URL + "/app/merchantShop/hotMerchantShopList.do";
    public static final String STORE_LIST = URL + "/app/merchantShop/merchantShopList.do";
    public static final String UPDATE_STORE = URL + "/app/merchantShop/updateMerchantShop.do";
    public static final String UPDATE_AVATAR = URL + "/app/updateLogo.do";
    //绑卡
    public static final String CRAD_SEND = URL + "/app/payment/sendMessage.do";
    public static final String ADD_CRAD = URL + "/app/payment/addBackCard.do";
    public static final String CRAD_LIST = URL + "/app/payment/merchantBackCardList.do";
    public static final String VALIDATE_SEND = URL + "/app/payment/verificationMess.do";
    /**
     * Lies outside /app, under its own image-code prefix.
     */
    public static final String IMG_CODE = URL + "/imageCode/getImageCode.do";
    public static final String VALIDATE_CRAD = URL + "/app/payment/queryCardInfo.do";
    public static final String CARDUNBUND = URL + "/app/payment/updateBackCard.do";
    public static final String SENDZHIFU = URL + "/app/withdraw/sendPaymentCodeMess.do";
    public static final String YANZHIFU = URL + "/app/payment/verificationPaymentCodeMess.do";
    public static final String TIXIANRECORD = URL + "/app/withdraw/getWithdrawalsRecords.do";
    public static final String CARDUNBUNDPWD = URL + "/app/payment/upBackCardPasw.do";
    public static final String SETCRADPADD = URL + "/app/withdraw/setPaymentCode.do";
    //福利
    public static final String WELFARE = URL + "/app/fuli/addMerchantCoupons.do";
    public static final String WELFARE_MERCHANT = URL + "/app/fuli/getMerchantList.do";
    public static final String REPLACE = URL + "/app/merchantSub/adMerchantSub.do";
    public static final String REPLACEWAY = URL + "/app/merchantSub/merchantSubLy.do";
    public static final String REPLACEACCEPT = URL + "/app/merchantSub/merchantSubJsf.do";
    public static final String SENDCOUPONS = URL + "/app/mCoupons/addMerchantCoupons.do";
    //product
    public static String EXCHANGE_LIST = URL + "/app/exchangeList.do";
    public static String EXCHANGE_DETAIL = URL + "/app/exchangeDetail.do";
    public static String EXCHANGE_ADD = URL + "/app/exchangeAdd.do";
    public static String EXCHANGE_DELETE = URL + "/app/exchangeDown.do";
    public static String EXCHANGE_DELETE1 = URL + "/app/exchangeDel.do";
    public static String EXCHANGE_UDPDATE = URL + "/app/exchangeModify.do";
    public static String EXCHANGE_LIST_NEW = URL + "/app/merchantSellGoodsList.do";

    /**
     * These two are final, unlike the activity fields near the top, so they are inlined into
     * callers.
     */
    public static final String DELETE = URL + "/app/deleteActivity.do";
    public static final String SOLDOUT = URL + "/app/disableActivity.do";

}
