/*
 * Lists the works recommended from workInfo's recommend_works, showing each one's cover, title and
 * either its recommend word or its description. When type is 1 or 4, binding and clicking a row
 * also send analytics events built from WKParams, with context taken from the source work. A click
 * picks a target id from the reader's saved history for that work, or from first_words_num if
 * there is none. The id then goes to the item listener if one is set, or else opens the read page.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.db.dao.ReadHistoryDao;
import com.renrania.reader.db.entity.ReadHistoryEntity;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

public class SameWorksAdatper extends BaseQuickAdapter<WorkInfoBean, BaseViewHolder> {
    public WorkInfoBean workInfo;
    /**
     * Of these type values, only 1 and 4 change behaviour in this adapter.
     */
    public static final int MHZPZY_TLTJ = 1;
    public static final int MHZPZY_WNTJ = 2;
    public static final int TMXQY_WNTJ = 3;
    public static final int TMZJMY_TLZP = 4;
    public static final int TMZJMY_WNTJ = 5;

    /**
     * -1 matches no constant, so no analytics are sent until setTYPE is called.
     */
    public int type = -1;
    public OnItemClickListener itemClickListener;

    public Context context;
    public ReadHistoryEntity readHistory;

    public ReadHistoryDao readHistoryDao;

    public SameWorksAdatper(Context context, WorkInfoBean workInfo) {
        // The list shown is the one held by workInfo, which is also kept as the source of the
        // analytics context.
        super(R.layout.item_works_same, workInfo.getRecommend_works());
        this.context = context;
        this.workInfo = workInfo;
        readHistoryDao = new ReadHistoryDao(context);
    }

    @Override
    public void convert(BaseViewHolder helper, final WorkInfoBean item) {
        // For type 1, a show event is sent every time the row is bound, including rebinds after
        // scrolling.
        if (type == MHZPZY_TLTJ) {
            WKParams params = new WKParams("comic_home");
            params.setResource_id("1020019");
            params.setComic_id(item.getId());
            params.setFromComicCollection(workInfo.getIs_favorite());
            params.setFromComicId(workInfo.getId());
            StatisticalUtils.eventValueCount("wxc_comic_home_rec10018_item_show", params);
            item.setReportedData();
        } else if (type == TMZJMY_TLZP) {
            // For type 4, the show event is sent only when isReportedData() is true;
            // setReportedData is then called on the item.
            if (item.isReportedData()) {
                WKParams params = new WKParams("comic_chapterend");
                params.setResource_id("1020024");
                params.setComic_id(item.getId());
                params.setFromComicCollection(workInfo.getIs_favorite());
                params.setFromComicId(workInfo.getId());
                params.setFromComicChapterId(workInfo.getLast_comic_id());
                StatisticalUtils.eventValueCount("wxc_comic_chapterend_rec10023_item_show", params);
                item.setReportedData();
            }
        }
        SimpleDraweeView ivWork = helper.getView(R.id.item_works_same_slv);
        ImageLoaderUtils.displayImage(item.getCover_image_url(), ivWork);
        helper.setText(R.id.item_works_same_title, item.getTitle());
        // Falls back to the description when the recommend word is empty.
        helper.setText(R.id.item_works_same_content, EmptyUtils.isEmpty(item.getRecommend_word()) ? item.getDescription() : item.getRecommend_word());
        helper.getView(R.id.item_works_same_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == MHZPZY_TLTJ) {
                    WKParams params = new WKParams("comic_home");
                    params.setResource_id("1020019");
                    params.setComic_id(item.getId());
                    params.setFromComicCollection(workInfo.getIs_favorite());
                    params.setFromComicId(workInfo.getId());
                    StatisticalUtils.eventValueCount("wxc_comic_home_rec10018_item_click", params);
                } else if (type == TMZJMY_TLZP) {
                    WKParams params = new WKParams("comic_chapterend");
                    params.setResource_id("1020024");
                    params.setComic_id(item.getId());
                    params.setFromComicCollection(workInfo.getIs_favorite());
                    params.setFromComicId(workInfo.getId());
                    params.setFromComicChapterId(workInfo.getLast_comic_id());
                    StatisticalUtils.eventValueCount("wxc_comic_chapterend_rec10023_item_click", params);
                }
                // Starts from first_words_num and switches to the history's comicId when a read
                // history exists for this work's id.
                String id = item.getFirst_words_num();
                readHistory = readHistoryDao.getReadHistoryEntity(item.getId());
                if (EmptyUtils.isNotEmpty(readHistory)) {
                    id = readHistory.getComicId();
                }
                // A listener, if set, takes priority and gets the id even when it is empty or "0".
                // Without one, navigation happens only for an id that is non-empty and not "0".
                if (itemClickListener != null)
                    itemClickListener.itemClick(id);
                else if (!TextUtils.isEmpty(id) && !"0".equals(id)) {
                    Navigator.navigateToReadPageActivity(context, id);
                }
            }
        });
    }

    /**
     * Has to be called before rows are bound, because convert reads type at bind time.
     */
    public void setTYPE(int type) {
        this.type = type;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void itemClick(String id);
    }
}
