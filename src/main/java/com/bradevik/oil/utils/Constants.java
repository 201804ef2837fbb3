/*
 * Collects the string keys, event names, request code, payment messages and server addresses used
 * across the app. Each API address is the base from the "oil.api.base" system property followed by
 * a fixed path. These are joined once when the class initializes, so changing the property
 * afterwards has no effect. The three page addresses are fixed and do not follow the property.
 */
package com.bradevik.oil.utils;

public class Constants {

    /**
     * Code that looks values up by these strings matches on the exact text, so changing a value
     * here changes which entry is found.
     */
    public static final String SP_NAME = "ytt_sp";
    public static final String SP_IS_LOGIN = "isLogin";
    public static final String SP_USER_ID = "userId";
    public static final String SP_USER_NAME = "userName";
    public static final String SP_PHONE = "phone";
    public static final String SP_TOKEN = "token";
    public static final String SP_INVITATION_CODE = "invitationCode";
    public static final String SP_HEAD_URL = "headUrl";
    public static final String SP_USER_SEX = "userSex";
    public static final String SP_SERVICE_TEL = "serviceTel";
    public static final int size = 20;


    /**
     * Like the keys above, these strings matter only by their exact text.
     */
    public static final String EVENBUS_USER_SERVICE_AGREEMENT = "userServiceAgreement";
    public static final String EVENBUS_SET = "setInfo";
    public static final String EVENBUS_PLUS_ACTIVATE = "plusActivate";

    public static final int PERMISSIONS_REQUEST_STORAGE = 1;


    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * The PAY_ values are user-facing messages, while the ALIPAY_ values below are plain
     * identifiers.
     */
    public static final String PAY_SUCCESS = "支付成功";
    public static final String PAY_CANCEL = "取消支付";
    public static final String PAY_FAIL = "支付失败";

    public static final String ALIPAY_SUCCESS = "alipaySuccess";
    public static final String ALIPAY_CANCEL = "alipayCancel";
    public static final String ALIPAY_FAIL = "alipayFail";

    /**
     * Base host for the app API; both bases hold the same host, and the plus endpoints below use
     * BASE_URL. The system property "oil.api.base" points them at another server.
     */
    private static final String BASE_URL = System.getProperty("oil.api.base", "https://api.oilapp.example");
    private static final String BASE_URL_PLUS = System.getProperty("oil.api.base", "https://api.oilapp.example");
    /**
     * 平台商品
     */
    public static final String PLATFORM_GOOD_LIST = BASE_URL + "/api/good/goodsList";
    /**
     * 获取验证码
     */
    public static final String URL_GET_YZM = BASE_URL + "/api/app/login/code";
    /**
     * 用户登录&注册
     */
    public static final String URL_LOGIN = BASE_URL + "/api/app/login";
    public static final String URL_USER_INFO = BASE_URL + "/api/app/user/info";

    public static final String URL_EXIT = BASE_URL + "/api/app/logout";

    /**
     * Wallet, withdrawal and rebate paths sit under "/cash" on the same base.
     */
    public static final String URL_MY_WALLET = BASE_URL + "/cash/commissionamount/getCommissionAmount";

    /**
     * 提现相关
     */
    public static final String URL_MY_WALLET_WITHDRAWDE_RECORD = BASE_URL + "/cash/withdrawalDetailAlipay/getAllWithdrawalRecord";
    public static final String URL_MY_WALLET_BINGDING_ALIPAY = BASE_URL + "/cash/withdrawalUserInfo/saveAlipay";
    public static final String URL_MY_WALLET_IS_WITHDRAWDE_POSIT = BASE_URL + "/cash/withdrawalDetailAlipay/checkWithdrawal";
    public static final String URL_MY_WALLET_PERSON_TAX = BASE_URL + "/cash/withdrawalDetailAlipay/getPersonalTax";
    //提交提现请求
    public static final String URL_MY_WALLET_WITHDRAWDE = BASE_URL + "/cash/withdrawalDetailAlipay/initiatingWithdrawal";


    public static final String URL_MY_WALLET_REBATE_RECORD = BASE_URL + "/cash/commissionrecord/getCommissionRecordPageList";


    public static final String URL_MY_GUESS_LIKE_ORDER = BASE_URL + "/api/app/user/guessLike";

    public static final String URL_MODIFY_NICK_NAME = BASE_URL + "/api/app/user/name";

    /**
     * The version check lives under "/merchant", outside the "/api/app" group.
     */
    public static final String URL_VERSION_UPGRADE = BASE_URL + "/merchant/merchantstaffinfo/validateVersion";

    public static final String URL_MY_ORDER = BASE_URL + "/api/app/user/order/list";

    /**
     * The three page addresses below are fixed full addresses on a separate host and ignore the
     * system property. URL_AGREEMENT is the same page as URL_USER_SERVICE with status=3 added as a
     * query.
     */
    public static final String URL_USER_SERVICE = "https://pages.oilapp.example/wechat/pageForApp/android/agreement.html";

    public static final String URL_ABOUT = "https://pages.oilapp.example/wechat/pageForApp/problem.html";

    public static final String URL_AGREEMENT = "https://pages.oilapp.example/wechat/pageForApp/android/agreement.html?status=3";

    public static final String URL_UP_HEAD = BASE_URL + "/api/app/user/head/upload";

    /**
     * The PLUS endpoints are built on BASE_URL, and URL_PLUS_BUY sits under "/pay" rather than
     * "/plus".
     */
    public static final String URL_PLUS_INFO = BASE_URL + "/plus/pluscardtype/getCardInfoList";

    public static final String URL_PLUS_CARD_RECORD = BASE_URL + "/plus/pluscardpayrecord/getUserRecordList";
    public static final String URL_PLUS_EXCHANGE = BASE_URL + "/plus/pluscard/activation";

    public static final String URL_PLUS_BUY_QUOTA = BASE_URL + "/plus/pluscardorder/getPayAfterAmount";
    public static final String URL_PLUS_BUY = BASE_URL + "/pay/buyCard";

    /**
     * Home, goods, advert and search endpoints; GOOD_LIST and PLATFORM_GOOD_LIST are different
     * paths.
     */
    public static final String HOME_INDEX = BASE_URL + "/api/home/index";

    public static final String GOOD_LIST = BASE_URL + "/api/home/getGoodsList";

    public static final String AD_LIST = BASE_URL + "/advert/advertdetail/getListByLocationId";

    public static final String ITEM_LIST = BASE_URL + "/api/home/getCategoryList";

    public static final String TTYX_LIST = BASE_URL + "/advert/ttoptimization/getListStatus";

    public static final String SEARCH_GOODS = BASE_URL + "/api/home/search";

    public static final String GET_GOOD_URL = BASE_URL + "/api/good/getUrl";
}
