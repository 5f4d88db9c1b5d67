/*
 * Shows the comic reading history, one row per ReadHistoryEntity with vertical cover, work name
 * and the comic reached. Tapping the row opens the read page for that history entry through
 * Navigator. Tapping the next button calls requestNextComic, which posts the current comic id and,
 * in the async response, either opens the next comic or shows a last-comic toast. Long presses on
 * the row go through the base adapter's child long-click listener.
 */
package com.renrania.reader.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.NextComicBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.db.entity.ReadHistoryEntity;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.ToastUtils;

import java.util.AbstractMap;
import java.util.List;

/**
 * 阅读记录
 */
public class ReadHistoryAdapter extends BaseQuickAdapter<ReadHistoryEntity, BaseViewHolder> {

    public ReadHistoryAdapter(List<ReadHistoryEntity> mReadHistory) {
        super(R.layout.item_read_history, mReadHistory);
    }

    @Override
    public void convert(BaseViewHolder helper, final ReadHistoryEntity item) {
        SimpleDraweeView sdvImage = helper.getView(R.id.sdv_image);
        // The vertical cover URL is parsed as is; a null URL would fail inside Uri.parse.
        sdvImage.setImageURI(Uri.parse(item.getWorksImgUrlV()));
        helper.setText(R.id.tv_title, item.getWorksName());
        helper.setText(R.id.tv_praise_number, "阅读至 " + item.getComicName());

        helper.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a tap that follows another too quickly, so the read page is not opened
                // twice.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                Navigator.navigateToReadPageActivity(mContext, item);
            }
        });
        // Long presses on the content area are reported through the base adapter's child
        // long-click listener.
        helper.addOnLongClickListener(R.id.ll_content);

        helper.getView(R.id.item_read_history_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // Only the comic id of this entry is sent; the work itself is not part of the
                // request.
                requestNextComic(item.getComicId());
            }
        });
    }

    //请求下一话漫画
    public final void requestNextComic(String curComicId) {
        // Builds the request parameters for the next-comic action, then adds the current comic id.
        AbstractMap<String, Object> map = new ApiParams().with(Constants.RequestAction.getNextComicId());
        map.put("comic_id", curComicId);
        ServiceProvider.postAsyn(mContext, new IDataResponse() {
            @Override
            public void onResponse(BaseData baseData) {
                if (DataRequestTool.noError(mContext, baseData)) {
                    // The response is cast to NextComicBean because that class is passed as the
                    // response type below.
                    NextComicBean nextComicBean = (NextComicBean) baseData.getData();
                    String nextComicId = nextComicBean.getData().getNext_comic_id();
                    // Unlike the novel adapter's numeric id, the next id here is a string; empty,
                    // null or "0" all count as no next comic.
                    if (!TextUtils.isEmpty(nextComicId) && !"0".equals(nextComicId)) {
                        Navigator.navigateToReadPageActivity(mContext, nextComicId, false);
                    } else {
                        ToastUtils.showToast(mContext, "已经是最后一话啦٩(｡・ω・｡)و");
                    }
                } else {
                    // A response with an error also ends in the last-comic toast.
                    ToastUtils.showToast(mContext, "已经是最后一话啦٩(｡・ω・｡)و");
                }
            }
        }, map, NextComicBean.class, this);
    }

    /**
     * Callback shape for a long press on a row, given the row position.
     */
    public interface OnItemLongClickListener {
        void onLongClick(int position);
    }
}
