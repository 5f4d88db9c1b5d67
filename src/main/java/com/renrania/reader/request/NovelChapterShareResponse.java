/*
 * Posts a chapter share action with the chapter id through ServiceProvider.postAsyn, with this
 * instance as the response handler.
 */
package com.renrania.reader.request;

import android.content.Context;

import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;

/**
 * 小说章节分享
 */
public class NovelChapterShareResponse implements IDataResponse {

    public Context context;

    public NovelChapterShareResponse(Context context) {
        this.context = context;
    }

    /**
     * Synchronized on the instance, so concurrent calls on one object build and post their params
     * one at a time.
     */
    public synchronized void share(String chapterId) {
        ApiParams mApiParams = new ApiParams();
        mApiParams.with(Constants.RequestAction.novelChapterShare());
        mApiParams.with("chapter_id", chapterId);
        ServiceProvider.postAsyn(context, this,mApiParams,BaseData.class, this);

    }

    @Override
    public void onResponse(BaseData rb) {
        rb.getCode();
    }
}
