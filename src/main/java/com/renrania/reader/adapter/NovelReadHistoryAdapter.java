/*
 * Shows the novel reading history, one row per NovelReadHistoryEntity with cover, title and the
 * chapter reached. Tapping the row reopens the novel at that history entry. Tapping the next
 * button calls requestNextChapter, which posts the current chapter id and, in the async response,
 * either opens the next chapter or shows a last-chapter toast. Long presses on the row are
 * registered with the base adapter's child long-click mechanism.
 */
package com.renrania.reader.adapter;

import android.net.Uri;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.book.NovelReadActivity;
import com.renrania.reader.bean.childbean.NextComicBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.db.entity.NovelReadHistoryEntity;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.ToastUtils;

import java.util.AbstractMap;
import java.util.List;

/**
 * 小说-阅读记录
 */
public class NovelReadHistoryAdapter extends BaseQuickAdapter<NovelReadHistoryEntity, BaseViewHolder> {
    public OnItemLongClickListener listener;

    public NovelReadHistoryAdapter(List<NovelReadHistoryEntity> mNovelReadHistory) {
        super(R.layout.item_read_history, mNovelReadHistory);
    }

    @Override
    public void convert(BaseViewHolder helper, final NovelReadHistoryEntity item) {
        SimpleDraweeView sdvImage = helper.getView(R.id.sdv_image);
        // The cover URL is parsed as is; a null URL would fail inside Uri.parse.
        sdvImage.setImageURI(Uri.parse(item.getNovelImgUrl()));
        helper.setText(R.id.tv_title, item.getNovelName());
        helper.setText(R.id.tv_praise_number, "阅读至 " + item.getChapterName());

        helper.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a tap that follows another too quickly, so repeated taps do not open the
                // reader twice.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                NovelReadActivity.startActivity(mContext, item);
            }
        });
        // Long presses on the content area are dispatched through the base adapter's child
        // long-click listener, not through the listener field.
        helper.addOnLongClickListener(R.id.ll_content);

        helper.getView(R.id.item_read_history_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // Only the chapter id is sent; novelId is kept by the callback so the reader can
                // be opened on that novel.
                requestNextChapter(item.getNovelId(), item.getChapterId());
            }
        });
    }

    //请求下一个小说章节
    public final void requestNextChapter(final String novelId, String chapterId) {
        // Builds the request parameters for the next-chapter action, then adds the current chapter
        // id.
        AbstractMap<String, Object> map = new ApiParams().with(Constants.RequestAction.novelChapterNext());
        map.put("chapter_id", chapterId);
        ServiceProvider.postAsyn(mContext, new IDataResponse() {
            @Override
            public void onResponse(BaseData baseData) {
                if (DataRequestTool.noError(mContext, baseData)) {
                    // The response is cast to NextComicBean because that class is passed as the
                    // response type below.
                    NextComicBean nextNovelBean = (NextComicBean) baseData.getData();
                    int nextChapterId = nextNovelBean.getData().getNext_chapter_id();
                    // A next chapter id of 0 means there is no following chapter, so only the
                    // toast is shown.
                    if (nextChapterId != 0) {
                        NovelReadActivity.startActivity(mContext, novelId, nextChapterId);
                    } else {
                        ToastUtils.showToast(mContext, "已经是最后一话啦٩(｡・ω・｡)و");
                    }
                } else {
                    // error
                    ToastUtils.showToast(mContext, "已经是最后一话啦٩(｡・ω・｡)و");
                }
            }
        }, map, NextComicBean.class, this);
    }

    public void setListener(OnItemLongClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback shape for a long press on a row, given the row position.
     */
    public interface OnItemLongClickListener {
        void onLongClick(int position);
    }

}
