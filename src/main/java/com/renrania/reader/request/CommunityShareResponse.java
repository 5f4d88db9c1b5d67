/*
 * Tells the server that a community post was shared and reports the result to a listener through
 * postSuccess or postFail, chosen by whether the code is 200.
 */
package com.renrania.reader.request;

import android.content.Context;

import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;

public class CommunityShareResponse implements IDataResponse {

    public Context context;
    public onResuleListener listener;

    public CommunityShareResponse(Context context, onResuleListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onResponse(BaseData data) {
        int code = data.getCode();
        // The listener is called without a null check, so it must be supplied to the constructor.
        if (code == 200){
            listener.postSuccess();
        }else {
            listener.postFail();
        }
    }


    public void share(String posts_id){


        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.communityPostsShare());
        params.with("posts_id",posts_id);


        ServiceProvider.postAsyn(context,this,params,BaseData.class,this);
    }



    public interface onResuleListener{
        void postSuccess();
        void postFail();
    }
}
