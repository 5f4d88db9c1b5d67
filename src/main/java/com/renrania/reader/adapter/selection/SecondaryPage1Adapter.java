/*
 * Adapter for a list of ImgTextBean items that shows each one's image, works title and works
 * description in the item_upimg_downtext_second_page layout. It does no click handling or logging.
 */
package com.renrania.reader.adapter.selection;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.selection.ImgTextBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;

import java.util.List;

public class SecondaryPage1Adapter extends BaseQuickAdapter<ImgTextBean, BaseViewHolder> {

    /**
     * Layout and data go to BaseQuickAdapter, and the data list may be null.
     */
    public SecondaryPage1Adapter(@Nullable List<ImgTextBean> data) {
        super(R.layout.item_upimg_downtext_second_page, data);
    }
    @Override
    public void convert(BaseViewHolder holder, ImgTextBean bean) {
        SimpleDraweeView sdv = holder.getView(R.id.item_second_page_sdv);
        ImageLoaderUtils.displayImage(bean.getImage(), sdv);
        holder.setText(R.id.item_second_page_title, bean.getWorks_title());
        holder.setText(R.id.item_second_page_content, bean.getWorks_desc());
    }
}
