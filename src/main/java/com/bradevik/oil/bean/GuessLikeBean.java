/*
 * Gson-filled goods row for the guess-you-like list, read by GuessLikeAdapter. Every field is a
 * string shown as it arrives except plus, which is a double, so a missing plus reads 0.0 and is
 * printed as 0.0.
 */
package com.bradevik.oil.bean;

/**
 * One goods row of /api/app/user/guessLike; type "1" to "4" is Taobao, JD, Pinduoduo or Vipshop.
 */
public class GuessLikeBean {
    private String goodsId;
    private String goodsUrl;
    private String couponUrl;
    /**
     * Kept as a string; GuessLikeAdapter matches it against "1" to "4" and changes no badge for
     * other values.
     */
    private String type;
    private String title;
    private String img;
    /**
     * The original price, which GuessLikeAdapter shows struck through; payment is the price
     * actually paid.
     */
    private String price;
    private String payment;
    private String back;
    private double plus;
    private String volume;
    /**
     * GuessLikeAdapter hides the shipping label only when this is an empty string and otherwise
     * shows it as is.
     */
    private String freeShipping;

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getPrice() {
        return price;
    }

    public String getPayment() {
        return payment;
    }

    public String getBack() {
        return back;
    }

    public double getPlus() {
        return plus;
    }

    public String getVolume() {
        return volume;
    }

    public String getFreeShipping() {
        return freeShipping;
    }
}
