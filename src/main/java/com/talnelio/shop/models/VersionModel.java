package com.talnelio.shop.models;

public class VersionModel {

    private String versionDownloadLink;
    private String versionLog;

    public String getVersionDownloadLink() {
        return versionDownloadLink;
    }

    public void setVersionDownloadLink(String versionDownloadLink) {
        this.versionDownloadLink = versionDownloadLink;
    }

    public String getVersionLog() {
        return versionLog;
    }

    public void setVersionLog(String versionLog) {
        this.versionLog = versionLog;
    }
}
