/*
 * Serializable province with a name and a list of city names; the list starts empty rather than
 * null, and cities are added through the returned list itself.
 */
package com.renrania.reader.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Province implements Serializable {
    private String provinceName;
    private List<String> cities = new ArrayList<>();

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public List<String> getCities() {
        return cities;
    }
}
