package com.bradevik.oil.bean;

/**
 * The data of /api/good/getUrl for a JD item: the short URL opened through Kepler.
 */
public class JdBean {
    /**
     * Null when the key is absent from the response.
     */
    private String shortUrl;

    public String getShortUrl() {
        return shortUrl;
    }
}
