/*
 * Binds one purchased chapter row: "words_num - title", the expiry text, the purchase time and a
 * 164×96 dp cover. The expiry field has two sentinel values, -1 for expired and 0 for permanent;
 * any other value is turned into a span by TimeUtils.millis2TimeSpan and shown in hours up to 24
 * and in days beyond that.
 */
package com.renrania.reader.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.TimeUtils;

import java.util.List;

/**
 *  已购作品详情
 */
public class PurchasedDetailAdapter extends BaseQuickAdapter<ComicInfoBean,BaseViewHolder>{

    public PurchasedDetailAdapter(@Nullable List<ComicInfoBean> data) {
        super(R.layout.item_purchased_detail, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ComicInfoBean item) {
        helper.setText(R.id.tv_purchased_detail_title, new StringBuffer(item.getWords_num()).append(" - ").append(item.getTitle()));
        // Default colors are set first on every bind so a recycled row that was drawn as expired
        // gets its normal colors back.
        helper.setTextColor(R.id.tv_purchased_detail_title,mContext.getResources().getColor(R.color.important_text_color));
        helper.setTextColor(R.id.tv_purchased_detail_expired,mContext.getResources().getColor(R.color.main_color));
        // -1 marks an expired purchase: the expired text is shown and both title and expiry are
        // greyed out.
        if (item.getExpired_time() == -1) {
            helper.setText(R.id.tv_purchased_detail_expired, mContext.getResources().getString(R.string.comic_expired));
            helper.setTextColor(R.id.tv_purchased_detail_title,mContext.getResources().getColor(R.color.text_color_ccc));
            helper.setTextColor(R.id.tv_purchased_detail_expired,mContext.getResources().getColor(R.color.text_color_ccc));
        } else if (item.getExpired_time() == 0) {
            helper.setText(R.id.tv_purchased_detail_expired, mContext.getResources().getString(R.string.comic_expired_perpetual));
        } else {
            // The stored value is in seconds, so it is multiplied by 1000 and the span is taken in
            // 3,600,000 ms units, that is hours.
            long expired = TimeUtils.millis2TimeSpan(item.getExpired_time() * 1000, 3600000); // 效期
            // A span of 1 or less shows the single-unit text, 2 to 24 shows the hour text, so a
            // span of 5 prints 5 hours.
            if (expired <= 1) {
                helper.setText(R.id.tv_purchased_detail_expired, mContext.getResources().getString(R.string.comic_expired_once));
            } else if (expired <= 24) {
                helper.setText(R.id.tv_purchased_detail_expired, String.format(mContext.getResources().getString(R.string.comic_expired_hour),expired));
            } else {
                // Beyond 24 the span is recomputed in 86,400,000 ms units, that is days; a span of
                // 30 hours becomes the day text here.
                expired = TimeUtils.millis2TimeSpan(item.getExpired_time() * 1000, 86400000);
                helper.setText(R.id.tv_purchased_detail_expired, String.format(mContext.getResources().getString(R.string.comic_expired_day), expired));
            }
        }
        // The creation time is a string of seconds; a non-numeric value makes Long.parseLong
        // throw.
        helper.setText(R.id.tv_purchased_detail_time, TimeUtils.millis2String(Long.parseLong(item.getCreate_time()) * 1000));

        SimpleDraweeView mSdvPurchesed = helper.getView(R.id.sdv_purchased_detail);
        ImageLoaderUtils.displayImageDp(item.getCover_image_url(),mSdvPurchesed,164,96);
    }
}
