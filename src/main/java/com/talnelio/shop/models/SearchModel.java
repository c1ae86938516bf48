/*
 * A search entry: the keyword and the kind of item searched for, both read and written through
 * plain accessors.
 */
package com.talnelio.shop.models;

public class SearchModel {

    private String kw;
    private String searchType; //pro or act

    public String getKw() {
        return kw;
    }

    public void setKw(String kw) {
        this.kw = kw;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }
}
