/*
 * Adds or removes a community post or night-car item as a favorite and reports the result to a
 * listener. favorite stores the action in pendingAction, and onResponse uses it to choose the
 * callbacks. Action 0 sends is_fav "1", and on code 200 calls postSuccess and shows a success
 * toast. Action 1 sends is_fav "0" and calls deleteSuccess with a cancel toast.
 */
package com.renrania.reader.request;

import android.content.Context;

import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.utils.ToastUtils;

public class CommunityFavoriteResponse implements IDataResponse {

    public static final int TYPE_1 = 1;
    public static final int TYPE_0 = 0;


    public Context context;
    public onResuleListener listener;
    public int pendingAction  = -1;

    public int lastState = 0;

    public CommunityFavoriteResponse(Context context, onResuleListener listener) {
        this.context = context;
        this.listener = listener;
    }




    public void favorite(String id,int action,int type){


        pendingAction = action;
        ApiParams params = new ApiParams();
        // The id key depends on type: posts_id for type 0, nc_id for type 1. Any other type sends
        // neither key and no action.
        if (type == 0) {
            params.with(Constants.RequestAction.communityPostsFavorite());
            params.with("posts_id",id);
        } else if (type == 1) {
            params.with(Constants.RequestAction.communityNightCarFavorite());
            params.with("nc_id",id);
        }

        // Every action except 0 sends "0", but onResponse only answers actions 0 and 1.
        if (action == TYPE_0){
            params.with("is_fav",TYPE_1+"");
        }else {
            params.with("is_fav",TYPE_0+"");
        }
        ServiceProvider.postAsyn(context,this,params,BaseData.class,this);
    }


    @Override
    public void onResponse(BaseData data) {
        int code = data.getCode();
        if (pendingAction == TYPE_1){
            if (code == 200){
                // The toast is shown only when a listener is set, because it sits inside the null
                // check.
                if (listener != null){
                    listener.deleteSuccess();
                    ToastUtils.showToast(context,"已取消收藏0v0");
                }

            }else {
                if (listener != null){
                    listener.deleteFail();
                }
            }

        }else if (pendingAction == TYPE_0){
            if (code == 200){
                if (listener != null){
                    listener.postSuccess();
                    ToastUtils.showToast(context,"收藏成功<(￣︶￣)>");
                }
            }else {
                if (listener != null){
                    listener.postFail();
                }
            }
        }
    }


    public interface onResuleListener{
        void deleteSuccess();
        void deleteFail();
        void postSuccess();
        void postFail();
    }
}
