package com.bradevik.oil.bean;

/**
 * The data of /api/app/login: the token and the user's profile.
 */
public class LoginBean {
    private String token;
    /**
     * Typed as UserInfo.AppUserInfoBean, so this JSON object must match that class.
     */
    private UserInfo.AppUserInfoBean appUserInfo;

    public String getToken() {
        return token;
    }

    public UserInfo.AppUserInfoBean getAppUserInfo() {
        return appUserInfo;
    }
}
