/*
 * Central static gateway for network work. It holds endpoint URLs, stores a token and a server
 * time difference through SPUtils, and forwards most requests to DataRequestTool. Action helpers
 * (batch collection, attention, likes, comment likes, sharing) each build a parameter map keyed by
 * a Constants action. They pass it to postAsyn with a static IDataResponse singleton chosen by the
 * requested direction, and those singletons report outcomes to the one shared mListener. The token
 * and user-info lookups and the short-link call block on DataRequestTool.get, while downloads go
 * through OkHttpClientManager and a DownLordListener that writes the body to disk.
 */
package com.renrania.reader.request;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renrania.reader.account.wechat.Token;
import com.renrania.reader.account.wechat.UserInfo;
import com.renrania.reader.bean.WeiboShortenBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.network.OkHttpClientManager;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.utils.UserUtils;
import com.zennora.lib_common.utils.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceProvider {
    /**
     * Also used, with "_sp" appended, as the SPUtils file name under which the token and the time
     * difference are both stored.
     */
    public static final String TOKEN_KEY = "manman_token";
    public static final String VERSION = "v3";//服务端api版本
    public static final String TOKEN_DEF = "manmanDefaultToken";
    public static String HOST_ONLINE = "https://api.comicsite.example/";
    public static String HOST_DEVELOP = "http://api1.comicsite.example/";
    public static String FEEDBACK = "https://m.comicsite.example/feedback/app.html";
    public static String HOST_TIME;//时间同步接口
    public static String HOST = HOST_ONLINE;//服务端根url
    public static final String TIME_DIFFERENCE = "time_difference";//服务器时间与本地时间差
    /**
     * Sentinel meaning no difference has been stored yet; postAsyn compares against it to decide
     * whether to request server time.
     */
    public static final String TIME_DIFFERENCE_DEF = "e";//时间差默认值
    public static String COMMENTS_WB_URL = "https://api.weibo.com/2/comments/create.json";//微博评论url
    public static String REPLY_WB_URL = "https://api.weibo.com/2/comments/reply.json";//微博回复评论url
    public static String SEND_WB_URL = "https://upload.api.weibo.com/2/statuses/upload.json";//sdk分享
    public static String SEND_SIMPLE_WB_URL = "https://api.weibo.com/2/statuses/update.json ";//api分享
    public static String SHORTEN_WB = "https://api.weibo.com/2/short_url/shorten.json?";//微博短链
    public static String WX_URL = "https://api.weixin.qq.com/";//微信Url
    /**
     * Holds only the most recently started _downloadAsyn listener; each new download replaces it.
     */
    public static DownLordListener downloadListener;
    /**
     * Single process-wide receiver for every like, attention and collection result; a later
     * setListener call replaces it, so only the last registered screen is notified.
     */
    public static onResuleListener mListener;

    static {
        // Computed once at class load from HOST, so reassigning HOST afterwards does not change
        // it; with the defaults it is HOST followed by "v3/t".
        HOST_TIME = getBaseUrl() + "/t";
    }

    /**
     * 设置token
     */
    public static void setToken(String token) {
        // Token and time difference share one SPUtils file, so both live and are cleared together.
        SPUtils.put(TOKEN_KEY + "_sp", TOKEN_KEY, token);
    }

    /**
     * 获取存储的token值
     */
    public static String getToken() {
        // Falls back to TOKEN_DEF when nothing has been stored, so callers get a non-null
        // placeholder rather than null.
        return (String) SPUtils.get(TOKEN_KEY + "_sp", TOKEN_KEY, TOKEN_DEF);
    }

    /**
     * 设置时间差
     */
    public static void setTimeDifference(String difference) {
        SPUtils.put(TOKEN_KEY + "_sp", TIME_DIFFERENCE, difference);
    }

    /**
     * 获取时间差
     */
    public static String getTimeDifference() {
        return (String) SPUtils.get(TOKEN_KEY + "_sp", TIME_DIFFERENCE, TIME_DIFFERENCE_DEF);
    }

    /**
     * 获取服务端根Url，含版本号
     */
    public static String getBaseUrl() {
        // HOST ends with a slash, so the result is the host plus "v3" with no trailing slash;
        // callers appending paths add their own leading slash, as HOST_TIME does with "/t".
        return HOST + VERSION;
    }

    /**
     * 获取微博评论url
     */
    public static String getCommentsWbUrl() {
        return COMMENTS_WB_URL;
    }

    /**
     * 获取回复微博评论url
     */
    public static String getReplyWbUrl() {
        return REPLY_WB_URL;
    }

    /**
     * 获取发送图文wb url
     */
    public static String getSendWbUrl() {
        return SEND_WB_URL;
    }

    /**
     * 获取api分享图文wb url
     */
    public static String getSendSimpleWbUrl() {
        return SEND_SIMPLE_WB_URL;
    }

    /**
     * 获取微博短链url
     */
    public static String getShortenWb() {
        return SHORTEN_WB;
    }

    public static void cancel() {
        // Cancels through OkHttpClientManager as a whole, unlike the tag-filtered overload below,
        // which walks the client's dispatcher itself.
        OkHttpClientManager.cancelAll();
    }

    /**
     * Cancels the requests posted with this tag.
     */
    public static void cancel(String tag) {
        // Checks queued and running calls in turn, so a matching request is cancelled whether or
        // not it has started.
        for (List<Call> calls : new List[]{OkHttpClientManager.client.dispatcher().queuedCalls(), OkHttpClientManager.client.dispatcher().runningCalls()}) {
            for (Call call : calls) {
                // The tag is the receiver of equals, so a null tag throws NullPointerException;
                // calls whose request tag is null are simply skipped.
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    /*
     * 在共有方法中获取time_difference
     */
    public static void postAsyn(Context context, final IDataResponse callback, Map<String, Object> params, Class<?> cls,
                                Object model) {
        // Only this overload performs the time check; the isCache and useCache overloads post
        // directly without it.
        String time_difference = getTimeDifference();
        //如果time_difference为初始值，就请求时间接口
        if (TIME_DIFFERENCE_DEF.equals(time_difference)) {
            // The time request is fired without waiting, so the post below goes out before any
            // difference is stored. Every call made while the sentinel is still stored starts
            // another time request.
            fetchTimeDifference();
        }
        DataRequestTool.post(params, callback, cls, model, false);

    }

    public static void postAsyn(Context context, final IDataResponse callback, Map<String, Object> params, Class<?> cls,
                                Object model, boolean isCache) {
        // Skips the time-difference check and passes isCache through to DataRequestTool.
        DataRequestTool.post(params, callback, cls, model, isCache);

    }

    public static void postAsyn(Context context, final IDataResponse callback, Map<String, Object> params, Class<?> cls,
                                Object model, boolean isCache, boolean useCache) {
        DataRequestTool.post(params, callback, cls, model, isCache, useCache);

    }

    /**
     * Passes a null url, leaving the endpoint choice to DataRequestTool.postNormal.
     */
    public static void postNormal(IDataResponse callback, Map<String, Object> params, Map<String, Object> heads, Class<?> cls,
                                  Object model) {
        DataRequestTool.postNormal(null, params, heads, callback, cls, model);
    }

    public static void postNormal(String url, IDataResponse callback, Map<String, Object> params, Map<String, Object> heads, Class<?> cls,
                                  Object model) {
        DataRequestTool.postNormal(url, params, heads, callback, cls, model);
    }

    public static void postNormal(IDataResponse callback, Map<String, Object> params, Class<?> cls,
                                  Object model) {
        // Passes null params and places the given map in the heads position of
        // DataRequestTool.postNormal.
        DataRequestTool.postNormal(null, null, params, callback, cls, model);
    }

    /*
     * 获取服务器时间差接口
     */
    public static void fetchTimeDifference() {
        // This object is passed as postTime's model argument; the response is handled by
        // handleTimeResponse regardless of it.
        Object tag = "getTime";
        postTime(new IDataResponse() {

            public void onResponse(BaseData data) {
                handleTimeResponse(data);
            }
        }, null, tag, false);
    }

    public static void postTime(IDataResponse callback, Class<?> cls, Object model, boolean isCache) {
        DataRequestTool.postTime(callback, cls, model, isCache);
    }

    /*
     * 将时间接口返回结果中的time_difference存入sp中
     */
    public static void handleTimeResponse(BaseData response) {
        // Only a 200 code stores a value; any other code leaves the sentinel in place, so the next
        // postAsyn retries the time request.
        if (200 == response.getCode()) {
            // Assumes getData returns a String on success; any other type fails this cast with
            // ClassCastException.
            String jsonTime = (String) response.getData();
            setTimeDifference(jsonTime);
        }
    }


    //原服务器接口请求
    public static void postFileAsyn(Context context, String url, IDataResponse callback, Map<String, Object> params,
                                    Map<String, File> files, Class<?> cls, Object model) throws IOException {
        DataRequestTool.multipart(url, params, callback, files, cls, model);
    }

    //打开微博sdk发微博
    public static void sendWeibo(IDataResponse callback, Map<String, Object> params,
                                 Map<String, File> files, Class<?> cls, Object model) {
        DataRequestTool.sendWeibo(params, callback, files, cls, model, false);
    }

    //调微博对外发送微博接口
    public static void sendSimpleWeibo(IDataResponse callback, Map<String, Object> params,
                                       Class<?> cls, Object model) {
        DataRequestTool.sendSimpleWeibo(params, callback, cls, model, false);
    }

    //微博短链
    public static WeiboShortenBean weiboShorten(Context context, Map<String, Object> params) {
        // Blocking call with an empty action path, so it must not run on the main thread; the full
        // request URL is SHORTEN_WB plus whatever DataRequestTool appends from params.
        String json = DataRequestTool.get(context, params, ServiceProvider.getShortenWb(), "");
        Gson gson = new Gson();
        // Gson returns null for a null json string, so a failed request yields null rather than an
        // exception.
        return gson.fromJson(json, WeiboShortenBean.class);
    }

    //调微博回复评论接口
    public static void replyWeibo(IDataResponse callback, Map<String, Object> params,
                                  Class<?> cls, Object model) {
        DataRequestTool.replyWeibo(params, callback, cls, model, false);
    }

    //调微博评论接口
    public static void commentsWeibo(IDataResponse callback, Map<String, Object> params,
                                     Class<?> cls, Object model) {
        DataRequestTool.commentsWeibo(params, callback, cls, model, false);
    }

    /**
     * 下载文件
     */
    public static void downloadAsyn(String url, String saveDir, String fileName, final IDataResponse callback, Handler handler, Class<?> cls, Object model) {
        DataRequestTool.download(url, saveDir, fileName, callback, handler, cls, model, false);
    }

    /**
     * 下载文件到saveDir，文件名取filePath最后一段
     */
    public static void _downloadAsyn(String url, String saveDir, String filePath, IDataResponse callback) {
        // An empty url returns silently without invoking the callback, so callers get no failure
        // signal.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // When external storage is not mounted nothing is requested and the callback is never
        // called.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(saveDir);
            if (!dir.exists()) {
                // Creates missing parent directories; the mkdirs result is not checked, so a
                // failed creation surfaces later as a write failure reported with code -1.
                dir.mkdirs();
            }
            // String.split drops trailing empty pieces, so "a/b/c.jpg" gives "c.jpg", "a/b/" gives
            // "b", and a path without "/" is used whole.
            String[] segments = filePath.split("/");
            String fileName = segments[segments.length - 1];
            Request request = new Request.Builder().url(url).build();
            downloadListener = new DownLordListener(saveDir, fileName, callback);
            // The download runs on OkHttp's dispatcher, and DownLordListener invokes the callback
            // on that background thread, not on the main thread.
            OkHttpClientManager.addRequest(request, downloadListener);
        }
    }

    /**
     * 批量关注作品
     *
     * @param worksArr 作品数组
     * @param type     1:关注 其他:取消关注
     */
    public static void postComicBatchCollection(Context context, List<String> worksArr, int type, int group_id) {
        // Busy guard: while a batch request is in flight further calls are dropped silently. The
        // flag stays set until one of the two batch listeners runs.
        if (isComicBatchCollection) {
            return;
        }
        isComicBatchCollection = true;
        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.comicBatchCollection());
        params.with("works_arr", worksArr);
        params.with("type", type);
        // A type of 1 collects and sends group_id as "way"; every other value, including 0 or
        // negatives, is treated as uncollect and omits "way".
        if (1 == type) {
            params.with("way", group_id);
            ServiceProvider.postAsyn(context, comicBatchCollectListener, params, null,
                    context);
        } else {
            ServiceProvider.postAsyn(context, comicBatchUnCollectListener, params, null,
                    context);
        }
    }

    /**
     * Shared by postComicBatchCollection and both comic batch listeners; only those listeners
     * reset it.
     */
    public static boolean isComicBatchCollection;
    public static ComicBatchCollectResponse comicBatchCollectListener = new ComicBatchCollectResponse();

    public static class ComicBatchCollectResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData data) {
            // Cleared before reporting, so mListener callbacks may start another batch request
            // immediately.
            isComicBatchCollection = false;
            if (data.getCode() == 200) {
                if (mListener != null) {
                    mListener.postSuccess();
                }
            } else {
                if (mListener != null) {
                    mListener.postFail();
                }
            }
        }
    }

    public static ComicBatchUnCollectResponse comicBatchUnCollectListener = new ComicBatchUnCollectResponse();

    public static class ComicBatchUnCollectResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {
            // Clears the same flag as the collect listener, since both directions share one guard.
            isComicBatchCollection = false;
            if (data.getCode() == 200) {
                if (mListener != null) {
                    mListener.deleteSuccess();
                }
            } else {
                if (mListener != null) {
                    mListener.deleteFail();
                }
            }
        }
    }

    /**
     * 批量关注小说
     *
     * @param novelArr 小说数组
     * @param type     1:关注 其他:取消关注
     */
    public static void postNovelBatchCollection(Context context, List<String> novelArr, int type) {
        // Uses its own flag, so a novel batch can run while a comic batch is still pending.
        if (isNovelBatchCollection) {
            return;
        }
        isNovelBatchCollection = true;
        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.novelBatchCollection());
        params.with("novel_arr", novelArr);
        params.with("type", type);
        // Same direction rule as the comic batch: 1 collects, anything else uncollects; no group
        // parameter is sent here.
        if (1 == type) {
            ServiceProvider.postAsyn(context, novelBatchCollectListener, params, null,
                    context);
        } else {
            ServiceProvider.postAsyn(context, novelBatchUnCollectListener, params, null,
                    context);
        }
    }

    public static boolean isNovelBatchCollection;
    public static NovelBatchCollectResponse novelBatchCollectListener = new NovelBatchCollectResponse();

    public static class NovelBatchCollectResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData data) {
            // Resets the novel guard before notifying so listeners can issue a follow-up request.
            isNovelBatchCollection = false;
            if (data.getCode() == 200) {
                if (mListener != null) {
                    mListener.postSuccess();
                }
            } else {
                if (mListener != null) {
                    mListener.postFail();
                }
            }
        }
    }

    public static NovelBatchUnCollectResponse novelBatchUnCollectListener = new NovelBatchUnCollectResponse();

    public static class NovelBatchUnCollectResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {
            // Clears the novel guard shared with the collect listener.
            isNovelBatchCollection = false;
            if (data.getCode() == 200) {
                if (mListener != null) {
                    mListener.deleteSuccess();
                }
            } else {
                if (mListener != null) {
                    mListener.deleteFail();
                }
            }
        }
    }

    /**
     * 关注
     *
     * @param workId 作品ID
     * @param type   类型
     */
    public static void postAttention(Context context, String workId, String type) {
        // Drops the call while a previous attention request is pending; the flag is reset only by
        // WorkAttention or WorkUnAttention.
        if (isWorkAttention == true) {
            return;
        }
        isWorkAttention = true;
        Map<String, Object> params = new HashMap<String, Object>();
        // Logged-in users hit the account favorite action, guests the device-based one; both send
        // the same worksId and type fields.
        if (UserUtils.getIsLogin()) {
            params.put(Constants.APIKEY, Constants.RequestAction.favoriteWorks());
        } else {
            params.put(Constants.APIKEY, Constants.RequestAction.userDevicefavoriteWorks());
        }
        params.put("worksId", workId);
        params.put("type", type);
        // Only the exact string "1" selects the attention listener; a null type throws
        // NullPointerException after the busy flag is already set, leaving further attention calls
        // blocked.
        if (type.equals("1")) {
            ServiceProvider.postAsyn(context, workAttentionListener, params, null,
                    context);
        } else {
            ServiceProvider.postAsyn(context, workUnAttentionListener, params, null,
                    context);
        }
    }

    public static boolean isWorkAttention;
    public static WorkAttention workAttentionListener = new WorkAttention();

    public static class WorkAttention implements IDataResponse {
        @Override
        public void onResponse(BaseData data) {
            // Resets the guard so the next attention toggle is accepted.
            isWorkAttention = false;
            if (data.getCode() == 200) {
                if (mListener != null) {
                    mListener.postSuccess();
                }
            } else {
                if (mListener != null) {
                    mListener.postFail();
                }
            }
        }
    }

    public static WorkUnAttention workUnAttentionListener = new WorkUnAttention();

    public static class WorkUnAttention implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {
            // Shares isWorkAttention with WorkAttention, so either direction releases it.
            isWorkAttention = false;
            if (data.getCode() == 200) {
                if (mListener != null) {
                    mListener.deleteSuccess();
                }
            } else {
                if (mListener != null) {
                    mListener.deleteFail();
                }
            }
        }
    }

    /**
     * 喜欢漫画
     *
     * @param comic_id 漫画ID
     * @param isLiked  是否喜欢
     */
    public static void postLike(Context context, String comic_id, String isLiked) {
        // Unlike attention and collection, likes have no busy guard, so rapid taps send
        // overlapping requests.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(Constants.APIKEY, Constants.RequestAction.likeComic());
        params.put("comic_id", comic_id);
        params.put("isLiked", isLiked);
        // "1" routes to the like listener and any other value to the unlike listener; the same
        // isLiked value is also sent to the server.
        if (isLiked.equals("1")) {
            ServiceProvider.postAsyn(context, comicLikeListener, params, null,
                    context);
        } else {
            ServiceProvider.postAsyn(context, comicUnLikeListener, params, null,
                    context);
        }
    }

    public static ComicLike comicLikeListener = new ComicLike();

    public static class ComicLike implements IDataResponse {
        @Override
        public void onResponse(BaseData data) {
            // Reports through the post* callbacks; the unlike listener below uses the delete*
            // pair, which is how mListener distinguishes direction.
            if (data.getCode() == 200) {
                if (mListener != null) {
                    mListener.postSuccess();
                }
            } else {
                if (mListener != null) {
                    mListener.postFail();
                }
            }
        }
    }

    public static ComicUnLike comicUnLikeListener = new ComicUnLike();

    public static class ComicUnLike implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {
            if (data.getCode() == 200) {
                if (mListener != null) {
                    mListener.deleteSuccess();
                }
            } else {
                if (mListener != null) {
                    mListener.deleteFail();
                }
            }
        }
    }

    /**
     * 喜欢评论
     *
     * @param commentId 评论ID
     * @param isLiked   是否喜欢
     */
    public static void postReplyLike(Context context, String commentId, String isLiked) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Same two-listener pattern as postLike but with the comment action and comment_id.
        params.put(Constants.APIKEY, Constants.RequestAction.likeComment());
        params.put("comment_id", commentId);
        params.put("isLiked", isLiked);
        if (isLiked.equals("1")) {
            ServiceProvider.postAsyn(context, replyLikeListener, params, null,
                    context);
        } else {
            ServiceProvider.postAsyn(context, replyUnLikeListener, params, null,
                    context);
        }
    }

    public static ReplyLike replyLikeListener = new ReplyLike();

    public static class ReplyLike implements IDataResponse {
        @Override
        public void onResponse(BaseData data) {
            if (data.getCode() == 200) {
                if (mListener != null) {
                    mListener.postSuccess();
                }
            } else {
                if (mListener != null) {
                    mListener.postFail();
                }
            }
        }
    }

    public static ReplyUnLike replyUnLikeListener = new ReplyUnLike();

    public static class ReplyUnLike implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {
            // Maps removal of a comment like onto the delete* callbacks of mListener.
            if (data.getCode() == 200) {
                if (mListener != null) {
                    mListener.deleteSuccess();
                }
            } else {
                if (mListener != null) {
                    mListener.deleteFail();
                }
            }
        }
    }

    /**
     * Integer codes 1 and 2 naming pull-to-refresh and push-to-load-more targets.
     */
    public static class Target {
        public static final int Pull2Refresh = 1;
        public static final int Push2LoadMore = 2;
    }

    /**
     * 设置结果回调
     */
    public static void setListener(onResuleListener listener) {
        ServiceProvider.mListener = listener;
    }

    /**
     * Callback contract for mListener: post* report add actions (like, attention, collect) and
     * delete* report removals; success means the server returned code 200.
     */
    public interface onResuleListener {
        void setPosition(int position);

        void postSuccess();

        void deleteSuccess();

        void postFail();

        void deleteFail();

    }

    /**
     * 分享
     *
     * @param comicId 漫画ID
     */
    public static void share(Context context, String comicId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(Constants.APIKEY, Constants.RequestAction.shareComic());
        params.put("comic_id", comicId);
        // Posts through the time-checking postAsyn overload like the other action helpers.
        ServiceProvider.postAsyn(context, shareComicListener, params, null,
                context);
    }

    public static ShareComic shareComicListener = new ShareComic();

    public static class ShareComic implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {
            // The code is read but no mListener callback is made, so share outcomes are not
            // reported to screens.
            data.getCode();
        }
    }

    /**
     * Blocking OAuth authorization-code exchange using app credentials from Constants; returns
     * null on a null body, an error code, a missing access_token or malformed JSON.
     */
    public static Token getWXToken(Context context, String code) {
        Token t = null;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appid", Constants.WX_APP_ID);
        params.put("secret", Constants.WX_APP_SECRET);
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        String json = DataRequestTool.get(context, params, ServiceProvider.WX_URL, Constants.RequestAction.wxaccessToken());
        if (json != null) {
            try {
                JSONObject jb = new JSONObject(json);
                // optString returns an empty string when the key is absent, so a body without
                // "errcode" passes; a body with "errcode" 40029 gives "40029" and is rejected.
                String errorMsg = jb.optString("errcode");
                String token = jb.optString("access_token");
                if (TextUtils.isEmpty(errorMsg) && !TextUtils.isEmpty(token)) {
                    Gson gson = new Gson();
                    // Gson parses the same raw json again, so Token field names must match the
                    // response keys.
                    t = gson.fromJson(json, Token.class);
                }
            } catch (JSONException e) {

            }
        }
        return t;
    }

    /**
     * Blocking lookup requiring a non-null token; getAccess_token and getOpenid are read without a
     * null check.
     */
    public static UserInfo getUserInfo(Context context, Token token) {
        UserInfo info = null;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("access_token", token.getAccess_token());
        params.put("openid", token.getOpenid());
        String json = DataRequestTool.get(context, params, ServiceProvider.WX_URL, Constants.RequestAction.wxuserinfo());
        if (json == null) {
            return info;
        }
        try {
            JSONObject jb = new JSONObject(json);
            String errorMsg = jb.optString("errcode");
            String unionid = jb.optString("unionid");
            // Accepts the profile only when no error code is present and a unionid is non-empty,
            // otherwise returns null.
            if (TextUtils.isEmpty(errorMsg) && !TextUtils.isEmpty(unionid)) {
                Gson gson = new Gson();
                info = gson.fromJson(json, UserInfo.class);
            }
        } catch (JSONException e) {

        }
        return info;
    }

    /*
     * 下载回调
     */
    public static class DownLordListener implements Callback {
        /**
         * Directory and file name are fixed at construction, so each download needs its own
         * listener instance.
         */
        public String saveDir;
        public String fileName;
        public IDataResponse callback;

        public DownLordListener(String saveDir, String fileName, IDataResponse callback) {
            this.saveDir = saveDir;
            this.fileName = fileName;
            this.callback = callback;
        }

        /**
         * Network failures report code -1 with an empty message; success instead carries the saved
         * file's absolute path in msg.
         */
        @Override
        public void onFailure(Call call, IOException e) {
            BaseData data = new BaseData();
            data.setCode(-1);
            data.setMsg("");
            callback.onResponse(data);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            BaseData data = new BaseData();
            InputStream is = null;
            // Copies the body in 2 KB chunks; a 5000-byte body takes reads of 2048, 2048 and 904
            // bytes.
            byte[] buf = new byte[2048];
            int len = 0;
            FileOutputStream fos = null;
            try {
                is = response.body().byteStream();
                if (!response.isSuccessful()) {
                    // Thrown deliberately so non-2xx responses fall into the same catch as I/O
                    // errors and report -1.
                    throw new IOException("HTTP " + response.code());
                }
                File file = new File(saveDir, fileName);
                // FileOutputStream truncates an existing file with the same name, so a repeat
                // download overwrites it.
                fos = new FileOutputStream(file);
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                // Success is reported only after the full copy and flush complete.
                data.setCode(200);
                data.setMsg(file.getAbsolutePath());
                callback.onResponse(data);


            } catch (IOException e) {
                // Any read or write failure, including the forced HTTP error, gives code -1 and an
                // empty message.
                data.setCode(-1);
                data.setMsg("");
                callback.onResponse(data);


            } finally {
                // Each stream is closed in its own try so a failure closing the input does not
                // skip closing the file; close errors are ignored.
                try {
                    if (is != null) is.close();
                } catch (IOException e) {
                }
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                }
            }

        }


    }


}
