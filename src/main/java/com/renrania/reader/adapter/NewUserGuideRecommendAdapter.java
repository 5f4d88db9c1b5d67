/*
 * Binds recommended works on the new-user preference screen. Each row loads the vertical cover at
 * 90x120 and shows the title. Every bind also sends a show statistic carrying the work id, plus
 * the page name and resource id from getWKParams.
 */
package com.renrania.reader.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.NewUserGuideWorksBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

import java.util.List;

public class NewUserGuideRecommendAdapter extends BaseQuickAdapter<NewUserGuideWorksBean.DataBean.Works, BaseViewHolder> {


    /**
     * Overwritten on every bind, so these fields refer to the last bound row only.
     */
    public SimpleDraweeView sdvNewUserGuide;
    public TextView tvNewUserGuideTitle;
    public CheckBox cbNewUserGuideCheck;
    public NewUserGuideRecommendAdapter(@Nullable List<NewUserGuideWorksBean.DataBean.Works> data) {
        super(R.layout.item_new_user_guide_recommend, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, NewUserGuideWorksBean.DataBean.Works item) {

        sdvNewUserGuide = (SimpleDraweeView) helper.getView(R.id.sdv_new_user_guide);
        tvNewUserGuideTitle = (TextView) helper.getView(R.id.tv_new_user_guide_title);
        cbNewUserGuideCheck = (CheckBox) helper.getView(R.id.cb_new_user_guide_check);

        ImageLoaderUtils.displayImageDp(item.getVertical_image_url(), sdvNewUserGuide, 90, 120);
        tvNewUserGuideTitle.setText(item.getTitle());

        // A show event, sent each time a row is bound; the screen sends the item clicks on submit.
        StatisticalUtils.eventValueCount( "wxc_appstart_preference_rec10039_item_show", getWKParams().setComic_id(String.valueOf(item.getId())));

    }

    /**
     * Page name used as the event page in getWKParams.
     */
    public String onPageName(){
        return "preference_page";
    }


    /**
     * @return 构造埋点参数
     */
    public WKParams getWKParams() {
        // A new WKParams is built on each call, so the comic id set in convert does not carry over
        // between rows.
        WKParams params = new WKParams(onPageName());
        params.setResource_id("1020037");
        return params;
    }
}
