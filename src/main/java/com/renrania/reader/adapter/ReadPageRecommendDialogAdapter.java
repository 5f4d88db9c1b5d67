/*
 * Binds recommended works into a BaseQuickAdapter list. Each row gets a cover, description and
 * title, plus at most three tags. Each bind also logs an item-show statistics event with pageType,
 * resourceId, the item's comic id and the source comic and chapter ids. The source ids are read at
 * bind time, so their setters must run before rows bind, or the events carry null.
 */
package com.renrania.reader.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.MultipleTextViewGroup;

import java.util.List;

public class ReadPageRecommendDialogAdapter extends BaseQuickAdapter<WorkInfoBean, BaseViewHolder> {

    /**
     * Reassigned on each bind, so this holds the tags and group of the row bound most recently.
     */
    public List<String> tags;
    public MultipleTextViewGroup tagGroup;
    public String pageType = "comic_chapter";
    public String resourceId = "1020032";
    public String fromComicId = null;
    public String fromComicChapterId = null;

    public ReadPageRecommendDialogAdapter(@Nullable List<WorkInfoBean> data) {
        super(R.layout.item_read_page_recommend, data);
    }

    public void setFrom_comic_chapter_id(String from_comic_chapter_id) {
        this.fromComicChapterId = from_comic_chapter_id;
    }

    public void setFrom_comic_id(String from_comic_id) {
        this.fromComicId = from_comic_id;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, WorkInfoBean item) {
        ImageLoaderUtils.displayImage(item.getCover_image_url(),(SimpleDraweeView) helper.getView(R.id.sdv_read_page_recommend));
        helper.setText(R.id.tv_read_page_recommend_desc, item.getDesc());
        helper.setText(R.id.tv_read_page_recommend_title, item.getTitle());

        tagGroup = (MultipleTextViewGroup) helper.getView(R.id.mtg_read_page_recommend);

        WKParams params = new WKParams(pageType);
        params.setResource_id(resourceId);
        params.setComic_id(item.getId());
        params.setFromComicChapterId(fromComicChapterId);
        params.setFromComicId(fromComicId);
        // Fires on every call to convert, including rebinds while scrolling. This adapter keeps no
        // record of which items were already reported.
        StatisticalUtils.eventValueCount("wxc_comic_chapter_rec10034_item_show", params);

        if (item.getTag() != null) {
            // 标签
            tagGroup.setVisibility(View.VISIBLE);
            tags = CommonUtils.getTagList(item.getTag());

            // Shows at most the first three tags. For example, five tags give indexes 0 to 2, and
            // two tags give both. The group shows a subList view of the parsed list.
            tagGroup.setTextViews(tags.subList(0, tags.size() > 3 ? 3 : tags.size()));
        } else {
            // Clears the tags left by the previous item bound to this recycled row, so none carry
            // over.
            tagGroup.removeAllViews();
            tagGroup.setVisibility(View.GONE);
        }
    }
}
