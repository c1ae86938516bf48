/*
 * One region together with the CityModel entries beneath it, such as the cities shown in a wheel.
 */
package com.talnelio.shop.models;

import java.util.List;

public class CityListModel {

    private CityModel region;
    private List<CityModel> subList;

    public CityModel getRegion() {
        return region;
    }

    public List<CityModel> getSubList() {
        return subList;
    }

    public void setSubList(List<CityModel> subList) {
        this.subList = subList;
    }
}
