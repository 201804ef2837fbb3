/*
 * Holds the reply of the commission record list: two totals at the top, then one RecordBean per
 * date, each with its own total and its RecordListBean rows. The fields have only getters and no
 * setters or constructors, so the field names are what ties them to the keys of the reply, and
 * renaming one changes what gets read.
 */
package com.bradevik.oil.bean;

import java.util.List;

/**
 * The data of /cash/commissionrecord/getCommissionRecordPageList: the rebate totals and the
 * rebate records grouped by date.
 */
public class RebateRecordBean {
    private double settlementAmount;
    /**
     * A double, unlike the per-rebate userAmount, which arrives as text.
     */
    private double totalAmount;
    private List<RecordBean> record;

    public double getSettlementAmount() {
        return settlementAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public List<RecordBean> getRecord() {
        return record;
    }

    /**
     * The records of one date and their total.
     */
    public static class RecordBean {
        private String date;
        private double totalAmount;
        private List<RecordListBean> recordList;

        public String getDate() {
            return date;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public List<RecordListBean> getRecordList() {
            return recordList;
        }
    }

    /**
     * One rebate; platformItemId 1 to 4 is the shop, status 1 means paid out.
     */
    public static class RecordListBean {
        private int platformItemId;
        private String goodsName;
        /**
         * Kept as a String, unlike the double totals, so any sum or comparison needs parsing
         * first.
         */
        private String userAmount;
        private String createOrderDate;
        private String orderId;
        /**
         * Compared as a plain int; only the value 1 has a meaning stated here.
         */
        private int status;

        public int getPlatformItemId() {
            return platformItemId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getUserAmount() {
            return userAmount;
        }

        public String getCreateOrderDate() {
            return createOrderDate;
        }

        public String getOrderId() {
            return orderId;
        }

        public int getStatus() {
            return status;
        }
    }
}
