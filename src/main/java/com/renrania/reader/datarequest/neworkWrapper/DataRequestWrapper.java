/*
 * Wraps OkHttp to build, send and answer the app's API requests. A Builder collects the method,
 * URL, params, headers, files and callbacks, and building the wrapper turns them into a Request
 * and hands it to OkHttpClientManager.addRequest with a Listener or, for downloads, a
 * DownLordListener. Bodies range from form and multipart posts to a raw body made by shifting each
 * byte of the JSON params plus a timestamp and Base64-encoding the result. Replies become a
 * BaseData that can be merged with, stored in or replaced by an ACache entry keyed by the params,
 * and reach the IDataResponse through postResponse on the main looper.
 */
package com.renrania.reader.datarequest.neworkWrapper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renrania.reader.activity.NewReadPageActivity;
import com.renrania.reader.bean.UpdateProgress;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.network.OkHttpClientManager;
import com.renrania.reader.datarequest.tool.ACache;
import com.renrania.reader.datarequest.tool.JSONTools;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.NetUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.VersionUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.utils.gson.MGson;
import com.zennora.lib_common.base.BaseApplication;
import com.zennora.lib_common.utils.SPUtils;
import com.zennora.module_ad.utils.AdLogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one request. Its constructor does all the work, so each call to
 * Builder.build() creates and enqueues exactly one call.
 */
public class DataRequestWrapper {
    /**
     * Business code in the reply's JSON "code" field for which Listener parses the body into
     * Builder.type. The HTTP status is checked separately against a literal 200.
     */
    public static final int SUCCESS_CODE = 200;
    public static final int CANCEL_CODE = -2;
    /**
     * Receives UPDATE_FLAG progress messages during a download. It may be null, and then no
     * progress is reported.
     */
    public final Handler handler;
    public final String fileName;
    public final String dir;
    /**
     * Message.what value used for the download progress messages sent to handler.
     */
    public static final int UPDATE_FLAG = 100010;
    /**
     * 是否暂停下载
     */
    public static boolean isPauseDown = false;
    /**
     * Held weakly, so the caller's listener can be collected while the call is in flight. If that
     * happens, nothing is delivered. It is null when no callback was given.
     */
    public WeakReference<IDataResponse> responseRef;
    /**
     * Set by createRequest from the constructor before the request is enqueued.
     */
    public Request request;

    /**
     * Keeps only the low 8 bits of each int, so values above 127 wrap, for example 208 becomes the
     * byte 0xD0. It then Base64-encodes without line breaks.
     */
    public static byte[] convertToBase64(int[] arr) {
        byte[] byteArr = new byte[arr.length];
        for (int i = 0; i < arr.length; i++) {
            byteArr[i] = (byte) arr[i];
        }
        return Base64.encode(byteArr, Base64.NO_WRAP);
    }

    /**
     * Runs on the main thread through postResponse. A listener that is null because it was
     * collected, or was never set, is skipped.
     */
    private void notifyListener(IDataResponse response, BaseData baseData) {
        if (response == null) {
            return;
        }
        response.onResponse(baseData);
    }

    /**
     * Callback for DOWNLORD requests. It streams the body into dir/fileName, reporting progress to
     * handler, and ends with a BaseData whose data is the file's absolute path.
     */
    public class DownLordListener implements Callback {
        public Builder builder;

        public DownLordListener setBuilder(Builder builder) {
            this.builder = builder;
            return this;
        }


        @Override
        public void onFailure(Call call, IOException e) {
            handleRequestFailure(call, e, builder);
        }

        /**
         * Each 2048-byte chunk is written, counted and reported. The isPauseDown flag is checked
         * before every write, so a pause stops at a chunk boundary and leaves a partial file
         * behind.
         */
        @Override
        public void onResponse(Call call, Response response) {
            InputStream is = null;
            byte[] buffer = new byte[2048];
            int len = 0;
            FileOutputStream fos = null;
            BaseData baseData = new BaseData();
            try {
                is = response.body().byteStream();
                // A non-2xx status is turned into an IOException so it takes the same failure path
                // as a network error.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                long total = response.body().contentLength();
                File file = new File(dir, fileName);
                fos = new FileOutputStream(file);
                long sum = 0;
                while ((len = is.read(buffer)) != -1) {
                    if (isPauseDown) {
                        break;
                    }
                    fos.write(buffer, 0, len);
                    sum += len;
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        UpdateProgress updateProgress = new UpdateProgress();
                        updateProgress.setCount(sum);
                        updateProgress.setLength(total);
                        // Progress is a whole percentage of contentLength, for example 1024 of
                        // 4096 bytes gives 25.
                        int progress = (int) (sum * 100 / total);
                        updateProgress.setProcess(progress);
                        message.what = UPDATE_FLAG;
                        message.obj = updateProgress;
                        handler.sendMessage(message);
                    }
                }
                fos.flush();
                // A paused download still reports the partial file path, but with code 404 instead
                // of 200, which lets the caller tell it apart from a finished one.
                if (isPauseDown) {
                    baseData.setCode(404);
                } else {
                    baseData.setCode(200);
                }
                baseData.setData(file.getAbsolutePath());
                baseData.setMsg("");
            } catch (IOException e) {
                baseData.setCode(500);
                handleRequestFailure(call, e, builder);
                return;

            } finally {
                try {
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                }
                try {
                    if (fos != null)
                        fos.close();
                } catch (IOException e) {
                }
            }
            postResponse(baseData);
        }
    }

    /**
     * Callback for every method except DOWNLORD. It turns the JSON reply into a BaseData,
     * optionally merging with or writing to the ACache, and records success or error statistics
     * from the "wkParams" entry.
     */
    public class Listener implements Callback {

        public Builder builder;

        public Listener setBuilder(Builder builder) {
            this.builder = builder;
            return this;
        }

        /**
         * The error event id comes from wkParams' "event_name" when present, otherwise from
         * "from_page". Only then does the shared failure handling run.
         */
        @Override
        public void onFailure(Call call, IOException e) {
            if (builder.params != null) {
                WKParams wkParams = (WKParams) builder.params.get("wkParams");
                if (EmptyUtils.isNotEmpty(wkParams)) {
                    String fromPage = (String) wkParams.get("from_page");
                    String event_name = (String) wkParams.get("event_name");
                    if (EmptyUtils.isNotEmpty(event_name)) {
                        StatisticalUtils.eventValueCount(StatisticalUtils.reqErrorEventId(event_name), wkParams);

                    } else {
                        StatisticalUtils.eventValueCount(StatisticalUtils.reqErrorEventId(fromPage), wkParams);
                    }
                }
            }

            handleRequestFailure(call, e, builder);
        }


        /**
         * Every path ends in the finally block's single postResponse, including the early return
         * and each catch. Any HTTP status other than 200 or 500 posts the BaseData as it was
         * constructed.
         */
        @Override
        public void onResponse(Call call, Response response) {
            if (AdLogUtils.isDebug()) {
                AdLogUtils.debug("call url: " + builder.url + " - " + new Gson().toJson(builder.params));
                AdLogUtils.debug("header: " + new Gson().toJson(builder.headers));
            }
            BaseData baseData = new BaseData();
            // 出错时打印的内容：读到响应前为缓存内容，之后为响应内容
            String tempBodyStr = null;
            try {
                String bodyStr = null;
                JSONObject jsonObject = null;
                // For reader-page requests, "auto_pay" and "quality" are removed from the caller's
                // own params map before the cache key is built. This keeps the key the same
                // whatever their values were.
                if (builder.tag instanceof NewReadPageActivity) {
                    builder.params.remove("auto_pay");
                    builder.params.remove("quality");
                    Map<String, Object> params = builder.params;
                    String key = DataRequestTool.transMapToString(params);
                    ACache aCache = ACache.get(BaseApplication.appContext(), "ManManDownloadCache");
                    String cacheBook = aCache.getAsString(key);
                    tempBodyStr = cacheBook;
                    if (TextUtils.isEmpty(cacheBook)) {
                        bodyStr = response.body().string();
                    } else {
                        bodyStr = response.body().string();
                        jsonObject = JSONTools.buildJsonObject(bodyStr);
                        JSONObject cacheJson = JSONTools.buildJsonObject(cacheBook);
                        if (cacheJson != null && jsonObject != null) {
                            // When a cached copy exists, its data.content array replaces the one
                            // in the fresh reply. The rest of the fresh reply is kept, and the
                            // merged JSON becomes bodyStr.
                            JSONArray content = cacheJson.getJSONObject("data").getJSONArray("content");
                            jsonObject.getJSONObject("data").put("content", content);
                            bodyStr = jsonObject.toString();
                        }
                    }
                } else {
                    bodyStr = response.body().string();
                }
                tempBodyStr = bodyStr;
                if (AdLogUtils.isDebug()) {
                    AdLogUtils.error("onResponse: " + bodyStr);
                }

                // The stored value is the possibly merged bodyStr, under the key built from the
                // current params. A failed write is only logged and does not affect the reply.
                if (builder.cacheEnabled) {
                    try {
                        Map<String, Object> params = builder.params;
                        String key = DataRequestTool.transMapToString(params);
                        ACache.get(BaseApplication.appContext(), "ManManDownloadCache").put(key, bodyStr);
                    } catch (Exception e) {
                        Log.e("DataRequestWrapper-e", e.toString() + "cache fail");
                    }
                }
                // A 200 body that is not JSON object text still succeeds with code 200 and the raw
                // string as data.
                if (response.code() == 200) {
                    if (jsonObject == null) {
                        jsonObject = JSONTools.buildJsonObject(bodyStr);
                    }
                    if (jsonObject != null) {
                        // A missing "code" or "msg" field throws JSONException, which is handled
                        // below as a failure with code -1.
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        baseData.setCode(code);
                        // An empty server message is replaced by a connectivity-dependent hint,
                        // chosen by NetUtils.isConnected.
                        if (TextUtils.isEmpty(msg)) {
                            if (NetUtils.isConnected(BaseApplication.appContext())) {
                                baseData.setMsg("网络好像不太好，过几分钟刷新试试 >_<");
                            } else {
                                baseData.setMsg("网络断开了欸 >_<");
                            }
                        } else {
                            baseData.setMsg(msg);
                        }
                        // Only a business code of 200 with a target type set gets the whole body
                        // parsed by Gson into that type, along with the request params. Otherwise
                        // data is the raw body string.
                        if (SUCCESS_CODE == code && builder.type != null) {
                            Object data = MGson.newGson().fromJson(bodyStr, builder.type);
                            baseData.setData(data);
                            baseData.setmParams(builder.params);
                        } else {
                            baseData.setData(bodyStr);
                        }
                    } else {
                        baseData.setCode(200);
                        baseData.setData(bodyStr);
                        baseData.setMsg("");
                    }

                    // The success event fires only when wkParams' "isReqSucc" equals 1, and it is
                    // cleared first.
                    WKParams wkParams = null;
                    if (builder.params == null) {
                        wkParams = null;
                    } else {
                        wkParams = (WKParams) builder.params.get("wkParams");
                    }
                    if (EmptyUtils.isNotEmpty(wkParams)) {
                        String fromPage = (String) wkParams.get("from_page");
                        String event_name = (String) wkParams.get("event_name");
                        Integer isReqSucc = (Integer) wkParams.get("isReqSucc");
                        if (isReqSucc != null && isReqSucc == 1) {
                            wkParams.isReqSucc(null);
                            if (EmptyUtils.isNotEmpty(event_name)) {
                                StatisticalUtils.eventValueCount(StatisticalUtils.reqSuccEventId(event_name), wkParams);

                            } else {
                                StatisticalUtils.eventValueCount(StatisticalUtils.reqSuccEventId(fromPage), wkParams);
                            }
                        }
                    }


                } else if (response.code() == 500) {
                    // A 500 body containing "error_tw" sets the time difference to "e". From then
                    // on, buildEncryptedBody uses the device clock with the "3" marker instead of
                    // an offset.
                    if (bodyStr.contains("error_tw")) {
                        ServiceProvider.setTimeDifference("e");
                    }
                    baseData.setCode(-1);
                    baseData.setMsg("网络好像不太好，过几分钟刷新试试 >_<");

                }
                // Returning from the try still runs finally, so the result is posted exactly once.
                return;
            } catch (IOException e) {
                baseData.setCode(-1);
                baseData.setMsg("网络好像不太好，过几分钟刷新试试 >_<");

            } catch (JSONException e) {
                // The "api" param and the text read so far are logged to help trace which request
                // failed to parse.
                Log.e("DataRequestWrapper-api", (String) builder.params.get("api"));
                Log.e("DataRequestWrapper-res", tempBodyStr);
                Log.e("DataRequestWrapper-e", e.getMessage());
                e.printStackTrace();
                baseData.setCode(-1);
                baseData.setMsg("网络好像不太好，过几分钟刷新试试 >_<");

            } catch (JsonParseException e) {
                Log.e("DataRequestWrapper-api", (String) builder.params.get("api"));
                Log.e("DataRequestWrapper-res", tempBodyStr);
                Log.e("DataRequestWrapper-e", e.getMessage());
                baseData.setCode(-1);
                baseData.setMsg("网络好像不太好，过几分钟刷新试试 >_<");
                e.printStackTrace();

            } finally {
                // This is the only place this callback posts, for success, HTTP 500 and parse
                // failures alike.
                postResponse(baseData);
            }
        }
    }

    /**
     * Builds a failure BaseData with code -1 and a user message. When useCache is set, it replaces
     * the result with the cached reply for the same params, if one parses as JSON.
     */
    public final void handleRequestFailure(Call call, IOException e, Builder builder) {
        BaseData baseData = new BaseData();
        baseData.setCode(-1);
        if (NetUtils.isConnected(BaseApplication.appContext())) {
            // When the device clock, in seconds, is below a fixed cutoff, the message asks the
            // user to correct the phone time instead of blaming the network.
            if (new Date().getTime() / 1000 < 1479830400) {
                baseData.setMsg("手机时间异常，请在手机系统中设置时间为最新时间");
            } else {
                baseData.setMsg("网络好像不太好，过几分钟刷新试试 >_<");
            }
        } else {
            baseData.setMsg("网络断开了欸 >_<");
        }

        // Reads the entry that Listener writes when cacheEnabled is set. For reader-page tags,
        // "wkParams" is also removed from the caller's params before the key is built.
        if (builder.useCache) {
            try {
                if (builder.tag instanceof NewReadPageActivity) {
                    builder.params.remove("auto_pay");
                    builder.params.remove("quality");
                    builder.params.remove("wkParams");
                }
                String key = DataRequestTool.transMapToString(builder.params);
                ACache aCache = ACache.get(BaseApplication.appContext(), "ManManDownloadCache");
                String cacheBook = aCache.getAsString(key);
                JSONObject cacheJson = JSONTools.buildJsonObject(cacheBook);
                if (cacheJson != null) {
                    int code = cacheJson.getInt("code");
                    String msg = cacheJson.getString("msg");
                    baseData.setCode(code);
                    if (TextUtils.isEmpty(msg)) {
                        baseData.setMsg("网络好像不太好，过几分钟刷新试试 >_<");
                    } else {
                        baseData.setMsg(msg);
                    }
                    if (SUCCESS_CODE == code | CANCEL_CODE == code && builder.type != null) {
                        Object data = MGson.newGson().fromJson(cacheBook, builder.type);
                        baseData.setData(data);
                    } else {
                        baseData.setData(cacheBook);
                    }
                }
            } catch (Exception e1) {
                baseData.setCode(-1);
            }
        }
        // An IOException whose message is exactly "Canceled" posts nothing, so the listener gets
        // no reply for such a call.
        if (!"Canceled".equals(e.getMessage())) {
            postResponse(baseData);
        }
    }

    /**
     * The order matters. The URL must be rebuilt before createRequest reads builder.url, and
     * request must exist before it is enqueued.
     */
    public DataRequestWrapper(Builder builder) {
        // The path and query are appended only when a path was set. Without one, the headers are
        // never added to the URL.
        if (!TextUtils.isEmpty(builder.path)) {
            builder.url = buildUrl(builder);
        }
        if (builder.responseCallback != null) {
            this.responseRef = new WeakReference<>(builder.responseCallback);
        }
        this.dir = builder.dir;
        this.fileName = builder.mFileName;
        this.handler = builder.responseHandler;
        createRequest(builder);
        Listener listener = new Listener().setBuilder(builder);
        // The SENDWEIBO/REPLYWEIBO branch and the default branch enqueue the same Listener, so
        // only DOWNLORD is handled differently.
        if (builder.method == DataRequestMethod.DOWNLORD) {
            DownLordListener downLordListener = new DownLordListener().setBuilder(builder);
            OkHttpClientManager.addRequest(request, downLordListener);
        } else if (builder.method == DataRequestMethod.SENDWEIBO || builder.method == DataRequestMethod.REPLYWEIBO) {
            OkHttpClientManager.addRequest(request, listener);
        } else {
            OkHttpClientManager.addRequest(request, listener);
        }

    }

    /**
     * Chooses the body format by method and stores the result in the request field as well as
     * returning it. POST and any unlisted method both send the encrypted raw body.
     */
    public final Request createRequest(Builder builder) {
        switch (builder.method) {
            case POST_NORMAL:
                request = buildPostRequest(builder.url, builder.headers, builder.params, builder.tag);
                break;
            case SENDWEIBO:
                request = buildMultipartRequest(builder.url, toParamArray(builder.params), builder.files);
                break;
            case REPLYWEIBO:
                request = buildParamFormRequest(builder.url, toParamArray(builder.params), builder.tag);
                break;
            case DOWNLORD:
                request = buildDownloadRequest(builder.url, builder.dir, builder.responseHandler, builder.mFileName);
                break;
            case UPDATAIMG:
                request = buildImageUploadRequest(builder.url, toParamArray(builder.params), builder.files);
                break;
            // POST_TIME sends only the scrambled current time from buildTimeBody and ignores the
            // params.
            case POST_TIME:
                request = buildRawRequest(builder.url, buildTimeBody(), builder.tag);
                break;
            case POST:
                request = buildRawRequest(builder.url, buildEncryptedBody(builder.params), builder.tag);
                if (AdLogUtils.isDebug()) {
                    AdLogUtils.error("lalala - " + builder.url + " - " + new Gson().toJson(builder.params) + " - " + VersionUtils.getInfo(BaseApplication.appContext()));
                }
                break;
            default:
                request = buildRawRequest(builder.url, buildEncryptedBody(builder.params), builder.tag);
                break;
        }
        return request;
    }

    /**
     * Joins url, '/' and path, then a '?', then each header entry as key=value& with the last '&'
     * dropped. For example url "x", path "list" and headers {a=1} give "x/list?a=1". With no
     * headers, the trailing '?' stays.
     */
    public final String buildUrl(Builder builder) {
        StringBuilder builtUrl = new StringBuilder(builder.url);
        if (!TextUtils.isEmpty(builder.path)) {
            if (builtUrl.length() > 0 && builtUrl.charAt(builtUrl.length() - 1) != '/') {
                builtUrl.append('/');
            }
            builtUrl.append(builder.path);
            if (builtUrl.length() > 0 && builtUrl.charAt(builtUrl.length() - 1) != '?') {
                builtUrl.append('?');
            }
        }
        // The same headers map also becomes real HTTP headers in buildPostRequest for POST_NORMAL.
        if (builder.headers != null && builder.headers.size() > 0) {
            Map<String, Object> params = builder.headers;
            for (String key : params.keySet()) {
                builtUrl.append(key).append('=').append(params.get(key)).append('&');
            }
            int length = builtUrl.length();
            if (length > 0) {
                builtUrl.deleteCharAt(length - 1);
            }
        }
        return builtUrl.toString();
    }

    /**
     * Each param value is sent as String.valueOf(value) in a plain part. Every file is labelled
     * image/jpg whatever its actual type.
     */
    public final Request buildImageUploadRequest(String url, Param[] paramsArray, Map<String, File> files) {
        paramsArray = nonNullParams(paramsArray);
        MediaType mediaTypeJpg = MediaType.parse("image/jpg");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Param param : paramsArray) {
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"" + param.key + "\""),
                    RequestBody.create(null, String.valueOf(param.value)));
        }
        if (files != null) {
            RequestBody fileBody = null;
            for (String key : files.keySet()) {
                File file = files.get(key);
                fileBody = RequestBody.create(mediaTypeJpg, file);
                builder.addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"" + key + "\"; filename=\"" + file.getName() + "\""),
                        fileBody);
            }
        }

        MultipartBody multipartBody = builder.build();
        return new Request.Builder()
                .url(url)
                .post(multipartBody)
                .build();
    }

    /**
     * A null body becomes an empty array, so a request is always built. The content-type header is
     * set to "raw" explicitly.
     */
    public final Request buildRawRequest(String url, byte[] body, Object tag) {
        if (body == null) {
            body = new byte[]{};
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("raw"), body);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url).header("content-type", "raw").post(requestBody);
        if (tag != null) {
            requestBuilder.tag(tag);
        }
        return requestBuilder.build();
    }


    /**
     * Only the URL is used. The destination and the progress handler are read by DownLordListener
     * from the wrapper's fields.
     */
    public final Request buildDownloadRequest(String url, String dir, Handler handler, String fileName) {
        return new Request.Builder().url(url).build();
    }

    /**
     * The type is looked up from the file-name extension through URLConnection's table. Unknown
     * names fall back to application/octet-stream.
     */
    public final String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    /**
     * Returns true for empty text, for any text not starting with '[', and for "[]". It returns
     * false for a non-empty array and for text starting with '[' that fails to parse.
     */
    public final boolean isEmptyJsonArray(String s) {
        if (TextUtils.isEmpty(s)) {
            return true;
        }
        if (s.startsWith("[")) {
            try {
                JSONArray jsonArray = new JSONArray(s);
                if (jsonArray.length() == 0) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Keeps the map's iteration order. A null map gives an empty array.
     */
    public final Param[] toParamArray(Map<String, Object> params) {
        if (params == null) {
            return new Param[0];
        }
        int i = 0;
        Param[] array = new Param[params.size()];
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            array[i] = new Param(entry.getKey(), entry.getValue());
            i++;
        }
        return array;
    }

    /**
     * 超过 3072 个字符时循环截掉开头部分
     */
    public final void truncateString(String totalResp, String responseData) {
        int max = 3 * 1024;
        if (totalResp == null || totalResp.length() == 0)
            return;
        if (responseData == null || responseData.length() == 0)
            return;
        long dataLength = responseData.length();
        if (dataLength > max) {
            while (responseData.length() > max) {
                responseData = responseData.replace(responseData.substring(0, max), "");
            }
        }
    }

    /**
     * Unlike buildImageUploadRequest, this casts param values to String, so non-String values
     * throw ClassCastException. Each file's media type is guessed from its name.
     */
    public final Request buildMultipartRequest(String url, Param[] paramsArray, Map<String, File> files) {
        paramsArray = nonNullParams(paramsArray);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Param param : paramsArray) {
            builder.addFormDataPart(param.key, (String) param.value);
        }
        if (files != null) {
            RequestBody fileBody = null;
            for (String key : files.keySet()) {
                File file = files.get(key);
                String fileName = file.getName();
                fileBody = RequestBody.create(MediaType.parse(guessMimeType(fileName)), file);
                builder.addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"" + key + "\"; filename=\"" + fileName + "\""),
                        fileBody);
            }
        }

        MultipartBody multipartBody = builder.build();
        return new Request.Builder()
                .url(url)
                .post(multipartBody)
                .build();
    }

    public final byte[] buildEncryptedBody(Map<String, Object> params) {
        Map<String, Object> paramsClone = addCommonParams(params);
        // 给服务端传的字符串
        String paramsStr = JSONTools.parseMapToJson(paramsClone);
        // When the time difference is "e", local seconds are used. Otherwise the stored value is
        // parsed as a seconds offset and added to them.
        long time = "e".equals(ServiceProvider.getTimeDifference())
                ? (new Date().getTime() / 1000)
                : (new Date().getTime() / 1000 + Long.valueOf(ServiceProvider.getTimeDifference()));
        // Clamps the timestamp to at least 1000000000 so it always has at least ten digits.
        if (time < 1000000000) {
            time = 1000000000;
        }
        StringBuilder paramsBuilder;
        // The "e" case is marked by a literal "3" placed between the JSON and the timestamp.
        if ("e".equals(ServiceProvider.getTimeDifference())) {
            paramsBuilder = new StringBuilder(paramsStr).append("3").append(time);
        } else {
            paramsBuilder = new StringBuilder(paramsStr).append(time);
        }
        // Bytes are read as unsigned values 0 to 255 so the threshold test below sees values of
        // 128 and up, not negative ones.
        byte[] paramByteArray = paramsBuilder.toString().getBytes();
        char[] chars = new char[paramByteArray.length];
        for (int i = 0; i < paramByteArray.length; i++) {
            chars[i] = (char) (paramByteArray[i] & 0xff);
        }
        // 每 5 个字节切换一次偏移方向，再整体 Base64 编码
        int[] result = new int[paramsBuilder.toString().getBytes().length];
        int calm = 1;
        int flag = 0;
        // Positions run in groups of five with alternating sign: i = 0 to 4 add, 5 to 9 subtract,
        // and so on. For example 'a' (97) at i=0 gives 97+110+1=208, at i=6 it gives 97+110-2=205,
        // and a byte of 200 at any position gives 75.
        for (int i = 0; i < result.length; i++) {
            if (i % 5 == 0) {
                calm = flag % 2 == 0 ? 1 : -1;
                flag++;
            }
            if (chars[i] >= 127) {
                result[i] = chars[i] - 125;
            } else {
                result[i] = chars[i] + 110 + (i % 5 + 1) * calm;
            }
        }
        return convertToBase64(result);
    }

    /**
     * Base64-encodes the current epoch-seconds string, drops the last two bytes and swaps the two
     * halves of what remains.
     */
    public final byte[] buildTimeBody() {
        byte[] time = String.valueOf(new Date().getTime() / 1000).getBytes();
        byte[] base64Time = Base64.encode(time, Base64.NO_WRAP);
        // A ten-digit seconds value encodes to 16 Base64 bytes ending in two '=' padding bytes.
        // Those two are dropped, which leaves 14.
        int length = base64Time.length - 2;
        byte[] result = new byte[length];
        int firstPartIndex = length / 2;
        // With 14 bytes and half = 7, result[0..6] takes base64[7..13] and result[7..13] takes
        // base64[0..6].
        for (int j = 0; j < length; j++) {
            if (j < firstPartIndex) {
                result[j] = base64Time[firstPartIndex + j];
            } else {
                result[j] = base64Time[j - length / 2];
            }
        }
        return result;
    }

    /**
     * Works on a copy, so the caller's map keeps its "wkParams". The statistics entry is left out
     * of what is sent, and the version info, token and recommend switch are added to it.
     */
    public final Map<String, Object> addCommonParams(Map<String, Object> params) {
        Map<String, Object> paramsClone = new HashMap<>();
        paramsClone.putAll(params);
        paramsClone.remove("wkParams");
        // Without an application context, the version info is sent as an empty string rather than
        // being omitted.
        paramsClone.put(Constants.INFOKEY, BaseApplication.appContext() != null ? VersionUtils.getInfo(BaseApplication.appContext()) : "");
        paramsClone.put(Constants.TOKENKEY, ServiceProvider.getToken());
        paramsClone.put(Constants.P_RECOM, SPUtils.get("share_data", "recommend_switch", 1));
        return paramsClone;
    }

    /**
     * A null array is replaced by a single ("", "") pair. Entries with a null key or value are
     * skipped. Values must be Strings because of the cast.
     */
    public final Request buildParamFormRequest(String url, Param[] paramsArray, Object tag) {
        if (paramsArray == null) {
            paramsArray = new Param[]{new Param("", "")};
        }
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        for (Param param : paramsArray) {
            if (param.key != null && param.value != null) {
                formBodyBuilder.add(param.key, (String) param.value);
            }
        }
        FormBody requestBody = formBodyBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url).post(requestBody);
        if (tag != null) {
            requestBuilder.tag(tag);
        }
        return requestBuilder.build();


    }

    public final Param[] nonNullParams(Param[] params) {
        return params == null ? new Param[0] : params;
    }

    /**
     * The params map must not be null, and every value is sent by toString(). header() replaces
     * any earlier header of the same name rather than adding another.
     */
    public final Request buildPostRequest(String url, Map<String, Object> headers, Map<String, Object> params, Object tag) {

        FormBody.Builder builder = new FormBody.Builder();

        if (params.size() > 0) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                builder.add(param.getKey(), param.getValue().toString());
            }
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url).post(builder.build());
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, Object> header : headers.entrySet()) {
                requestBuilder.header(header.getKey(), header.getValue().toString());
            }
        }
        if (tag != null) {
            requestBuilder.tag(tag);
        }
        return requestBuilder.build();
    }

    /**
     * Every listener callback in this class goes through here, so the IDataResponse always runs on
     * the main looper, never on the OkHttp thread.
     */
    public final void postResponse(BaseData baseData) {
        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
        // The listener is taken now, while the finished request still holds it: read from the weak
        // reference on the main thread, it could be collected in between and the reply lost.
        IDataResponse response = responseRef == null ? null : responseRef.get();
        handler.post(() -> notifyListener(response, baseData));
    }

    /**
     * A key and value pair used to feed form and multipart builders in map order.
     */
    public static class Param {
        public String key;
        public Object value;

        public Param() {
        }

        public Param(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Mutable settings read once by the DataRequestWrapper constructor. The maps are stored by
     * reference, not copied, so the wrapper's removals show up in the caller's maps.
     */
    public static class Builder {
        public Object tag;
        public DataRequestMethod method;
        public String url;
        public String path;
        public Map<String, Object> headers;
        public Map<String, Object> params;
        public Map<String, File> files;
        public IDataResponse responseCallback;
        /**
         * Target of download progress messages. Only DOWNLORD requests use it.
         */
        public Handler responseHandler;
        /**
         * When true, a failed request falls back to the ACache entry for the same params.
         */
        public boolean useCache;
        public String dir;
        public String mFileName;
        /**
         * When true, each successful Listener reply body is written to the ACache under a key
         * built from the params.
         */
        public boolean cacheEnabled;
        /**
         * Gson target for the reply body. It is used only when the body's business code is 200,
         * and with null the raw string is delivered.
         */
        public Type type;

        public Builder(DataRequestMethod method, String url, IDataResponse responseCallback) {
            this.method = method;
            this.url = url;
            this.responseCallback = responseCallback;
        }

        /**
         * Building is what creates and enqueues the request, so call it only after all settings
         * are in place.
         */
        public DataRequestWrapper build() {
            return new DataRequestWrapper(this);
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder fileName(String fileName) {
            mFileName = fileName;
            return this;
        }

        public Builder dir(String dir) {
            this.dir = dir;
            return this;
        }

        public Builder header(Map<String, Object> headers) {
            this.headers = headers;
            return this;
        }

        public Builder param(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public Builder file(Map<String, File> files) {
            this.files = files;
            return this;
        }

        public Builder response(IDataResponse responseCallback) {
            this.responseCallback = responseCallback;
            return this;
        }

        public Builder handler(Handler responseHandler) {
            this.responseHandler = responseHandler;
            return this;
        }

        public Builder gCache(boolean useCache) {
            this.useCache = useCache;
            return this;
        }

        public Builder setCache(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public Builder type(Type type) {
            this.type = type;
            return this;
        }

        public Builder urlMethod(String path) {
            this.path = path;
            return this;
        }
    }

    /**
     * Selects the body format in createRequest. Only DOWNLORD changes which callback is used.
     */
    public enum DataRequestMethod {
        POST,//post 请求
        UPDATAIMG,//上传文件
        DOWNLORD, //下载文件
        SENDWEIBO,
        REPLYWEIBO,
        POST_TIME,
        POST_NORMAL;
    }
}
