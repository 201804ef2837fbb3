package com.bradevik.oil.bean;

/**
 * The data of /api/good/getUrl for a Vipshop item: the link into the Vipshop app.
 */
public class WphUrlBean {
    private String deeplinkUrl;

    public String getDeeplinkUrl() {
        return deeplinkUrl;
    }
}
