/*
 * Reads the bundled asset province_data.xml with a SAX parser and returns the province, city and
 * district tree that XmlParserHandler builds from it.
 */
package com.renrania.reader.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.renrania.reader.bean.ProvinceModel;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 对象返回类
 */
public class CityDataProvider
{
    public CityDataProvider()
    {
    
    }
    
    /**
     * Any exception is printed and swallowed. The list is assigned only after parse finishes, so
     * callers get null on failure and must check for it.
     */
    public static List<ProvinceModel> getProvince(Context context)
    {
        AssetManager asset = context.getAssets();
        InputStream input;
        List<ProvinceModel> provinceList = null;
        try
        {
            input = asset.open("province_data.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            provinceList = handler.getDataList();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return provinceList;
    }
    
}
