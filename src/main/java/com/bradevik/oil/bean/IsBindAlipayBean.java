package com.bradevik.oil.bean;

/**
 * The data of /cash/withdrawalDetailAlipay/checkWithdrawal and of saveAlipay: the bound Alipay
 * account and the amount that can be withdrawn.
 */
public class IsBindAlipayBean {
    private UserInfoDTOBean userInfoDTO;
    private AmountBean amount;

    public UserInfoDTOBean getUserInfoDTO() {
        return userInfoDTO;
    }

    public AmountBean getAmount() {
        return amount;
    }

    /**
     * The Alipay binding; ifBingdingAlipay 0 means no account is bound.
     */
    public static class UserInfoDTOBean {
        /**
         * 0 is also the Gson default when the key is missing, and it reads as not bound.
         */
        private int ifBingdingAlipay;
        private String realName;
        private String alipayAccount;

        public int getIfBingdingAlipay() {
            return ifBingdingAlipay;
        }

        public String getRealName() {
            return realName;
        }

        public String getAlipayAccount() {
            return alipayAccount;
        }
    }

    /**
     * The amount that can be withdrawn, in yuan.
     */
    public static class AmountBean {
        /**
         * In yuan as a double, so 12.5 is twelve and a half yuan.
         */
        private double amount;

        public double getAmount() {
            return amount;
        }
    }
}
