/*
 * Pairs a province name with a list of CityModel entries, and both fields have setters. The list
 * is stored and returned by reference, so changes a caller makes to it show up in this model.
 */
package com.renrania.reader.bean;

import java.io.Serializable;
import java.util.List;

public class ProvinceModel implements Serializable {
    private String name;
    private List<CityModel> cityList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityModel> cityList) {
        this.cityList = cityList;
    }
}
