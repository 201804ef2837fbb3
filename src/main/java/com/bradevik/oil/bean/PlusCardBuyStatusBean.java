package com.bradevik.oil.bean;

/**
 * The data of /plus/pluscardorder/getPayAfterAmount and /plus/pluscard/activation: the PLUS
 * quota now and in total.
 */
public class PlusCardBuyStatusBean {
    /**
     * Both in yuan; a missing key gives 0.0.
     */
    private double currAmount;
    private double totalAmount;

    public double getCurrAmount() {
        return currAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }
}
