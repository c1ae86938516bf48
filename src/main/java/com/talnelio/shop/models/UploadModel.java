/*
 * Pairs a file's key and upload token with the local path of that file and a success flag.
 * uploadSuccess can be set but has no getter, so nothing in this class reads it back.
 */
package com.talnelio.shop.models;

public class UploadModel {

    private String key;
    private String upToken;
    private String path; //local file
    private boolean uploadSuccess;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUpToken() {
        return upToken;
    }

    public void setUpToken(String upToken) {
        this.upToken = upToken;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUploadSuccess(boolean uploadSuccess) {
        this.uploadSuccess = uploadSuccess;
    }
}
