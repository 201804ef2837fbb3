/*
 * Gson holder for one page of orders: a list of ListBean entries, each an order with its goods,
 * status and amounts. There are no setters, so all values come from deserialization, and a reply
 * without a list leaves it null, so readers must check it before iterating.
 */
package com.bradevik.oil.bean;

import java.util.List;

/**
 * The data of /api/app/user/order/list: one page of orders.
 */
public class MyOrderBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One order; plusQuota and userCommission are in fen, orderStatus 7 means invalid.
     */
    public static class ListBean {
        private String orderId;
        /**
         * The numeric status for logic; orderStatusStr carries the text to display.
         */
        private int orderStatus;
        private String orderStatusStr;
        private int type;
        private String goodsImg;
        private String goodsName;
        /**
         * Arrives already formatted as text; nothing here parses it as a number.
         */
        private String actualCostPriceStr;
        /**
         * In fen as a long, so 1250 stands for 12.50 yuan after dividing by 100.
         */
        private long plusQuota;
        /**
         * Also in fen but a double, so 35.0 stands for 0.35 yuan.
         */
        private double userCommission;
        private String createTimeStr;

        public String getOrderId() {
            return orderId;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public String getOrderStatusStr() {
            return orderStatusStr;
        }

        public int getType() {
            return type;
        }

        public String getGoodsImg() {
            return goodsImg;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getActualCostPriceStr() {
            return actualCostPriceStr;
        }

        public long getPlusQuota() {
            return plusQuota;
        }

        public double getUserCommission() {
            return userCommission;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
        }
    }
}
