/*
 * Binds work cards showing an image, title and description, and caches the bind by tagging the
 * image view with the item. The type set through setType decides statistics. TYPE_AWARD items
 * report rec10007 under resource 1020008, and TYPE_OPERATION_GRID items report rec10008 under
 * 1020009, both with the module number from the constructor. Any other type, including the default
 * 0, sends no show event.
 */
package com.renrania.reader.adapter.selection;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.selection.SWorksInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

import java.util.List;

public class WorksType1Adapter extends BaseQuickAdapter<SWorksInfoBean, BaseViewHolder> {
    public Context context;
    public int type;
    public String pageName = "quality_comic";
    public int moduleNumber;

    public WorksType1Adapter(Context context, int layoutResId, List<SWorksInfoBean> data, int moduleNumber) {
        super(layoutResId, data);
        this.context = context;
        this.moduleNumber = moduleNumber;
    }

    /**
     * Returns this so it can be chained onto the constructor. Leaving type at 0 turns off show
     * reporting.
     */
    public WorksType1Adapter setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public void convert(BaseViewHolder helper, SWorksInfoBean item) {

        SimpleDraweeView view = helper.getView(R.id.item_works_type1_slv);
        // If the image view is already tagged with an equal item, reloading the image and text is
        // skipped.
        if (item.equals(view.getTag())) {

        } else {
            ImageLoaderUtils.displayImage(item.getImage(), view);
            helper.setText(R.id.item_works_type1_title, item.getTitle());
            helper.setText(R.id.item_works_type1_content, item.getDesc());
            view.setTag(item);
        }

        // The show-event check runs even when the bind was skipped; setReportedData() is called
        // after sending.
        if (type == SelectionAdapter.TYPE_AWARD && item.isReportedData()) {
            WKParams params = new WKParams(pageName);
            params.setResource_id("1020008");
            params.setComic_id(item.getWorks_id() + "");
            params.setResource_module_number(moduleNumber);
            StatisticalUtils.eventValueCount("wxc_quality_comic_rec10007_item_show", params);
            item.setReportedData();
        } else if (type == SelectionAdapter.TYPE_OPERATION_GRID && item.isReportedData()) {
            WKParams params = new WKParams(pageName);
            params.setResource_id("1020009");
            params.setComic_id(item.getWorks_id() + "");
            params.setResource_module_number(moduleNumber);
            StatisticalUtils.eventValueCount("wxc_quality_comic_rec10008_item_show", params);
            item.setReportedData();
        }
    }
}
