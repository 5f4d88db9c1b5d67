/*
 * Wraps one shared OkHttpClient behind static helpers for GET, form POST, DELETE, multipart upload
 * and download calls. Every request built here, except downloads, carries three headers: the token
 * from NetConfig, the current time in milliseconds, and the MD5.md5s value of token + time +
 * "_token". That same time is also stored in lastRequestTime. The public static request methods
 * fetch the lazily created singleton and forward to private execute* methods, which block and
 * return the Response, or to enqueue* methods, which hand the call to OkHttp's dispatcher with a
 * RequestCallback or DownloadCallback. Results go to the caller's ResultCallback through
 * deliverSuccess and deliverFailure, which post to a Handler on the main looper.
 */
package com.renrania.reader.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.renrania.reader.utils.MD5;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.DownloadCallback;
import unnamed.RequestCallback;
import unnamed.DeliverFailureRunnable;
import unnamed.DeliverSuccessRunnable;

public class OkHttpClientManager
{
    private static final String TAG = "OkHttpClientManager";
    private Context context;
    private static final String SESSION_ID_COOKIE = "JSESSIONID";
    private static final String SET_COOKIE_HEADER = "Set-Cookie";
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully constructed
     * manager to other threads.
     */
    private static volatile OkHttpClientManager instance;
    private OkHttpClient client;
    private Handler mainHandler;
    private Gson gson;
    private Map<String, String> extraHeaders = new HashMap<>();

    // 这里自己定义一个时间
    long lastRequestTime = 0;

    /**
     * Static bridges that let code outside this class reach the private gson field. The three
     * methods below do the same for context and for the main-thread delivery methods.
     */
    public static Gson getGson(OkHttpClientManager manager) {
        return manager.gson;
    }

    public static void notifyFailure(OkHttpClientManager manager, Request request, Exception ex, ResultCallback callback) {
        manager.deliverFailure(request, ex, callback);
    }

    public static void notifySuccess(OkHttpClientManager manager, Object obj, ResultCallback callback) {
        manager.deliverSuccess(obj, callback);
    }

    public static Context getContext(OkHttpClientManager manager) {
        return manager.context;
    }

    /**
     * Timeouts are 10 s to connect, 10 s to write and 30 s to read. The CookieManager has a null
     * store, so it uses the default in-memory store, and ACCEPT_ORIGINAL_SERVER keeps cookies only
     * from the host that set them; cookies therefore carry over between calls on this shared
     * client for the life of the process. The Handler is bound to the main looper so results can
     * be posted to the UI thread.
     */
    private OkHttpClientManager(Context context)
    {
        client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setWriteTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        mainHandler = new Handler(Looper.getMainLooper());
        gson = new Gson();
        this.context = context;
    }

    /**
     * The unsynchronized check skips the lock once the instance exists. The second check inside
     * the lock stops two threads that both saw null from each building a manager. Only the context
     * from the first call is kept; contexts passed later are ignored.
     */
    public static OkHttpClientManager getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (OkHttpClientManager.class)
            {
                if (instance == null)
                {
                    instance = new OkHttpClientManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Blocks the calling thread until the response arrives, so on Android it must not run on the
     * main thread. The secret header uses the same requestTime as the time header: for a time of
     * 1000 it is the MD5.md5s value of token + "1000" + "_token".
     */
    private Response executeGet(String url) throws IOException
    {
        long requestTime = System.currentTimeMillis();
        lastRequestTime = requestTime;
        Request request = new Request.Builder()
                .url(url)
                .header("X-API-APP-TOKEN", NetConfig.getToken(context))
                .addHeader("X-API-APP-TIME",String.valueOf(requestTime))
                .addHeader("X-API-APP-SECRET", MD5.md5s(NetConfig.getToken(context)+requestTime+"_token"))
                .build();
        return client.newCall(request).execute();
    }

    /**
     * string() reads the whole body into memory and closes it, so the caller gets text and no
     * Response to close.
     */
    private String executeGetString(String url) throws IOException
    {
        return executeGet(url).body().string();
    }

    /**
     * Signs the request exactly like executeGet, but queues the call on OkHttp's dispatcher; the
     * outcome reaches callback through enqueueRequest.
     */
    private void enqueueGet(String url, final ResultCallback callback)
    {
        long requestTime = System.currentTimeMillis();
        lastRequestTime = requestTime;
        Request request = new Request.Builder()
                .url(url)
                .header("X-API-APP-TOKEN", NetConfig.getToken(context))
                .addHeader("X-API-APP-TIME",String.valueOf(requestTime))
                .addHeader("X-API-APP-SECRET", MD5.md5s(NetConfig.getToken(context)+requestTime+"_token"))
                .build();
        enqueueRequest(callback, request);
    }

    /**
     * Blocking form POST; buildPostRequest supplies both the body and the signature headers.
     */
    private Response executePost(String url, Param... params) throws IOException
    {
        Request request = buildPostRequest(url, params);
        return client.newCall(request).execute();
    }

    private String executePostString(String url, Param... params) throws IOException
    {
        return executePost(url, params).body().string();
    }

    private void enqueuePost(String url, ResultCallback callback, Param... params)
    {
        Request request = buildPostRequest(url, params);
        enqueueRequest(callback, request);
    }

    /**
     * Map entries become Params in the map's iteration order. A null map gives an empty array,
     * which yields an empty form body.
     */
    private void enqueuePostMap(String url, ResultCallback callback, Map<String, String> map)
    {
        Request request = buildPostRequest(url, toParams(map));
        enqueueRequest(callback, request);
    }

    /**
     * Sends the map form-encoded in the body of a DELETE request, signed like the other builders.
     */
    private void enqueueDelete(String url , ResultCallback callback, Map<String, String> map) {
        Request request = buildDeleteRequest(url,toParams(map));
        enqueueRequest(callback, request);
    }

    private Response executeUpload(String url, File[] files, String[] fileKeys, Param... params) throws IOException
    {
        Request request = buildMultipartRequest(url, files, fileKeys, params);
        return client.newCall(request).execute();
    }

    /**
     * Passes null params, which validateParam turns into an empty array, so the body holds only
     * the single file part.
     */
    private Response executeSingleUpload(String url, File file, String fileKey) throws IOException
    {
        Request request = buildMultipartRequest(url, new File[]{file}, new String[]{fileKey}, null);
        return client.newCall(request).execute();
    }

    private Response executeSingleUploadWithParams(String url, File file, String fileKey, Param... params) throws IOException
    {
        Request request = buildMultipartRequest(url, new File[]{file}, new String[]{fileKey}, params);
        return client.newCall(request).execute();
    }

    /**
     * Asynchronous variants of the uploads above: the multipart request is built on the calling
     * thread, then queued through enqueueRequest.
     */
    private void enqueueUpload(String url, ResultCallback callback, File[] files, String[] fileKeys, Param... params) throws IOException
    {
        Request request = buildMultipartRequest(url, files, fileKeys, params);
        enqueueRequest(callback, request);
    }

    private void enqueueSingleUpload(String url, ResultCallback callback, File file, String fileKey) throws IOException
    {
        Request request = buildMultipartRequest(url, new File[]{file}, new String[]{fileKey}, null);
        enqueueRequest(callback, request);
    }

    private void enqueueSingleUploadWithParams(String url, ResultCallback callback, File file, String fileKey, Param... params) throws IOException
    {
        Request request = buildMultipartRequest(url, new File[]{file}, new String[]{fileKey}, params);
        enqueueRequest(callback, request);
    }

    /**
     * Plain GET without the signature headers. The destination directory and the caller's callback
     * are handed to DownloadCallback together with this manager.
     */
    private void enqueueDownload(String url, String destFileDir, ResultCallback callback)
    {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new DownloadCallback(this, callback, destFileDir));
    }

    private String fileNameOf(String url)
    {
        int idx = url.lastIndexOf("/");
        if (idx >= 0) {
            url = url.substring(idx + 1, url.length());
        }
        return url;
    }

    /**
     * Despite its name, this overload blocks: it returns the Response from executeGet on the
     * calling thread.
     */
    public static Response getAsyn(Context context,String url) throws IOException
    {
        return getInstance(context).executeGet(url);
    }

    /**
     * Also blocking; it returns the body as a string.
     */
    public static String getAsString(Context context,String url) throws IOException
    {
        return getInstance(context).executeGetString(url);
    }

    /**
     * The truly asynchronous GET; the result arrives later through callback.
     */
    public static void getAsyn(Context context,String url, ResultCallback callback)
    {
        getInstance(context).enqueueGet(url, callback);
    }

    /**
     * The postAsyn overloads choose the body from their arguments: Param varargs or a Map give a
     * form POST, and a File gives a multipart upload.
     */
    public static void postAsyn(Context context,String url, ResultCallback callback, Param... params)
    {
        getInstance(context).enqueuePost(url, callback, params);
    }

    public static void postAsyn(Context context,String url, ResultCallback callback, Map<String, String> map)
    {
        getInstance(context).enqueuePostMap(url, callback, map);
    }

    public static void deleteAsyn(Context context,String url,ResultCallback callback, Map<String ,String> map) {
        getInstance(context).enqueueDelete(url,callback,map);
    }

    public static void postAsyn(Context context,String url, ResultCallback callback, File file, String fileKey)
            throws IOException {
        getInstance(context).enqueueSingleUpload(url, callback, file, fileKey);
    }

    public static void postAsyn(Context context,String url, ResultCallback callback, File file, String fileKey, Param... params)
            throws IOException {
        getInstance(context).enqueueSingleUploadWithParams(url, callback, file, fileKey, params);
    }

    /**
     * The URL is fetched unsigned and the response is handled by DownloadCallback with destDir.
     */
    public static void downloadAsyn(Context context,String url, String destDir, ResultCallback callback)
    {
        getInstance(context).enqueueDownload(url, destDir, callback);
    }

    /**
     * Text params go in first as form-data parts with no content type, then one part per file.
     * fileKeys is read at the same index as files, so it needs at least as many entries. The body
     * is built before the time is taken, then signed like the other builders.
     */
    private Request buildMultipartRequest(String url, File[] files, String[] fileKeys, Param[] params) {
        params = validateParam(params);

        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (Param param : params) {
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"" + param.key + "\""),
                    RequestBody.create(null, param.value));
        }
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                String fileName = file.getName();
                // guessMimeType never returns null, so MediaType.parse always receives a type
                // string.
                RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(fileName)), file);
                builder.addPart(
                        Headers.of("Content-Disposition",
                                "form-data; name=\"" + fileKeys[i] + "\"; filename=\"" + fileName + "\""),
                        fileBody);
            }
        }

        RequestBody requestBody = builder.build();
        long requestTime = System.currentTimeMillis();
        lastRequestTime = requestTime;
        return new Request.Builder()
                .url(url)
                .header("X-API-APP-TOKEN", NetConfig.getToken(context))
                .addHeader("X-API-APP-TIME",String.valueOf(requestTime))
                .addHeader("X-API-APP-SECRET", MD5.md5s(NetConfig.getToken(context)+requestTime+"_token"))
                .post(requestBody)
                .build();
    }

    /**
     * Key/value pair for form and multipart bodies. Its fields are package-private, and the no-arg
     * constructor leaves both null; buildPostRequest skips such pairs.
     */
    public static class Param
    {
        public Param()
        {
        }

        public Param(String key, String value)
        {
            this.key = key;
            this.value = value;
        }

        String key;
        String value;
    }

    /**
     * Looks up a content type from the file name through the JDK's FileNameMap, for example
     * image/png for "a.png" when the table knows that extension. Unknown names fall back to
     * application/octet-stream.
     */
    private String guessMimeType(String path)
    {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null)
        {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    /**
     * Turns a null array into an empty one so the multipart loop can iterate without a null check.
     */
    private Param[] validateParam(Param[] params)
    {
        if (params == null)
            return new Param[0];
        else return params;
    }

    /**
     * The array is sized to map.size() and filled in entrySet order. Keys and values are copied as
     * they are, including nulls.
     */
    private Param[] toParams(Map<String, String> map)
    {
        if (map == null)
            return new Param[0];
        Param[] params = new Param[map.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : map.entrySet())
        {
            params[i++] = new Param(entry.getKey(), entry.getValue());
        }
        return params;
    }

    /**
     * Shared asynchronous path for GET, POST, DELETE and uploads. OkHttp runs the call on its own
     * threads and passes the outcome to a RequestCallback built with this manager and the caller's
     * callback.
     */
    private void enqueueRequest(final ResultCallback callback, Request request)
    {
        client.newCall(request).enqueue(new RequestCallback(this, callback));
    }

    /**
     * Posting to the main looper makes whatever DeliverFailureRunnable does with callback run on
     * the UI thread, after the main-thread message that is currently running.
     */
    private void deliverFailure(final Request request, final Exception e, final ResultCallback callback)
    {
        mainHandler.post(new DeliverFailureRunnable(this, callback, request, e));
    }


    /**
     * Same hand-off for a successful result: the runnable gets the callback and the response
     * object and runs on the main thread.
     */
    private void deliverSuccess(final Object response, final ResultCallback callback)
    {
        mainHandler.post(new DeliverSuccessRunnable(this, callback, response));
    }

    /**
     * A null params array is replaced by one pair of empty strings. Pairs with a null key or value
     * are skipped, so an all-null Param adds nothing to the form.
     */
    private Request buildPostRequest(String url, Param[] params)
    {
        if (params == null)
        {
            params = new Param[]{new Param("", "")};
        }
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Param param : params)
        {
            if (param.key != null && param.value != null)
            {
                builder.add(param.key, param.value);
            }
        }
        RequestBody requestBody = builder.build();
        long requestTime = System.currentTimeMillis();
        lastRequestTime = requestTime;
        return new Request.Builder()
                .url(url)
                .header("X-API-APP-TOKEN", NetConfig.getToken(context))
                .addHeader("X-API-APP-TIME",String.valueOf(requestTime))
                .addHeader("X-API-APP-SECRET", MD5.md5s(NetConfig.getToken(context)+requestTime+"_token"))
                .post(requestBody)
                .build();
    }

    /**
     * A null params array gives an empty form body. Every pair is added as given, and the body
     * goes out with the DELETE method.
     */
    private Request buildDeleteRequest(String url, Param[] params) {
        if (params == null)
        {
            params = new Param[]{};
        }
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Param param : params)
        {
            builder.add(param.key, param.value);
        }
        RequestBody requestBody = builder.build();

        long requestTime = System.currentTimeMillis();
        lastRequestTime = requestTime;
        return new Request.Builder()
                .method("DELETE", requestBody)
                .url(url)
                .header("X-API-APP-TOKEN", NetConfig.getToken(context))
                .addHeader("X-API-APP-TIME",String.valueOf(requestTime))
                .addHeader("X-API-APP-SECRET", MD5.md5s(NetConfig.getToken(context)+requestTime+"_token"))
                .build();
    }

    /**
     * Subclasses fix T directly, e.g. new ResultCallback<List<Item>>(){...}. The constructor reads
     * that argument reflectively and stores it in responseType.
     */
    public abstract static class ResultCallback<T>
    {
        public Type responseType;

        public ResultCallback()
        {
            responseType = resolveType(getClass());
        }

        /**
         * For an anonymous new ResultCallback<String>(){}, getGenericSuperclass is the
         * ParameterizedType ResultCallback<String>, so argument [0] is String. A raw subclass
         * returns a plain Class and throws "Missing type parameter.". T has to be bound by the
         * immediate subclass, because only its direct superclass is inspected.
         */
        static Type resolveType(Class<?> subclass) {
            Type type = subclass.getGenericSuperclass();
            if (type instanceof Class) {
                throw new RuntimeException("Missing type parameter.");
            }
            ParameterizedType parameterizedType = (ParameterizedType) type;
            type = parameterizedType.getActualTypeArguments()[0];

            // canonicalize converts JDK reflection types into Gson's equivalent type
            // implementations.
            return $Gson$Types.canonicalize(type);
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);

        /**
         * Optional hooks with empty default bodies; subclasses override only the ones they need.
         */
        public void onNoneData() {
        };

        public void noRegiter(){

        };

        /**
         * 微信反馈的数据
         */
        public void WXData(String response) {

        };
    }

}
