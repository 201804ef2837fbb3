package com.bradevik.oil.bean;

/**
 * The data of /merchant/merchantstaffinfo/validateVersion; updateMode 1 or 2 means a new version.
 */
public class VersionUpGradeBean {
    private String feature;
    /**
     * Any other value means no new version, and packageUrl can then be ignored.
     */
    private int updateMode;
    private String packageUrl;

    public String getFeature() {
        return feature;
    }

    public int getUpdateMode() {
        return updateMode;
    }

    public String getPackageUrl() {
        return packageUrl;
    }
}
