/*
 * Binds one row of a horizontal list of upcoming titles: cover, title, publish date and a
 * subscribe button whose look follows the item's favorite flag. Each bind may also log an
 * item-show statistics event. It registers the button as a child click target, so the enclosing
 * list's child-click listener handles the subscription.
 */
package com.renrania.reader.adapter.hot;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.hot.HotListItemBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.TimeUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.shadowdrawable.ShadowDrawable;

import java.util.List;

/**
 * desc   : 热门推荐漫画订阅item的内层RecyclerView的Adapter
 */

public class HotSubscribeItemAdapter extends BaseQuickAdapter<HotListItemBean, BaseViewHolder> {
    /**
     * These view fields are overwritten on every convert call, so they point at the views of the
     * row bound most recently, not at any particular item.
     */
    public SimpleDraweeView sdvHotSubscribe;
    public TextView tvHotSubscribeBtn;
    public LinearLayout llHotSubscribeBtn;
    public LinearLayout bgLayout;
    /**
     * Prefix used for statistics: it builds both the WKParams source and the show event id, for
     * example "home_hot_rec10005".
     */
    public String sourceTag = "home_hot";
    public int moduleNumber;

    public HotSubscribeItemAdapter(@Nullable List<HotListItemBean> data, int moduleNumber) {
        super(R.layout.item_hot_subscribe_item, data);
        this.moduleNumber = moduleNumber;
    }

    @Override
    public void convert(BaseViewHolder helper, HotListItemBean item) {
        // The show event is logged only when isReportedData() returns true; setReportedData() is
        // then called on the item, so later binds depend on that flag.
        if (item.isReportedData()) {
            WKParams params = new WKParams(sourceTag);
            params.setComic_id(item.getWorks_id());
            params.setResource_module_number(moduleNumber);
            params.setResource_id("1020006");
            StatisticalUtils.eventValueCount(StatisticalUtils.itemShowEventId(sourceTag + "_rec10005"), params);
            item.setReportedData();
        }

        //漫画封面
        sdvHotSubscribe = helper.getView(R.id.sdv_hot_subscribe);
        ImageLoaderUtils.displayImageDp(item.getVertical_image_url(), sdvHotSubscribe,
                108, 144);

        //漫画名称
        helper.setText(R.id.tv_hot_subscribe_title, item.getTitle());

        long publishTime = item.getPublish_time();
        // Publish time is stored in seconds and multiplied by 1000 to get milliseconds for
        // formatting; zero means there is no date, and the coming-soon string is shown instead.
        if (0 != publishTime) {
            helper.setText(R.id.tv_hot_subscribe_date, TimeUtils.millis2String(publishTime * 1000, TimeUtils.FORMAT_PUBLISH_DATE));
        } else {
            helper.setText(R.id.tv_hot_subscribe_date, R.string.coming_soon);
        }

        //漫画状态：0 未预约，1 已预约
        tvHotSubscribeBtn = helper.getView(R.id.tv_hot_subscribe_btn);
        llHotSubscribeBtn = helper.getView(R.id.ll_hot_subscribe_btn);
        bgLayout = helper.getView(R.id.ll_hot_subscribe_btn_bg);
        // Only a value of 1 gives the subscribed style: grey text, no icon, a light background and
        // shadow color 0. Any other value gets the subscribe style, with an icon and a colored
        // shadow. Both branches set every property, so a recycled view never keeps the other
        // state.
        if (1 == item.getIs_favorite()) {
            tvHotSubscribeBtn.setText(R.string.hot_subscribed_btn);
            tvHotSubscribeBtn.setTextColor(mContext.getResources().getColor(R.color.text_color_ccc));
            tvHotSubscribeBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            bgLayout.setBackgroundResource(R.drawable.bg_f3f3f3_16);
            ShadowDrawable.setShadowDrawable(llHotSubscribeBtn, DensityUtils.dp2px(16.0F), 0, DensityUtils.dp2px(8.0F), 0, DensityUtils.dp2px(6.0F));
        } else {
            tvHotSubscribeBtn.setText(R.string.hot_subscribe_btn);
            tvHotSubscribeBtn.setTextColor(mContext.getResources().getColor(R.color.white));
            tvHotSubscribeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_subscribe, 0, 0, 0);
            bgLayout.setBackgroundResource(R.drawable.main_color_round_16);
            ShadowDrawable.setShadowDrawable(llHotSubscribeBtn, DensityUtils.dp2px(16.0F), Color.parseColor("#3dff5a49"), DensityUtils.dp2px(8.0F), 0, DensityUtils.dp2px(6.0F));
        }

        // Makes taps on the button reach the OnItemChildClickListener set by the provider,
        // separately from the whole-row item click.
        helper.addOnClickListener(R.id.ll_hot_subscribe_btn);
    }
}
