package com.bradevik.oil.bean;

/**
 * The data of /pay/buyCard for WeChat pay: the fields of the WeChat PayReq and the order number.
 */
public class PlusCardBuyVXBean {
    /**
     * Each field name must match its JSON key for Gson to fill it.
     */
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Kept as a string, the type that the WeChat PayReq timeStamp field takes.
     */
    private String timestamp;
    /**
     * Covers the other fields, so none of them may change after the server has signed them.
     */
    private String sign;
    private String outtradeno;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getOuttradeno() {
        return outtradeno;
    }
}
