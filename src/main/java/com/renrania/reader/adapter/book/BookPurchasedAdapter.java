/*
 * Lists purchased novels with title, author, order info, a last-chapter line and a shadowed cover,
 * and registers the continue icon as a child click so the host can react to it.
 */
package com.renrania.reader.adapter.book;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.book.NovelOrderListBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.views.shadowdrawable.ShadowDrawable;

import java.util.List;

public class BookPurchasedAdapter extends BaseQuickAdapter<NovelOrderListBean.NovelBean, BaseViewHolder> {
    public BookPurchasedAdapter(@Nullable List<NovelOrderListBean.NovelBean> data) {
        super(R.layout.item_purchased, data);
    }

    @Override
    public void convert(BaseViewHolder helper, NovelOrderListBean.NovelBean item) {
        //标题
        helper.setText(R.id.tv_purchased_title, item.getTitle());
        //作者
        helper.setText(R.id.tv_purchased_author, item.getAuthor_nickname());
        //订阅数目
        if(item.getProduct_type()==1){
            // A product_type of 1 fills the purchased_order_count string with the order count, 2
            // shows a whole-book label, and any other type sets nothing here.
            helper.setText(R.id.tv_purchased_order_count, mContext.getString(R.string.purchased_order_count, item.getOrder_count() + ""));

        }else if(item.getProduct_type()==2){
            helper.setText(R.id.tv_purchased_order_count, "整本购买");
        }

        //续订章节
        if(item.getLast_chapter()!=null){
            // The renewal line appears only when a last chapter exists; otherwise it is made
            // invisible but keeps its space.
            helper.setText(R.id.tv_purchased_last, mContext.getString(R.string.purchased_last, item.getLast_chapter().getTitle()));
            helper.setVisible(R.id.tv_purchased_last, true);
        }else {
            helper.setVisible(R.id.tv_purchased_last, false);

        }
        //图片
        SimpleDraweeView sdv= helper.getView(R.id.sdv_purchesed);
        // The cover is requested with 74 and 100 as its size arguments.
        ImageLoaderUtils.displayImageDp(item.getVertical_image_url(),sdv, 74, 100);
        // Taps on the continue icon go to the adapter's child-click listener, not the item click
        // listener.
        helper.addOnClickListener(R.id.iv_purchased_continue);
        //阴影
        ShadowDrawable.setShadowDrawableView(helper.getView(R.id.sdv_purchesed_ll));

    }
}
