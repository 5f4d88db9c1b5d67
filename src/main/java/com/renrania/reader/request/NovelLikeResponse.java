/*
 * Sends a like or unlike for a chapter and reports the result to a listener, with a toast on
 * success. like records the type, which onResponse reads to choose between the like and unlike
 * callbacks.
 */
package com.renrania.reader.request;

import android.content.Context;

import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.utils.ToastUtils;

public class NovelLikeResponse implements IDataResponse {

    public static final int TYPE_LIKE = 1;
    public static final int TYPE_UNLIKE = 0;

    /**
     * -1 matches neither TYPE_LIKE nor TYPE_UNLIKE, so onResponse does nothing until like sets it.
     */
    public int likeType = -1;
    public Context context;
    public OnResuleListener listener;

    public NovelLikeResponse(Context context, OnResuleListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * @param chapterId 章节id
     * @param type      1：点赞 0：取消点赞
     */
    public void like(String chapterId, final int type) {
        likeType = type;
        // A second instance with the same context, listener and type is passed to postAsyn along
        // with this one. Both carry the same type and listener, so whichever receives the response
        // dispatches the same way.
        NovelLikeResponse request = new NovelLikeResponse(context, listener);
        request.likeType = type;
        ApiParams mApiParams = new ApiParams().with(Constants.RequestAction.novelLike());
        mApiParams.with("chapter_id", chapterId);
        mApiParams.with("type", type);
        ServiceProvider.postAsyn(context, request,mApiParams,BaseData.class, this);
    }

    @Override
    public void onResponse(BaseData rb) {
        int code = rb.getCode();
        // Success toasts appear only when a listener is set; failures call the listener with no
        // toast.
        if (likeType == TYPE_UNLIKE) {
            if (code == 200) {
                if (listener != null) {
                    listener.dislikeSuccess();
                    ToastUtils.showToast(context, "已取消点赞0v0");
                }

            } else {
                if (listener != null) {
                    listener.dislikeFail();
                }
            }
        } else if (likeType == TYPE_LIKE) {

            if (code == 200) {
                if (listener != null) {
                    listener.likeSuccess();
                    ToastUtils.showToast(context, "点赞成功<(￣︶￣)>");
                }
            } else {
                if (listener != null) {
                    listener.likeFail();
                }
            }
        }
    }

    public interface OnResuleListener {
        void likeFail();

        void likeSuccess();

        void dislikeFail();

        void dislikeSuccess();
    }
}
