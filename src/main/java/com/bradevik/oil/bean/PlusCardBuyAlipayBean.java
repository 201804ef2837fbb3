package com.bradevik.oil.bean;

/**
 * The data of /pay/buyCard for Alipay: the signed order string and the order number.
 */
public class PlusCardBuyAlipayBean {
    /**
     * Signed by the server, so it must reach the payment SDK unchanged.
     */
    private String alipay;
    private String outtradeno;

    public String getAlipay() {
        return alipay;
    }

    public String getOuttradeno() {
        return outtradeno;
    }
}
