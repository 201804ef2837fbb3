package com.bradevik.oil.bean;

import java.util.List;

/**
 * The data of /plus/pluscardtype/getCardInfoList: the PLUS cards on sale.
 */
public class PlusCardInfoBean {
    /**
     * A missing key parses as false.
     */
    private boolean firstBuy;
    private List<CardListBean> cardList;

    public boolean isFirstBuy() {
        return firstBuy;
    }

    public List<CardListBean> getCardList() {
        return cardList;
    }

    /**
     * One card: its quota in yuan and its prices for a first and a later purchase.
     */
    public static class CardListBean {
        private String id;
        /**
         * Whole yuan as an int, such as 100, while the prices are doubles and can hold fen, such
         * as 99.9.
         */
        private int faceAmount;
        private double firstBuyPrice;
        private double secondBuyPrice;

        public String getId() {
            return id;
        }

        public int getFaceAmount() {
            return faceAmount;
        }

        public double getFirstBuyPrice() {
            return firstBuyPrice;
        }

        public double getSecondBuyPrice() {
            return secondBuyPrice;
        }
    }
}
