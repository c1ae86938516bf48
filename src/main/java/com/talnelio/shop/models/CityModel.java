/*
 * A region's id and display name. WheelCityAdapter shows the name, and the id identifies the
 * selection.
 */
package com.talnelio.shop.models;

public class CityModel {

    private String regionId;
    private String name;

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
