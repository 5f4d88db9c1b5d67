/*
 * Binds promo cards from a list, always showing the free-read label in the category slot with the
 * title and vertical cover. Each bind checks isReportedData() and may send a show event. A click
 * listener can be stored, but convert does not read it.
 */
package com.renrania.reader.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

import java.util.List;

public class CollectorReceiveAdapter extends BaseQuickAdapter<WorkInfoBean, BaseViewHolder> {
    public OnClickListener clickListener;

    public CollectorReceiveAdapter(@Nullable List<WorkInfoBean> data) {
        super(R.layout.item_collector_receive, data);
    }

    /**
     * Replaces any listener set before; null is stored as given.
     */
    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void convert(BaseViewHolder helper, WorkInfoBean item) {
        TextView category = helper.getView(R.id.item_collector_category);
        // Visibility is set on every bind because the category view is shared with other card
        // layouts.
        category.setVisibility(View.VISIBLE);
        category.setText(R.string.collector_free_see);
        helper.setText(R.id.item_collector_title, item.getTitle());
        ImageLoaderUtils.displayImage(item.getVertical_image_url(), (SimpleDraweeView) helper.getView(R.id.item_collector_slv));
        // Unlike the footer cards, there is no tag check, so this check runs on every bind.
        if (item.isReportedData()) {
            WKParams wkParams = new WKParams("bookshelf_page");
            wkParams.setResource_id("1020033");
            wkParams.setComic_id(item.getId());
            StatisticalUtils.eventValueCount("wxc_bookshelf_page_rec10035_item_show", wkParams);
            item.setReportedData();
        }
    }

    public interface OnClickListener {
        void onClick(View v, View b);
    }
}
