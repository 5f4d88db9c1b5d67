/*
 * Binds recommended comics with cover, category labels, title, description and update text. A tap
 * on the card root logs a click event and opens the reader at the saved reading position. The
 * constructor's context builds a ReadHistoryDao, and both that context and the DAO are used again
 * on each tap.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.db.dao.ReadHistoryDao;
import com.renrania.reader.db.entity.ReadHistoryEntity;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.MMLabelTextView;

/**
 * 书架 推荐漫画Adapter
 */
public class CollectorRecommendAdapter extends BaseQuickAdapter<WorkInfoBean, BaseViewHolder> {

    /**
     * Created once per adapter and queried on every card tap.
     */
    public ReadHistoryDao readHistoryDao;

    /**
     * Kept so the DAO can be built and the reader can be opened from a tap.
     */
    public Context context;

    public CollectorRecommendAdapter(Context context) {
        super(R.layout.item_collect_recommend);
        this.context = context;
        readHistoryDao = new ReadHistoryDao(this.context);
    }


    @Override
    public void convert(@NonNull BaseViewHolder holder, WorkInfoBean workInfoBean) {
        final SimpleDraweeView iconIV = (SimpleDraweeView) holder.getView(R.id.item_collector_recommend_slv);
        ImageLoaderUtils.displayImage(workInfoBean.getCover_image_url(), iconIV);
        MMLabelTextView categoryTV = (MMLabelTextView) holder.getView(R.id.item_collector_recommend_label);
        categoryTV.setData(workInfoBean.getCate());
        holder.setText(R.id.item_collector_recommend_title, workInfoBean.getTitle());
        holder.setText(R.id.item_collector_recommend_content, workInfoBean.getDesc());
        holder.setText(R.id.item_collector_recommend_num, workInfoBean.getUpdate());

        // The listener is set again on each bind so that it holds the item now shown in the
        // recycled row.
        holder.getView(R.id.item_collector_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoReadPage(workInfoBean);
            }
        });


        // The show event uses the same page and resource id as the click event.
        if (workInfoBean.isReportedData()) {
            reportEvent("wxc_bookshelf_rec1_item_show", workInfoBean.getId());
            workInfoBean.setReportedData();
        }
    }

    /**
     * 进入阅读页面
     */
    public final void gotoReadPage(WorkInfoBean book) {
        WKParams wkParams = new WKParams("bookshelf_rec");
        wkParams.setResource_id("1030016");
        wkParams.setComic_id(book.getId());
        StatisticalUtils.eventValueCount("wxc_bookshelf_rec1_item_click", wkParams);
        // Uses the book id to look up read history; the entity, the book's last chapter id and its
        // first word count decide where reading starts.
        ReadHistoryEntity readHistoryEntity = readHistoryDao.getReadHistoryEntity(book.getId());
        CommonUtils.clickGotoRead(context, readHistoryEntity, book.getLast_comic_id(), book.getFirst_words_num());
    }

    /**
     * Sends an action under the recommend page and resource 1030016 for the given comic id.
     */
    public final void reportEvent(String action, String comic_id) {
        WKParams wkParams = new WKParams("bookshelf_rec");
        wkParams.setResource_id("1030016");
        wkParams.setComic_id(comic_id);
        StatisticalUtils.eventValueCount(action, wkParams);
    }
}
