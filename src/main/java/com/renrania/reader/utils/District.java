/*
 * Turns the province models from CityDataProvider into plain name lists for pickers. Each call
 * asks the provider again; nothing is cached here. A null provider result gives an empty list.
 */
package com.renrania.reader.utils;

import android.content.Context;

import com.renrania.reader.bean.CityModel;
import com.renrania.reader.bean.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Province and city names from the district data that CityDataProvider reads.
 */
public class District {

    public static ArrayList<String> getProvinces(Context context) {
        ArrayList<String> names = new ArrayList<>();
        // This list is built afresh on each call, so callers may change it freely.
        List<ProvinceModel> provinces = CityDataProvider.getProvince(context);
        if (provinces != null) {
            for (ProvinceModel province : provinces) {
                names.add(province.getName());
            }
        }
        return names;
    }

    public static ArrayList<String> getCity(Context context, String provinceName) {
        ArrayList<String> names = new ArrayList<>();
        List<ProvinceModel> provinces = CityDataProvider.getProvince(context);
        if (provinces != null) {
            for (ProvinceModel province : provinces) {
                // The name must match exactly. If several provinces share the name, the cities of
                // each are appended in order.
                if (province.getName().equals(provinceName)) {
                    for (CityModel city : province.getCityList()) {
                        names.add(city.getName());
                    }
                }
            }
        }
        // An unknown province gives an empty list, not null.
        return names;
    }
}
