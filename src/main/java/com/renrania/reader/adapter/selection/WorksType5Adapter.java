/*
 * Binds each works item to a list row: it loads the cover image at 164 by 96 dp, sets the title
 * and description, and joins the values of the item's cate map into one category line. It then may
 * send an item-show statistics event. The module number given at construction is copied into every
 * event, so one adapter instance serves one module.
 */
package com.renrania.reader.adapter.selection;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.selection.SWorksInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WorksType5Adapter extends BaseQuickAdapter<SWorksInfoBean, BaseViewHolder> {

    public Context context;
    public int moduleNumber;

    public WorksType5Adapter(Context context, int layoutResId, @Nullable List<SWorksInfoBean> data, int moduleNumber) {
        super(layoutResId, data);
        this.context = context;
        this.moduleNumber = moduleNumber;
    }

    @Override
    public void convert(BaseViewHolder helper, SWorksInfoBean item) {
        SimpleDraweeView simpleDraweeView = helper.getView(R.id.item_works_type5_slv);
        ImageLoaderUtils.displayImageDp(item.getImage(), simpleDraweeView, 164, 96);
        helper.setText(R.id.item_works_type5_title, item.getTitle());
        helper.setText(R.id.item_works_type5_content, item.getDesc());
        // Each cate value is appended with a trailing space in map iteration order, so
        // {"a":"Action","b":"Drama"} gives "Action Drama ". A null cate leaves the buffer empty,
        // and the empty text is still set below, which clears a recycled row.
        StringBuffer stringBuffer = new StringBuffer();
        if (item.getCate() != null) {
            Iterator<Map.Entry<String, String>> iterators = item.getCate().entrySet().iterator();
            while (iterators.hasNext()) {
                Map.Entry<String, String> next = iterators.next();
                stringBuffer.append(next.getValue() + " ");
            }
        }
        helper.setText(R.id.item_works_type5_category, stringBuffer.toString());
        // The event is sent only when isReportedData returns true, after which setReportedData
        // updates the bean's flag.
        if (item.isReportedData()) {
            WKParams params = new WKParams("quality_comic");
            params.setResource_id("1020010");
            // Concatenating with "" converts the works id to the string the params expect.
            params.setComic_id(item.getWorks_id()+"");
            params.setResource_module_number(moduleNumber);
            StatisticalUtils.eventValueCount("wxc_quality_comic_rec10009_item_show", params);
            item.setReportedData();
        }
    }

}
