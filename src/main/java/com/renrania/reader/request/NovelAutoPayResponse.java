/*
 * Sends a request to switch auto-subscribe on or off for a novel and reports the outcome to one of
 * two listeners. autoPay records the requested status in a field before posting, and onResponse
 * reads that field to pick the listener. An instance therefore tracks one status at a time: a
 * later call overwrites the status that an earlier response will see.
 */
package com.renrania.reader.request;

import android.content.Context;

import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;

/**
 * 自动订阅相关
 */
public class NovelAutoPayResponse implements IDataResponse {
    public static final int TYPE_AUTO_PAY = 1;
    public static final int TYPE_UN_AUTO_PAY = 0;

    public Context context;
    public OnPostListener postListener;
    public OnDeleteListener deleteListener;

    //用于新建、删除区分
    public int autoPayStatus = -1;

    public NovelAutoPayResponse(Context context) {
        this.context = context;
    }

    /**
     * 创建/删除订阅
     * @param novelId
     * @param status  0：取消订阅 1：自动订阅
     */
    public void autoPay(int novelId,int status){
        // Stored before posting so onResponse can tell a subscribe from an unsubscribe; status
        // values other than 0 or 1 reach neither listener.
        autoPayStatus = status;
        ApiParams mApiParams = new ApiParams().with(Constants.RequestAction.novelUserAutoPay());
        mApiParams.with("novel_id",novelId);
        mApiParams.with("status",status);
        ServiceProvider.postAsyn(context,this,mApiParams,BaseData.class,this);
    }

    @Override
    public void onResponse(BaseData arg0) {
        // Listeners are called without a null check, so the one matching the status must be set
        // before the response arrives.
        if (arg0.getCode() == 200) {
            if(autoPayStatus == TYPE_AUTO_PAY){
                postListener.postSuccess();
            }else if(autoPayStatus == TYPE_UN_AUTO_PAY){
                deleteListener.deleteSuccess();
            }
        } else {
            if(autoPayStatus == TYPE_AUTO_PAY){
                postListener.postFail();
            }else if(autoPayStatus == TYPE_UN_AUTO_PAY){
                deleteListener.deleteFail();
            }
        }
    }

    public void setOnPostListener(OnPostListener listener) {
        postListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    public interface OnPostListener {
        void postSuccess();
        void postFail();
    }

    public interface OnDeleteListener {
        void deleteSuccess();
        void deleteFail();
    }
}
