/*
 * Mutable city record: a name plus a list of district records, both replaced through setters.
 */
package com.renrania.reader.bean;

import java.io.Serializable;
import java.util.List;

public class CityModel implements Serializable {
    private String name;
    private List<DistrictModel> districtList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }

    /**
     * Stores the list reference as given, so later changes to that list show through
     * getDistrictList.
     */
    public void setDistrictList(List<DistrictModel> districtList) {
        this.districtList = districtList;
    }
}
