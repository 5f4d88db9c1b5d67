package com.renrania.reader.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class ParseDataUtils {
	
	static final private String TAG = "ParseDataUtils";

	/**
	 * 对象 转JSONArray
	 * @param date		要转化的数据
	 * @param domainFlag 转化以后 的数据类型（domain 包中的类名）
	 * @return
	 */
	public static <T> List<T> parseDataToJSONArray(String data, String domainFlag) {
		List<T> jsonArray = null;
		try {
			// domainFlag is a simple class name inside com.renrania.reader.domain; an unknown name
			// throws ClassNotFoundException, which ends in a null return.
			String domainpath = "com.renrania.reader.domain." + domainFlag;
			Log.i(TAG, "将数据转化成JsonArray");
			Class<T> domainClass = (Class<T>) Class.forName(domainpath);		//获取类
			jsonArray = JSON.parseArray(data, domainClass); // 将 data 转化成 List<T>
			// Any exception while parsing or logging is caught below and yields null instead of a
			// partial list.
			for(int i=0; i<jsonArray.size(); i++){
				Log.i(TAG, i+" "+ jsonArray.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
			jsonArray = null;
		}
		return jsonArray;
	}
	
	/**
	 * 对象 转JSONObject
	 * @param data
	 * @param domainFlag  domain 包中的类名 
	 * @return
	 */
	public static <T> T parseDataToJSONObject(String data, String domainFlag){
		//反射 类名
		T jsonObject = null;
		try {
			String domainpath = "com.renrania.reader.domain."+domainFlag;
			Class<T> domainClass = (Class<T>) Class.forName(domainpath);		//获取类
			// Unlike the list version, this returns null only through the initial value when
			// parsing throws.
			jsonObject = JSON.parseObject(data, domainClass); // 将 data 转化成 T
			Log.i(TAG, "jsonObject:"+ jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
