/*
 * Binds read-history entries for the personal home page, with its own item layout and a 120 by 70
 * cover. Tap and show handling match the hot-page history list, but the events are tagged with the
 * myhome page, its own resource id and its own event names. Navigation uses the context passed to
 * the constructor, not the base adapter's.
 */
package com.renrania.reader.adapter;

import android.content.Context;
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
public class ItemReadHistoryAdapter extends BaseQuickAdapter<ReadHistoryEntity, BaseViewHolder> {

    public Context context;

    public ItemReadHistoryAdapter(Context context, List<ReadHistoryEntity> items) {
        super(R.layout.item_read_history_item1, items);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder holder, final ReadHistoryEntity item) {
        SimpleDraweeView imageView = holder.getView(R.id.layout_read_history_item_slv);
        ImageLoaderUtils.displayImageDp(item.getWorksImgUrl(), imageView, 120, 70);
        holder.setText(R.id.layout_read_history_item_title, item.getWorksName());
        holder.setText(R.id.layout_read_history_item_num, item.getComicName());
        holder.getView(R.id.layout_read_history_item_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap that comes too soon after the previous one returns before navigating or
                // logging anything.
                if(CommonUtils.isFastDoubleClick()){
                    return;
                }
                Navigator.navigateToReadPageActivity(context, item);
                // The click event is built fresh on each tap and carries the entry's works id.
                WKParams clickParams = new WKParams("myhome");
                //参数
                clickParams.setResource_id("1020035");
                clickParams.setComic_id(item.getWorksId());
                //埋点
                StatisticalUtils.eventValueCount("wxc_myhome_rec10037_item_click",  clickParams);
            }
        });

        // The show event is sent only while isReportedData() is true, and setReportedData()
        // follows immediately, so the entity's flag controls repeats on rebind.
        if(item.isReportedData()){
            WKParams params = new WKParams("myhome");
            params.setResource_id("1020035");
            params.setComic_id(item.getWorksId());
            StatisticalUtils.eventValueCount("wxc_myhome_rec10037_item_show",  params);
            item.setReportedData();
        }
    }
}
