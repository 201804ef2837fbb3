package com.bradevik.oil.bean;

/**
 * The data of /api/good/getUrl for a Pinduoduo item: the link into the Pinduoduo app.
 */
public class PddUrlData {
    /**
     * Null when the key is absent from the response.
     */
    private String schemaUrl;

    public String getSchemaUrl() {
        return schemaUrl;
    }
}
