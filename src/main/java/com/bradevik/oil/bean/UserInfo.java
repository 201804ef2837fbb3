package com.bradevik.oil.bean;

/**
 * The data of /api/app/user/info: the profile, the PLUS membership and the service phone.
 */
public class UserInfo {
    private String customerServicePhone;
    private AppUserInfoBean appUserInfo;
    private PlusBean plus;

    public String getCustomerServicePhone() {
        return customerServicePhone;
    }

    public AppUserInfoBean getAppUserInfo() {
        return appUserInfo;
    }

    public PlusBean getPlus() {
        return plus;
    }

    /**
     * The user's profile; LoginBean reads the same object from /api/app/login.
     */
    public static class AppUserInfoBean {
        /**
         * The id is text here, the same form that SPFileUtils.setUserID takes.
         */
        private String id;
        private String userName;
        private String phoneNo;
        private String headUrl;
        private int sex;
        private String inviteCode;
        private String oauthType;
        private String unionId;

        public String getId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public int getSex() {
            return sex;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public String getOauthType() {
            return oauthType;
        }

        public String getUnionId() {
            return unionId;
        }
    }

    /**
     * PLUS membership: whether the user is a member and the quota left, in yuan.
     */
    public static class PlusBean {
        /**
         * Named ifMember, so the boolean getter reads isIfMember.
         */
        private boolean ifMember;
        /**
         * A double in yuan, so it can carry binary rounding; format it before showing.
         */
        private double balance;

        public boolean isIfMember() {
            return ifMember;
        }

        public double getBalance() {
            return balance;
        }
    }
}
