/*
 * Adds a novel to the bookshelf or removes it, picking the logged-in or per-device action from
 * UserUtils.getIsLogin. favorite stores the novel id, type and statistics params in fields that
 * onResponse later reads. onResponse uses them to choose a branch, post a NovelDingyueEvent on
 * EventBus, report statistics, show a toast and call the listener. One instance therefore tracks
 * only its most recent call.
 */
package com.renrania.reader.request;

import android.content.Context;

import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.NovelDingyueEvent;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.utils.WKParams;

import org.greenrobot.eventbus.EventBus;

public class NovelFavoriteResponse implements IDataResponse {
    public static final int TYPE_FAVORITE = 1;
    public static final int TYPE_UNFAVORITE = 0;

    public int novelId;
    //用于新建、删除区分
    public int favoriteType = -1;
    public Context context;
    public OnResuleListener listener;
    public WKParams params;
    public String extraInfo;

    public NovelFavoriteResponse(Context context, OnResuleListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void favorite(final int novelId, final int favoriteType, WKParams others) {
        this.favoriteType = favoriteType;
        this.novelId = novelId;
        // others must be non-null; the value returned by setFromNovelChapterId(null) is kept for
        // the success and error statistics in onResponse.
        this.params = others.setFromNovelChapterId(null);
        // Only types 0 and 1 record a request event; any other type still posts the request, but
        // onResponse then does nothing.
        if (favoriteType == TYPE_UNFAVORITE) {
            StatisticalUtils.eventValueCount("wxc_novel_del_bookshelf_req", others);
        } else if (favoriteType == TYPE_FAVORITE) {
            StatisticalUtils.eventValueCount("wxc_novel_add_bookshelf_req", others);
        }

        ApiParams mApiParams = new ApiParams();
        // Logged-in users get the account favorite action and others the per-device one; both send
        // the same novel_id and type.
        if(UserUtils.getIsLogin()){
            mApiParams.with(Constants.RequestAction.novelFavorite());
        }else{
            mApiParams.with(Constants.RequestAction.noveluserDeviceFavorite());
        }
        mApiParams.with("novel_id", novelId);
        mApiParams.with("type", favoriteType);

        ServiceProvider.postAsyn(context, this,mApiParams,BaseData.class, this);
    }

    @Override
    public void onResponse(BaseData data) {
        int code = data.getCode();
        // All success side effects sit inside the listener null check, so with no listener a
        // success posts no event, statistic or toast.
        if (favoriteType == TYPE_UNFAVORITE) {
            if(code == 200){
                if (listener != null) {
                    // The remove event is skipped for a novel id of 0, while the add branch below
                    // posts it for any id.
                    if(novelId!=0){
                        EventBus.getDefault().post(new NovelDingyueEvent().setIs_favorite(0).setNovelId(novelId));
                    }
                    listener.unfavoriteSuccess();
                    // The success statistic sets from-collection to 1 for a removal and 0 for an
                    // addition, along with the novel id as a string.
                    StatisticalUtils.eventValueCount("wxc_novel_del_bookshelf_req_succ", params.setFromNovelCollection(1).setNovel_id(String.valueOf(novelId)));
                    ToastUtils.showToast(context,"已取消收藏0v0");
                }
            } else {
                // Failure paths cast context to BaseActivity, so the class must be built with a
                // BaseActivity context. The toast says the network seems poor when connected and
                // that it dropped when not.
                if (((BaseActivity) context).isNetworkConnected()) {
                    ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
                } else {
                    ((BaseActivity) context).showToast("网络断开了欸 >_<");
                }
                StatisticalUtils.eventValueCount("wxc_novel_del_bookshelf_req_error", params.setNovel_id(String.valueOf(novelId)));
                if (listener != null) {
                    listener.unfavoriteFail();
                }
            }
        } else if (favoriteType == TYPE_FAVORITE) {
            if (code == 200) {
                if (listener != null) {
                    EventBus.getDefault().post(new NovelDingyueEvent().setIs_favorite(1).setNovelId(novelId));
                    listener.favoriteSuccess();
                    StatisticalUtils.eventValueCount("wxc_novel_add_bookshelf_req_succ", params.setFromNovelCollection(0).setNovel_id(String.valueOf(novelId)));
                    ToastUtils.showToast(context,"收藏成功<(￣︶￣)>");
                }

            } else {
                if (((BaseActivity) context).isNetworkConnected()) {
                    ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
                } else {
                    ((BaseActivity) context).showToast("网络断开了欸 >_<");
                }
                StatisticalUtils.eventValueCount("wxc_novel_add_bookshelf_req_error", params.setNovel_id(String.valueOf(novelId)));
                if (listener != null) {
                    listener.favoriteFail();
                }
            }
        }
    }

    public interface OnResuleListener {
        void favoriteFail();

        void favoriteSuccess();

        void unfavoriteSuccess();

        void unfavoriteFail();
    }
}
