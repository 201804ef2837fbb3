/*
 * Holds one advert filled by Gson and exposes it through getters only, with no setters. HomeBean's
 * banner and activity entries extend it to reuse these fields.
 */
package com.bradevik.oil.bean;

/**
 * One advert of /advert/advertdetail/getListByLocationId: its image and where a tap leads.
 */
public class AdBean {
    private String imageUrl;
    /**
     * An int, so a reply without jumpType reads as 0.
     */
    private int jumpType;
    private String jumpUrl;
    private String jumpValue;
    private String jumpName;

    public String getImageUrl() {
        return imageUrl;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getJumpValue() {
        return jumpValue;
    }

    public String getJumpName() {
        return jumpName;
    }
}
