/*
 * Binds each work into an auto-tip row: the vertical cover loads at 140 by 82 dp converted to
 * pixels, followed by the title and the latest chapter title. The cancel view is registered as a
 * child click, so the hosting screen handles it through the quick adapter's item-child-click
 * listener.
 */
package com.renrania.reader.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.DensityUtils;

import java.util.List;

public class AutoTipWorksAdapter extends BaseQuickAdapter<WorkInfoBean, BaseViewHolder> {

    public AutoTipWorksAdapter(@Nullable List<WorkInfoBean> data) {
        super(R.layout.item_auto_tip, data);
    }

    @Override
    public void convert(BaseViewHolder helper, WorkInfoBean item) {
        ImageLoaderUtils.displayImageDp(item.getVertical_image_url(),
                (SimpleDraweeView) helper.getView(R.id.sdv_auto_tip_icon),
                DensityUtils.dp2px(140.0F), DensityUtils.dp2px(82.0F));
        // The view with the author id is filled with the latest chapter title.
        helper.setText(R.id.tv_auto_tip_author , item.getLast_comic_title());
        helper.setText(R.id.tv_auto_tip_title , item.getTitle());
        helper.addOnClickListener(R.id.tv_auto_tip_cancle);
    }
}
