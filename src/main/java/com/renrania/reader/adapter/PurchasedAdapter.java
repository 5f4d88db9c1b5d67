/*
 * Binds one purchased work: title, author nickname, purchase count, last purchased chapter title
 * and a 74×100 dp cover. The continue button is registered as a child click so the hosting screen
 * handles it through the base adapter's item child click listener, and the cover container gets a
 * shadow drawable.
 */
package com.renrania.reader.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.views.shadowdrawable.ShadowDrawable;

import java.util.List;

/**
 *  已购作品
 */
public class PurchasedAdapter extends BaseQuickAdapter<WorkInfoBean,BaseViewHolder>{
    public PurchasedAdapter(@Nullable List<WorkInfoBean> data) {
        super(R.layout.item_purchased, data);
    }

    @Override
    public void convert(BaseViewHolder helper, WorkInfoBean item) {
        helper.setText(R.id.tv_purchased_title,item.getTitle());
        // Assumes every item has a non-null author.
        helper.setText(R.id.tv_purchased_author,item.getAuthor().getNickname());
        // The count is turned into a string before being placed into the resource's format text.
        helper.setText(R.id.tv_purchased_order_count,mContext.getString(R.string.purchased_order_count,item.getOrder_count()+""));
        helper.setText(R.id.tv_purchased_last,mContext.getString(R.string.purchased_last,item.getLast_comic_title()));
        SimpleDraweeView mSdvPurchesed = helper.getView(R.id.sdv_purchesed);
        ImageLoaderUtils.displayImageDp(item.getVertical_image_url(),mSdvPurchesed,74,100);
        // Clicks on the continue button are forwarded through the base adapter's child click
        // listener.
        helper.addOnClickListener(R.id.iv_purchased_continue);
        ShadowDrawable.setShadowDrawableView(helper.getView(R.id.sdv_purchesed_ll));
    }
}
