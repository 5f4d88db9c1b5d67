/*
 * Binds the horizontal work cards that UpdateItemProvider places in its strip: a 144 by 84 dp
 * image, a title and a description. Each bind sends the rec10006 item-show event under resource
 * 1020007 while the item's isReportedData() is true. The event is tagged with moduleNumber, which
 * the provider sets to its section position.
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

import java.util.List;

//作品专辑
public class WorksType2Adapter extends BaseQuickAdapter<SWorksInfoBean, BaseViewHolder> {
    public Context context;
    public int moduleNumber;

    /**
     * This constructor leaves moduleNumber at 0 until setAdapterPosition is called.
     */
    public WorksType2Adapter(Context context, int layoutResId, @Nullable List<SWorksInfoBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    public WorksType2Adapter(Context context, int layoutResId, @Nullable List<SWorksInfoBean> data, int type) {
        super(layoutResId, data);
        this.context = context;
        this.moduleNumber = type;
    }

    /**
     * Despite the parameter name, the value stored is the section's module number used in
     * statistics.
     */
    public void setAdapterPosition(int type) {
        this.moduleNumber = type;
    }

    @Override
    public void convert(BaseViewHolder helper, SWorksInfoBean item) {

        SimpleDraweeView view = helper.getView(R.id.item_collector_header_slv);
        // Unlike WorksType1Adapter, there is no tag check here, so the image and text are reloaded
        // on every bind.
        ImageLoaderUtils.displayImageDp(item.getImage(), view, 144, 84);
        helper.setText(R.id.item_collector_header_title, item.getTitle());
        helper.setText(R.id.item_collector_header_content, item.getDesc());

        if (item.isReportedData()) {
            WKParams params = new WKParams(SelectionAdapter.pageName);
            params.setResource_id("1020007");
            params.setComic_id(item.getWorks_id() + "");
            params.setResource_module_number(moduleNumber);
            StatisticalUtils.eventValueCount("wxc_quality_comic_rec10006_item_show", params);
            item.setReportedData();
        }
    }
}
