package com.bradevik.oil.bean;

import java.util.List;

/**
 * The data of /cash/withdrawalDetailAlipay/getAllWithdrawalRecord: the withdrawals, newest first.
 */
public class WithdrawDepositRecordBean {
    /**
     * The order is the reply's; nothing here sorts it.
     */
    private List<RecordBean> record;

    public List<RecordBean> getRecord() {
        return record;
    }

    /**
     * One withdrawal: when it was made and how much.
     */
    public static class RecordBean {
        private String date;
        /**
         * A double, so format it before showing.
         */
        private double amount;

        public String getDate() {
            return date;
        }

        public double getAmount() {
            return amount;
        }
    }
}
