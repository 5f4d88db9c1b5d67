/*
 * Sends a like or unlike for a community comment and reports the result to a listener. isLike
 * stores the action in pendingAction before posting, and onResponse reads it to pick a callback
 * pair. Action 1 sends isLiked "-1" and reports through deleteSuccess or deleteFail. Action 0
 * sends "1" and reports through postSuccess or postFail.
 */
package com.renrania.reader.request;

import android.content.Context;

import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;

public class CommunityCommentLikeResponse implements IDataResponse {

    public static final int TYPE_LIKE = 1;
    public static final int TYPE_UNLIKE = 0;


    public Context context;
    public onResuleListener listener;
    /**
     * Starts at -1 and holds only the latest action. A response that arrives while it is -1, or
     * while it holds anything but 0 or 1, reaches no callback.
     */
    public int pendingAction  = -1;

    public CommunityCommentLikeResponse(Context context, onResuleListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void isLike(String post_id ,String id,int action,int type){

        pendingAction = action;
        ApiParams params = new ApiParams();
        // Type 0 selects the comment-like action and type 1 the night-car comment-like action. Any
        // other type adds no action key.
        if (type == 0) {
            params.with(Constants.RequestAction.communityCommentLike());
        } else if (type == 1) {
            params.with(Constants.RequestAction.communityNightCarCommentLike());
        }
        params.with("id", id);
        params.with("post_id", post_id);
        if (action == TYPE_LIKE){
            params.with("isLiked","-1");
        }else {
            params.with("isLiked","1");
        }
        ServiceProvider.postAsyn(context,this,params,BaseData.class,this);
    }


    @Override
    public void onResponse(BaseData data) {
        int code = data.getCode();
        if (pendingAction == TYPE_LIKE){
            // Only code 200 counts as success. Any other code goes to the fail callback of the
            // same pair.
            if (code == 200){
                if (listener != null){
                    listener.deleteSuccess();
                }

            }else {
                if (listener != null){
                    listener.deleteFail();
                }
            }

        }else if (pendingAction == TYPE_UNLIKE){
            if (code == 200){
                if (listener != null){
                    listener.postSuccess();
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
