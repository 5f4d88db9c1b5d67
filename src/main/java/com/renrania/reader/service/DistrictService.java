/*
 * Parses a district XML stream into a list of Province objects with a pull parser. A district
 * start tag creates the list, and each province tag starts a new Province named by its text. City
 * tags append names to the current province, and the district end tag adds the last one. The
 * stream is closed before returning.
 */
package com.renrania.reader.service;

import android.util.Xml;

import com.renrania.reader.domain.Province;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class DistrictService {
	private static final String TAG = "DistrictService";

	public  static List<Province> getProvinceInfos(InputStream is) throws Exception {
		// Stays null, and is returned as null, if the stream has no district tag.
		List<Province> provinceList = null;
		Province province = null;

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		int type = parser.getEventType();

		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				if ("district".equals(parser.getName())) {
					provinceList = new ArrayList<Province>();
				} else if ("province".equals(parser.getName())) {
					// A province is stored only when the next one begins. The last one is stored
					// at the district end tag.
					if (province != null) {
						provinceList.add(province);
					}

					province = new Province();
					// nextText accepts only text content, so province names must be plain text
					// elements with the city tags placed outside them.
					String provinceName = parser.nextText();
					province.setProvinceName(provinceName);

				} else if ("cities".equals(parser.getName())) {
					// 城市列表的容器标签,无需处理
				} else if ("city".equals(parser.getName())) {
					String cityName = parser.nextText();
					// A city tag before any province tag throws NullPointerException here.
					province.getCities().add(cityName);
				}
				break;

			case XmlPullParser.END_TAG:
				if ("district".equals(parser.getName())) {
					provinceList.add(province);
					province = null;
				}
				break;
			}
			type = parser.next();
		}
		is.close();
		return provinceList;
	}
}
