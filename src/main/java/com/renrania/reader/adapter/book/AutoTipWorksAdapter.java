/*
 * Binds each NovelDetailChildBean to an item_auto_tip row showing a cover, the title, a second
 * text line and a cancel control, whose clicks reach the host through the adapter's child-click
 * listener.
 */
package com.renrania.reader.adapter.book;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.book.NovelDetailChildBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.DensityUtils;

import java.util.List;

public class AutoTipWorksAdapter extends BaseQuickAdapter<NovelDetailChildBean, BaseViewHolder>{

    public AutoTipWorksAdapter(@Nullable List<NovelDetailChildBean> data) {
        super(R.layout.item_auto_tip, data);
    }

    @Override
    public void convert(BaseViewHolder helper, NovelDetailChildBean item) {
        // 封面
        ImageLoaderUtils.displayImageDp(item.getVertical_image_url(),
                helper.<SimpleDraweeView>getView(R.id.sdv_auto_tip_icon),
                DensityUtils.dp2px(140), DensityUtils.dp2px(82));

        // The view id says author, but the code fills it with the last chapter title.
        helper.setText(R.id.tv_auto_tip_author, item.getLast_chapter_title());

        helper.setText(R.id.tv_auto_tip_title, item.getTitle());

        // Without this registration, taps on the cancel view would not reach the
        // OnItemChildClickListener.
        helper.addOnClickListener(R.id.tv_auto_tip_cancle);

    }
}
