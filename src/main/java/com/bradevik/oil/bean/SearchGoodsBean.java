/*
 * Holds one page of goods from the list and search replies: a total and the rows of that page.
 * Every field, numbers included, is a String read only through getters, so callers parse prices,
 * volumes and counts themselves before doing arithmetic.
 */
package com.bradevik.oil.bean;

import java.util.List;

/**
 * The data of /api/home/getGoodsList, /api/good/goodsList and /api/home/search: one page of goods.
 */
public class SearchGoodsBean {
    /**
     * Text, not a number, so comparing it with a page count needs parsing first.
     */
    private String total;
    private List<ListBean> list;

    public String getTotal() {
        return total;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One goods row; type "1" to "4" is Taobao, JD, Pinduoduo or Vipshop.
     */
    public static class ListBean {
        private String goodsId;
        private String goodsUrl;
        private String couponUrl;
        /**
         * A String, so checks against the platform codes must compare text such as "1", not ints.
         */
        private String type;
        private String title;
        private String img;
        /**
         * The price, payment, back and plus amounts are all text and are never converted here.
         */
        private String price;
        private String payment;
        private String back;
        private String plus;
        private String volume;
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

        public String getPlus() {
            return plus;
        }

        public String getVolume() {
            return volume;
        }

        public String getFreeShipping() {
            return freeShipping;
        }
    }
}
