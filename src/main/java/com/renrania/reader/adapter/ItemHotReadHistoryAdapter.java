/*
 * Binds read-history entries into rows for the hot home page, showing the cover, work name and
 * chapter name. A tap that comes too soon after the previous one is ignored. Otherwise the tap
 * opens the reader at the saved entry and sends a click event. convert also sends a show event
 * while the entry's reporting flag allows it.
 */
package com.renrania.reader.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.db.entity.ReadHistoryEntity;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

import java.util.List;

/**
 * 阅读历史adapter
 */
public class ItemHotReadHistoryAdapter extends BaseQuickAdapter<ReadHistoryEntity, BaseViewHolder> {
    public ItemHotReadHistoryAdapter(List<ReadHistoryEntity> items) {
        super(R.layout.item_hot_read_history_item, items);
    }

    @Override
    public void convert(BaseViewHolder holder, final ReadHistoryEntity item) {
        SimpleDraweeView imageView = holder.getView(R.id.layout_read_history_item_slv);
        ImageLoaderUtils.displayImageDp(item.getWorksImgUrl(), imageView, 144, 84);
        holder.setText(R.id.layout_read_history_item_title, item.getWorksName());
        holder.setText(R.id.layout_read_history_item_num, item.getComicName());
        holder.getView(R.id.layout_read_history_item_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The double-click check runs first, so a rejected tap neither navigates nor logs.
                if(CommonUtils.isFastDoubleClick()){
                    return;
                }

                // Uses the base adapter's mContext, so this adapter keeps no context of its own.
                Navigator.navigateToReadPageActivity(mContext, item);
                WKParams clickParams = new WKParams("home_hot");
                //参数
                clickParams.setResource_id("1020034");
                clickParams.setComic_id(item.getWorksId());
                //埋点
                StatisticalUtils.eventValueCount("wxc_home_hot_rec10036_item_click",  clickParams);
            }
        });

        // Fires only while isReportedData() returns true and then calls setReportedData(). The
        // entity's flag therefore decides whether rebinding the same entry repeats the show event.
        if(item.isReportedData()){
            WKParams params = new WKParams("home_hot");
            params.setResource_id("1020034");
            params.setComic_id(item.getWorksId());
            StatisticalUtils.eventValueCount("wxc_home_hot_rec10036_item_show",  params);
            item.setReportedData();
        }
    }
}
