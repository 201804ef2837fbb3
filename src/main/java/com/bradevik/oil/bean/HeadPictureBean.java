package com.bradevik.oil.bean;

/**
 * The data of /api/app/user/head/upload: the new head picture URL and the user's name.
 */
public class HeadPictureBean {
    /**
     * Filled by Gson; absent keys stay null.
     */
    private String headUrl;
    private String userName;

    public String getHeadUrl() {
        return headUrl;
    }

    public String getUserName() {
        return userName;
    }
}
