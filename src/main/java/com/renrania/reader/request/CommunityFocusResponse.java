/*
 * Follows or unfollows a user and reports the result to a listener with a toast. isFocus stores
 * the action in pendingAction, and onResponse uses it to pick the callbacks. Action 1 sends type
 * "0", and on code 200 calls deleteSuccess and shows the unfocus_success text. Action 0 sends type
 * "1" and shows focus_success after postSuccess.
 */
package com.renrania.reader.request;

import android.content.Context;

import com.renrania.reader.R;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.utils.ToastUtils;

public class CommunityFocusResponse implements IDataResponse {

    public static final int TYPE_FOCUS = 1;
    public static final int TYPE_UNFOCUS = 0;



    public Context context;
    public onResuleListener listener;
    /**
     * Starts at -1 and holds only the latest action, so a response reaches no callback before the
     * first isFocus call.
     */
    public int pendingAction  = -1;

    public CommunityFocusResponse(Context context, onResuleListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void isFocus(String user_id,int action){

        pendingAction = action;
        ApiParams params = new ApiParams();
            params.with(Constants.RequestAction.communityFocus());
            params.with("user_id",user_id);
        if (action == TYPE_FOCUS){
            params.with("type","0");
        }else {
            params.with("type","1");
        }
        ServiceProvider.postAsyn(context,this,params,BaseData.class,this);
    }


    @Override
    public void onResponse(BaseData data) {
        int code = data.getCode();
        // Codes other than 200 call only the fail callback, with no toast. Toasts are shown only
        // when a listener is set.
        if (pendingAction == TYPE_FOCUS){
            if (code == 200){
                if (listener != null){
                    listener.deleteSuccess();
                    ToastUtils.showToast(context,context.getString(R.string.unfocus_success));
                }

            }else {
                if (listener != null){
                    listener.deleteFail();
                }
            }

        }else if (pendingAction == TYPE_UNFOCUS){
            if (code == 200){
                if (listener != null){
                    listener.postSuccess();
                    ToastUtils.showToast(context, context.getString(R.string.focus_success));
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
