/*
 * Holds a release's download link and log text; neither field has a setter, so both are read-only
 * here.
 */
package com.talnelio.shop.models;

public class VersionModel {

    private String versionDownloadLink;
    private String versionLog;

    public String getVersionDownloadLink() {
        return versionDownloadLink;
    }

    public String getVersionLog() {
        return versionLog;
    }
}
