package com.bradevik.oil.bean;

import java.util.List;

/**
 * The data of /plus/pluscardpayrecord/getUserRecordList: one page of PLUS quota records.
 */
public class PlusCardRecordBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One record; type 11 to 16 says what changed the quota.
     */
    public static class ListBean {
        /**
         * A missing type parses as 0, which is outside 11 to 16.
         */
        private int type;
        private String goodsName;
        private String createDate;
        /**
         * A string, unlike the numeric amounts in the other beans.
         */
        private String amount;

        public int getType() {
            return type;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getAmount() {
            return amount;
        }
    }
}
