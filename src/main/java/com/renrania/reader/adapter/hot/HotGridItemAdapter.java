/*
 * Adapter for the works inside a grid row: it binds cover, title and description, sizes the cover
 * by row style and sends a show statistic per item. itemType picks the style: 1, 2 and 3 map to
 * resource ids 1020002, 1020003 and 1020004, to the matching rec10001 to rec10003 event names, and
 * to cover heights of 108, 164 and 160 dp. Any other value sends no show event and leaves the
 * height as inflated.
 */
package com.renrania.reader.adapter.hot;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.hot.HotListItemBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

import java.util.List;

public class HotGridItemAdapter extends BaseQuickAdapter<HotListItemBean,BaseViewHolder> {

    public int itemType;
    /**
     * Sent with every show event; it stays 0 unless setResource_module_number is called before
     * items bind, which HotGridItemProvider does right after construction.
     */
    public int resourceModuleNumber; //资源位号

    public HotGridItemAdapter(int layoutResId, List<HotListItemBean> data, int itemType) {
        super(layoutResId, data);
        this.itemType=itemType;
    }

    @Override
    public void convert(BaseViewHolder helper, HotListItemBean item) {
        // The show event depends on the item's own flag, and only the three known types call
        // setReportedData(), so items of any other type are never marked.
        if(item.isReportedData()){
            if(itemType == 1){
                WKParams wkParams = new WKParams("home_hot");
                wkParams.setResource_id("1020002");
                wkParams.setComic_id(item.getWorks_id());
                wkParams.setResource_module_number(resourceModuleNumber);
                StatisticalUtils.eventValueCount("wxc_home_hot_rec10001_item_show", wkParams);
                item.setReportedData();
            }else if(itemType == 2){
                WKParams wkParams = new WKParams("home_hot");
                wkParams.setResource_id("1020003");
                wkParams.setComic_id(item.getWorks_id());
                wkParams.setResource_module_number(resourceModuleNumber);
                StatisticalUtils.eventValueCount("wxc_home_hot_rec10002_item_show", wkParams);
                item.setReportedData();
            }else if(itemType == 3){
                WKParams wkParams = new WKParams("home_hot");
                wkParams.setResource_id("1020004");
                wkParams.setComic_id(item.getWorks_id());
                wkParams.setResource_module_number(resourceModuleNumber);
                StatisticalUtils.eventValueCount("wxc_home_hot_rec10003_item_show", wkParams);
                item.setReportedData();
            }
        }
        SimpleDraweeView sdv = (SimpleDraweeView) helper.getView(R.id.item_works_type1_slv);
        // The height is changed on the existing LayoutParams object; because itemType is fixed per
        // adapter, every cover this adapter binds gets the same height.
        ViewGroup.LayoutParams layoutParams = sdv.getLayoutParams();
        if (itemType == 1) {
            layoutParams.height = DensityUtils.dp2px(108);
        } else if (itemType == 2) {
            layoutParams.height = DensityUtils.dp2px(164);
        }else if (itemType == 3){
            layoutParams.height = DensityUtils.dp2px(160);
        }
        ImageLoaderUtils.displayImage(item.getImage_url(), sdv);
        helper.setText(R.id.item_works_type1_title, item.getTitle());
        helper.setText(R.id.item_works_type1_content, item.getDescription());
    }

    public void setResource_module_number(int resource_module_number) {
        resourceModuleNumber = resource_module_number;
    }
}
