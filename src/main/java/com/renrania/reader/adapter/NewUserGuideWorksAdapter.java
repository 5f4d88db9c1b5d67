/*
 * Binds one row of the new-user guide's list of works: a cover image sized at 90×120 dp, a title
 * and a read-only check box mirroring the item's checked flag. The caller sets guideType through
 * setType before rows are bound, and that value picks which show event, if any, is reported. Each
 * item reports its show event at most once, because convert clears the item's reportedData flag
 * after sending.
 */
package com.renrania.reader.adapter;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.NewUserGuideBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

/**
 * 新手引导-作品列表中的item
 */
public class NewUserGuideWorksAdapter extends BaseQuickAdapter<NewUserGuideBean.WorksBean, BaseViewHolder>{
    /**
     * These view fields are overwritten on every convert call, so after binding they hold the
     * views of the most recently bound row only.
     */
    public RelativeLayout rootLayout;
    public SimpleDraweeView sdvNewUserGuide;
    public TextView tvNewUserGuideTitle;
    public CheckBox cbNewUserGuideCheck;
    /**
     * Only "A" and "B" trigger a show event in convert; null or any other value reports nothing.
     */
    public String guideType;

    public NewUserGuideWorksAdapter() {
        // No initial data; rows are supplied later through the base adapter.
        super(R.layout.item_new_user_guide_works, null);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, final NewUserGuideBean.WorksBean item) {
        rootLayout = holder.getView(R.id.sdv_new_user_guide_root);
        sdvNewUserGuide = holder.getView(R.id.sdv_new_user_guide);
        tvNewUserGuideTitle = holder.getView(R.id.tv_new_user_guide_title);
        cbNewUserGuideCheck = holder.getView(R.id.cb_new_user_guide_check);

        cbNewUserGuideCheck.setChecked(item.isChecked());
        // Disabled so the box only displays the checked state and cannot be toggled from the row
        // itself.
        cbNewUserGuideCheck.setEnabled(false);
        //view宽高
        int width = 90;
        int height = 120;
        //view尺寸自适应
        CommonUtils.setViewLayoutParams(sdvNewUserGuide, 90, 120);
        ImageLoaderUtils.displayImageDp(item.getVertical_image_url(), sdvNewUserGuide, width, height);
        tvNewUserGuideTitle.setText(item.getTitle());
        // Reports once per item: with guideType "A" the first bind sends the event, then the flag
        // is cleared so later rebinds from scrolling send nothing.
        if (item.isReportedData()) {
            if ("A".equals(guideType)) { //按性别推荐漫画
                StatisticalUtils.eventValueCount("wxc_appstart_preference_sex_rec10039_item_show",
                        getWKParams().setComic_id(String.valueOf(item.getId())));
            } else if ("B".equals(guideType)) { //按标签推荐漫画
                StatisticalUtils.eventValueCount("wxc_appstart_preference_tag_rec10039_item_show",
                        getWKParams().setComic_id(String.valueOf(item.getId())));
            }
            // Cleared even when guideType matched neither branch, so such an item is never
            // reported later.
            item.setReportedData(false);
        }
    }

    public String onPageName() {
        return "preference_page";
    }

    public void setType(String guideType) {
        this.guideType = guideType;
    }

    public WKParams getWKParams() {
        WKParams mParams = new WKParams(onPageName());
        // Every event from this adapter carries the page name from onPageName and this fixed
        // resource id.
        mParams.setResource_id("1020037");
        return mParams;
    }
}
