package com.bradevik.oil.bean;

/**
 * The data of /api/app/user/name: the name the server saved.
 */
public class NickNameBean {
    /**
     * Filled by Gson; null when the key is absent.
     */
    private String userName;

    public String getUserName() {
        return userName;
    }
}
