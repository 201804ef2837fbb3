package com.bradevik.oil.bean;

/**
 * The data of /cash/commissionamount/getCommissionAmount: the wallet amounts, in yuan.
 */
public class MyWalletBean {
    /**
     * Three separate values in yuan; this class does not relate them to each other.
     */
    private double amount;
    private double settlementAmount;
    private double totalAmount;

    public double getAmount() {
        return amount;
    }

    public double getSettlementAmount() {
        return settlementAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }
}
