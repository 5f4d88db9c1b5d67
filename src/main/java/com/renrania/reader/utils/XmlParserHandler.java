/*
 * SAX handler that turns nested province, city and district elements into a list of ProvinceModel
 * objects. startElement creates a fresh model on each opening tag. endElement appends the finished
 * child to the current parent, so districts go into the latest city and cities into the latest
 * province. Read the result with getDataList after parsing.
 */
package com.renrania.reader.utils;

import com.renrania.reader.bean.CityModel;
import com.renrania.reader.bean.DistrictModel;
import com.renrania.reader.bean.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Xml data parser
 *
 */
public class XmlParserHandler extends DefaultHandler
{
    
    /**
     * 存储所有的解析对象
     */
    private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
    
    public XmlParserHandler()
    {
        
    }
    
    public List<ProvinceModel> getDataList()
    {
        return provinceList;
    }
    
    /**
     * Models for the element currently being read; each is replaced when its opening tag appears.
     * The initial instances keep the fields non-null before the first tag.
     */
    ProvinceModel provinceModel = new ProvinceModel();
    CityModel cityModel = new CityModel();
    DistrictModel districtModel = new DistrictModel();
    
    @Override
    public void startDocument() throws SAXException
    {
    
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        // 判断当前元素名是否等于"省"
        if (qName.equals("province"))
        {
            provinceModel = new ProvinceModel();
            // Attributes are read by position: index 0 holds the name at every level and index 1
            // the district zip code, so the attribute order in the XML matters.
            provinceModel.setName(copyProvince(attributes.getValue(0)));
            provinceModel.setCityList(new ArrayList<CityModel>());
        }
        else if (qName.equals("city"))
        {
            cityModel = new CityModel();
            cityModel.setName(copyProvince(attributes.getValue(0)));
            cityModel.setDistrictList(new ArrayList<DistrictModel>());
        }
        else if (qName.equals("district"))
        {
            districtModel = new DistrictModel();
            districtModel.setName(copyProvince(attributes.getValue(0)));
            districtModel.setZipcode(attributes.getValue(1));
        }
    }

    // 名称超过4个字符时截取前4个
    private String copyProvince(String value) {
        // Applied to province, city and district names alike, so the cap holds at every level.
        String v = value;
        if (value.length() > 4) {
            v = value.substring(0, 4);
        }
        return v;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        // A district is attached only when it closes, to whichever cityModel was opened last.
        if (qName.equals("district"))
        {
            cityModel.getDistrictList().add(districtModel);
        }
        else if (qName.equals("city"))
        {
            provinceModel.getCityList().add(cityModel);
        }
        else if (qName.equals("province"))
        {
            // A province joins the result only at its closing tag, so a province that is never
            // closed is left out.
            provinceList.add(provinceModel);
        }
    }
    
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
    
    }
    
}
