/*
 * A plain holder for an activity category's id and its display name, read and written through
 * simple accessors.
 */
package com.talnelio.shop.models;

public class ActivityCategoryModel {

    private String acId;
    private String acName;

    public String getAcId() {
        return acId;
    }

    public void setAcId(String acId) {
        this.acId = acId;
    }

    public String getAcName() {
        return acName;
    }

    public void setAcName(String acName) {
        this.acName = acName;
    }
}
