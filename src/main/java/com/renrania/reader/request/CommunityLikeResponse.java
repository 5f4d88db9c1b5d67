/*
 * Likes or unlikes a community post or night-car item, then keeps a local like table in step with
 * the server. isLike sends is_like "1" for action 0 and "0" for any other action. Every response
 * first calls finish. On code 200, action 0 inserts the id into the type's table and calls
 * postSuccess, and action 1 deletes it and calls deleteSuccess. Other codes reach the fail
 * callbacks.
 */
package com.renrania.reader.request;

import android.content.Context;

import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.db.dao.LikeDao;

/**
 * 点赞
 */

public class CommunityLikeResponse implements IDataResponse {

    public static final int TYPE_LIKE = 1;
    public static final int TYPE_UNLIKE = 0;


    public Context context;
    public onResuleListener listener;
    public int pendingAction  = -1;
    public LikeDao likeDao;

    /**
     * These are read back in onResponse to choose the table (0 is MMCommunityLike, 1 is
     * MMNightCarLike) and the row id.
     */
    public int likeType;
    public String itemId;

    public CommunityLikeResponse(Context context, onResuleListener listener,LikeDao likeDao) {
        this.context = context;
        this.listener = listener;
        this.likeDao = likeDao;
    }

    /**
     * The type and id are kept with each request so its response can update the local like table.
     * A later call does not change them for an earlier request. Only this method is synchronized, not onResponse.
     */
    public synchronized void isLike(String id,int action,int type){
        likeType = type;
        itemId = id;
        pendingAction = action;
        ApiParams params = new ApiParams();
        if (type == 0) {
            params.with(Constants.RequestAction.communityPostsLike());
            params.with("posts_id",id);
        } else if (type == 1) {
            params.with(Constants.RequestAction.communityNightCarLike());
            params.with("nc_id",id);
        }

        if (action == TYPE_UNLIKE){
            params.with("is_like","1");
        }else {
            params.with("is_like","0");
        }
        // A second instance gets the same listener, dao, type, id and action as this one. Both are
        // passed to postAsyn.
        CommunityLikeResponse request = new CommunityLikeResponse(context, listener, likeDao);
        request.likeType = type;
        request.itemId = id;
        request.pendingAction = action;
        ServiceProvider.postAsyn(context,request,params,BaseData.class,this);
    }



    @Override
    public void onResponse(BaseData data) {

        if (listener != null){
            // finish is called before the code is checked, so it runs for every response,
            // including ones whose action matches no branch.
            listener.finish();
        }
        int code = data.getCode();
        // For example, isLike("42", 1, 0) ends here, and with code 200 it deletes row "42" from
        // MMCommunityLike before deleteSuccess.
        if (pendingAction == TYPE_LIKE){
            if (code == 200){
                if (likeType == 0){
                    likeDao.deleteData("MMCommunityLike",itemId);
                }else if (likeType == 1){
                    likeDao.deleteData("MMNightCarLike",itemId);
                }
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

                if (likeType == 0){
                    likeDao.insertData("MMCommunityLike",itemId);
                }else if (likeType == 1){
                    likeDao.insertData("MMNightCarLike",itemId);
                }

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
        void finish();
    }
}
