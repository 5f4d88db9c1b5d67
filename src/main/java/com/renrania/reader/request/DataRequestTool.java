/*
 * Helpers for the app's HTTP layer: they turn parameter maps into query strings or full URLs, run
 * a GET through OkHttpClientManager, check BaseData responses for success, and supply static
 * factories. Each factory configures a DataRequestWrapper.Builder with one request method, a
 * target URL from ServiceProvider or the caller, and the caller's listener, type, tag and cache
 * flags. The factories share no state, and each call builds its own wrapper. Response handlers use
 * noError to choose between their success and failure paths, and it treats code 200 as the only
 * success.
 */
package com.renrania.reader.request;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.renrania.reader.datarequest.network.OkHttpClientManager;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.DataRequestWrapper;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.WKParams;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

public class DataRequestTool {

    /**
     * Error codes and a label reading "error code:" (ERROR_MSG); as non-final statics, any caller
     * can reassign them at runtime.
     */
    public static int DATA_ERRER = 12002;
    public static int NET_ERRER = 12004;
    public static String ERROR_MSG = "错误代码：";

    public DataRequestTool() {
    }

    /**
     * Joins entries as key=value pairs separated by '&', in the map's iteration order, with no URL
     * encoding. A null value becomes an empty string and an empty map gives "". Example: {a=1,
     * b=null} yields "a=1&b=". A null key throws, since toString is called on it.
     */
    public static String transMapToString(Map map) {
        Map.Entry entry;
        StringBuffer sb = new StringBuffer();
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            entry = (Map.Entry) iterator.next();
            // The separator is chosen by checking hasNext after the entry was read, so no trailing
            // '&' is left.
            sb.append(entry.getKey().toString()).append("=").append(null == entry.getValue() ? "" : entry.getValue().toString()).append(iterator.hasNext() ? "&" : "");
        }

        return sb.toString();
    }

    /**
     * Builds the URL the same way as buildUrl but URL-encodes each value. It then fetches the URL
     * through OkHttpClientManager and returns the body as a string, or null when getAsString
     * throws IOException.
     */
    public static String get(final Context context, final Map<String, Object> params, String Url, String action) {
        String result = null;
        StringBuilder destUrl = new StringBuilder(Url);
        // Without an action nothing is inserted, not even '?', so params follow Url directly and
        // Url must already end in '?' or '&' to form a query.
        if (!TextUtils.isEmpty(action)) {
            // A '/' is added only when Url is non-empty and doesn't already end in one, so "api" +
            // "list" and "api/" + "list" both give "api/list".
            if (destUrl.length() > 0 && destUrl.charAt(destUrl.length() - 1) != '/') {
                destUrl.append('/');
            }
            destUrl.append(action);
            // '?' is skipped if the action already ends with one, which avoids "list??".
            if (destUrl.length() > 0 && destUrl.charAt(destUrl.length() - 1) != '?') {
                destUrl.append('?');
            }
        }
        // Values are converted with String.valueOf semantics and then URL-encoded. Each pair is
        // followed by '&', and the last one is trimmed. Example: {id=3, p=1} gives
        // "...list?id=3&p=1".
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                destUrl.append(key);
                destUrl.append('=');
                destUrl.append(Uri.encode(String.valueOf(params.get(key))));
                destUrl.append('&');
            }
            int len = destUrl.length();
            if (len > 0) {
                destUrl.deleteCharAt(len - 1);
            }
        }
        try {
            result = OkHttpClientManager.getInstance(context).getAsString(context, destUrl.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 组装url参数
     *
     * @param Url    主url基类
     * @param action 当前action
     * @param params 请求参数
     * @return 组装后的URl+params
     */
    public final String buildUrl(String Url, String action, Map<String, Object> params) {
        // Unlike get, values are appended with StringBuilder.append(Object), so they are not
        // encoded and a null value prints as "null". Example: Url "api", action "list", {id=3, q=a
        // b} gives "api/list?id=3&q=a b". This is an instance method, so callers need a
        // DataRequestTool object.
        StringBuilder destUrl = new StringBuilder(Url);
        if (!TextUtils.isEmpty(action)) {
            if (destUrl.length() > 0 && destUrl.charAt(destUrl.length() - 1) != '/') {
                destUrl.append('/');
            }
            destUrl.append(action);
            if (destUrl.length() > 0 && destUrl.charAt(destUrl.length() - 1) != '?') {
                destUrl.append('?');
            }
        }
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                destUrl.append(key);
                destUrl.append('=');
                destUrl.append(params.get(key));
                destUrl.append('&');
            }
            // Removes the '&' left after the last pair; the map is non-empty here, so the last
            // character is always that '&'.
            int len = destUrl.length();
            if (len > 0) {
                destUrl.deleteCharAt(len - 1);
            }
        }
        return destUrl.toString();
    }

    /**
     * Same check, never showing a toast.
     */
    public static boolean noError(Context context, BaseData data) {
        return noError(context, data, false);
    }

    /**
     * Returns true only when data is non-null and its code is 200; any other code, or a null
     * response, counts as failure.
     */
    public static boolean noError(Context context, BaseData data, boolean showToast) {
        boolean isFailed = (data == null || data.getCode() != 200);
        // A toast needs a failure, showToast set, a non-null response with a non-empty message,
        // and a non-null context; otherwise the failure is reported silently.
        if (isFailed && showToast) {
            if (data != null && !TextUtils.isEmpty(data.getMsg())) {
                String msg = data.getMsg();
                if (context != null) {
                    ToastUtils.showToast(context, msg);
                }
            }
        }
        return !isFailed;
    }

    /**
     * Shorthand for the six-argument post with gCache false.
     */
    public static DataRequestWrapper post(Map<String, Object> post, IDataResponse listener, Type type, Object tag, boolean is_cache) {
        return post(post, listener, type, tag, is_cache, false);
    }

    /**
     * Builds a POST_TIME request to ServiceProvider.HOST_TIME; it carries no parameters.
     */
    public static DataRequestWrapper postTime(IDataResponse listener, Type type, Object tag, boolean is_cache) {
        DataRequestWrapper baseRequestWrapper = new DataRequestWrapper.Builder(DataRequestWrapper.DataRequestMethod.POST_TIME, ServiceProvider.HOST_TIME, listener)
                .type(type)
                .tag(tag)
                .setCache(is_cache)
                .build();
        return baseRequestWrapper;
    }

    /**
     * post must be non-null because it is read at once, and its "wkParams" entry, if present, must
     * be a WKParams or the cast throws.
     */
    public static DataRequestWrapper post(Map<String, Object> post, IDataResponse listener, Type type, Object tag, boolean is_cache, boolean gCache) {
        WKParams params = (WKParams) post.get("wkParams");
        // Statistics are counted before the request is built, using the event id from event_name
        // when set and otherwise from from_page. The WKParams entry stays in the map and is sent
        // with the other params.
        if (EmptyUtils.isNotEmpty(params)) {
            String from_page = (String) params.get("from_page");
            String event_name = (String) params.get("event_name");

            if (EmptyUtils.isNotEmpty(event_name)) {
                StatisticalUtils.eventValueCount(StatisticalUtils.reqEventId(event_name), params);
            } else {
                StatisticalUtils.eventValueCount(StatisticalUtils.reqEventId(from_page), params);
            }
        }

        // POST to the base URL, with gCache passed alongside the per-request cache flag.
        DataRequestWrapper baseRequestWrapper = new DataRequestWrapper.Builder(DataRequestWrapper.DataRequestMethod.POST,ServiceProvider.getBaseUrl(), listener)
                .param(post)
                .type(type)
                .tag(tag)
                .setCache(is_cache)
                .gCache(gCache)
                .build();
        return baseRequestWrapper;
    }

    public static DataRequestWrapper postNormal(String url,Map<String, Object> head, Map<String, Object> post, IDataResponse listener, Type type, Object tag) {
        // An empty or null url falls back to the base URL.
        String url_request = TextUtils.isEmpty(url) ? ServiceProvider.getBaseUrl() : url;
        // Caller-supplied headers go with this request, and both cache flags are forced off.
        DataRequestWrapper baseRequestWrapper = new DataRequestWrapper.Builder(DataRequestWrapper.DataRequestMethod.POST_NORMAL,url_request, listener)
                .header(head)
                .param(post)
                .type(type)
                .tag(tag)
                .setCache(false)
                .gCache(false)
                .build();
        return baseRequestWrapper;
    }

    public static DataRequestWrapper download(String url, String dir, String fileName, IDataResponse listener, Handler mHandler, Type type, Object tag, boolean is_cache) {
        // The download target is described by dir and fileName, and mHandler is handed to the
        // wrapper along with them.
        DataRequestWrapper baseRequestWrapper = new DataRequestWrapper.Builder(DataRequestWrapper.DataRequestMethod.DOWNLORD, url, listener)
                .type(type)
                .tag(tag)
                .setCache(is_cache)
                .dir(dir)
                .fileName(fileName)
                .handler(mHandler)
                .build();
        return baseRequestWrapper;
    }


    /**
     * 发布微博
     */
    public static DataRequestWrapper sendWeibo(Map<String, Object> params, IDataResponse listener,Map<String, File> files, Type type, Object tag, boolean is_cache) {
        // Text params and the files map go together to the URL from ServiceProvider.getSendWbUrl.
        DataRequestWrapper baseRequestWrapper = new DataRequestWrapper.Builder(DataRequestWrapper.DataRequestMethod.SENDWEIBO,ServiceProvider.getSendWbUrl(), listener)
                .param(params)
                .file(files)
                .type(type)
                .tag(tag)
                .setCache(is_cache)
                .build();
        return baseRequestWrapper;
    }

    /**
     * 发送简单微博
     */
    public static DataRequestWrapper sendSimpleWeibo(Map<String, Object> params, IDataResponse listener, Type type, Object tag, boolean is_cache) {
        // This factory and the next three share the REPLYWEIBO method and differ only in the URL
        // taken from ServiceProvider.
        DataRequestWrapper baseRequestWrapper = new DataRequestWrapper.Builder(DataRequestWrapper.DataRequestMethod.REPLYWEIBO,ServiceProvider.getSendSimpleWbUrl(), listener)
                .param(params)
                .type(type)
                .tag(tag)
                .setCache(is_cache)
                .build();
        return baseRequestWrapper;
    }

    /**
     * 回复微博
     */
    public static DataRequestWrapper replyWeibo(Map<String, Object> params, IDataResponse listener, Type type, Object tag, boolean is_cache) {
        DataRequestWrapper baseRequestWrapper = new DataRequestWrapper.Builder(DataRequestWrapper.DataRequestMethod.REPLYWEIBO,ServiceProvider.getReplyWbUrl(), listener)
                .param(params)
                .type(type)
                .tag(tag)
                .setCache(is_cache)
                .build();
        return baseRequestWrapper;
    }

    /**
     * 评论微博
     */
    public static DataRequestWrapper commentsWeibo(Map<String, Object> params, IDataResponse listener, Type type, Object tag, boolean is_cache) {
        DataRequestWrapper baseRequestWrapper = new DataRequestWrapper.Builder(DataRequestWrapper.DataRequestMethod.REPLYWEIBO,ServiceProvider.getCommentsWbUrl(), listener)
                .param(params)
                .type(type)
                .tag(tag)
                .setCache(is_cache)
                .build();
        return baseRequestWrapper;
    }

    /**
     * 微博短链接
     */
    public static DataRequestWrapper weiboShorten(Map<String, Object> params, IDataResponse listener, Type type, Object tag, boolean is_cache) {
        DataRequestWrapper baseRequestWrapper = new DataRequestWrapper.Builder(DataRequestWrapper.DataRequestMethod.REPLYWEIBO,ServiceProvider.getShortenWb(), listener)
                .param(params)
                .type(type)
                .tag(tag)
                .setCache(is_cache)
                .build();
        return baseRequestWrapper;
    }

    public static DataRequestWrapper multipart(String url, Map<String, Object> params, IDataResponse listener,Map<String, File> files, Type type, Object tag) {
        // Uses UPDATAIMG with params and files at the caller's URL; no cache flag is set, so the
        // builder's own default applies.
        DataRequestWrapper baseRequestWrapper = new DataRequestWrapper.Builder( DataRequestWrapper.DataRequestMethod.UPDATAIMG, url, listener)
                .param(params)
                .file(files)
                .type(type)
                .tag(tag)
                .build();
        return baseRequestWrapper;
    }
}
