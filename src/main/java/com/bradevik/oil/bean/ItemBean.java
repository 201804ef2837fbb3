package com.bradevik.oil.bean;

/**
 * One category of /api/home/getCategoryList: its name, cid and item id.
 */
public class ItemBean {
    private String name;
    /**
     * Kept as strings, so any leading zeros survive parsing.
     */
    private String cid;
    private String itemId;

    public String getName() {
        return name;
    }

    public String getCid() {
        return cid;
    }

    public String getItemId() {
        return itemId;
    }
}
