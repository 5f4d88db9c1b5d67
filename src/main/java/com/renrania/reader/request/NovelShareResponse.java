/*
 * Posts a novel share action with the novel id through ServiceProvider.postAsyn, passing this
 * instance as the response handler.
 */
package com.renrania.reader.request;

import android.content.Context;

import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;

/**
 * 小说作品分享
 */
public class NovelShareResponse implements IDataResponse {

    public Context context;

    public NovelShareResponse(Context context) {
        this.context = context;
    }


    /**
     * Synchronized on the instance, so concurrent calls on one object post one at a time.
     */
    public synchronized void share(int novelId) {
        ApiParams mApiParams = new ApiParams();
        mApiParams.with(Constants.RequestAction.novelShare());
        mApiParams.with("novel_id", novelId);
        ServiceProvider.postAsyn(context, this,mApiParams,BaseData.class, this);

    }

    @Override
    public void onResponse(BaseData rb) {
        rb.getCode();
    }
}
