/*
 * Adapter for the horizontal strip inside an activity row: each item gets a title, an image, a
 * background tinted from the row's colour, and a show statistic tagged with the module number
 * handed in by the creating provider.
 */
package com.renrania.reader.adapter.hot;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.hot.HotListItemBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

import java.util.List;

public class HotActivityItemAdapter extends BaseQuickAdapter<HotListItemBean,BaseViewHolder> {
    public String pageTag = "home_hot";
    public int resourceModuleNumber;
    /**
     * Hex colour without the leading '#'; null falls back to the app's main colour.
     */
    public final String colorHex;
    public HotActivityItemAdapter(@Nullable List<HotListItemBean> data, String colorHex, int resourceModuleNumber) {
        super(R.layout.item_hot_activity_item,data);
        this.colorHex = colorHex;
        this.resourceModuleNumber = resourceModuleNumber;
    }

    @Override
    public void convert(BaseViewHolder helper, HotListItemBean item) {
        // Reporting depends on the item's own flag, and setReportedData() is called once the event
        // is sent; the event id is built from the page tag plus the rec10004 suffix.
        if(item.isReportedData()){
            WKParams wkParams = new WKParams(pageTag);
            wkParams.setComic_id(item.getWorks_id());
            wkParams.setResource_module_number(resourceModuleNumber);
            wkParams.setResource_id("1020005");
            StatisticalUtils.eventValueCount(StatisticalUtils.itemShowEventId(pageTag + "_rec10004"), wkParams);
            item.setReportedData();
        }
        // Any exception here, such as Color.parseColor rejecting a malformed string, is swallowed
        // and leaves the background as it was; the title and image below are still set.
        try {
            if (null != colorHex) {
                helper.setBackgroundColor(R.id.tv_hot_activity_item,Color.parseColor(String.valueOf(new StringBuffer("#").append(colorHex))));
            } else {
                helper.setBackgroundColor(R.id.tv_hot_activity_item,mContext.getResources().getColor(R.color.main_color));
            }
        } catch (Exception e) {
        }
        helper.setText(R.id.tv_hot_activity_item,item.getTitle());
        ImageLoaderUtils.displayImage(item.getImage_url(),(SimpleDraweeView) helper.getView(R.id.sdv_hot_activity_item));
    }
}
