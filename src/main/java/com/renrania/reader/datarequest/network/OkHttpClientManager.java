/*
 * Keeps one shared OkHttp client with 18-second connect, write and read timeouts, and sends
 * requests through it. Requests are either queued with a callback or run synchronously to return
 * the body text. The client is static and every constructor call rebuilds it, so all calls use
 * whichever client was built last.
 */
package com.renrania.reader.datarequest.network;

import android.content.Context;

import com.renrania.reader.datarequest.tool.AssertDebug;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpClientManager {

    /**
     * Only read while the constructor builds the client, so later changes to this builder do not
     * reach that client.
     */
    public final  OkHttpClient.Builder builder ;
    public static volatile OkHttpClientManager instance = null;

    /**
     * Shared by all instances and overwritten by each constructor.
     */
    public static OkHttpClient client ;
    public OkHttpClientManager(Context context) {

        builder  = new OkHttpClient.Builder() ;
        builder.connectTimeout(18, TimeUnit.SECONDS);
        builder.writeTimeout(18, TimeUnit.SECONDS);
        builder.readTimeout(18,TimeUnit.SECONDS);
        OkHttpClientManager.client = builder.build() ;
    }

    public OkHttpClientManager() {

        builder  = new OkHttpClient.Builder() ;
        builder.connectTimeout(18, TimeUnit.SECONDS);
        builder.writeTimeout(18, TimeUnit.SECONDS);
        builder.readTimeout(18,TimeUnit.SECONDS);
        OkHttpClientManager.client = builder.build() ;

    }

    /**
     * 增加请求到okhttp中
     *
     * @param request
     * @param callback
     */
    public static void addRequest(Request request ,
                                         Callback callback ) {
        // Builds a client on first use if neither init nor getInstance has run yet, and the new
        // manager also becomes the singleton.
        if( null == OkHttpClientManager.client ){
            //如果没有进行初始化connect，则重新生成一个
            instance = new OkHttpClientManager() ;
        }
        AssertDebug.Assert( request );
        // enqueue returns at once, and OkHttp's dispatcher runs the call on its own threads and
        // then reports to the callback.
        client.newCall(request).enqueue(callback);
    }

    //添加get请求数据 根据 url 取 String
    public String getAsString( Context context ,
                              String url  ) throws IOException {
        // Goes through the singleton rather than this object, though both end up using the same
        // static client.
        return OkHttpClientManager.getInstance( context ).fetchString(url);
    }

    //取消所有okHttp请求
    public static void cancelAll(  ){
        // Cancels both queued and running calls on the shared client's dispatcher.
        client.dispatcher().cancelAll();
    }

    //构造 get请求数据 根据 url 取 String
    public final String fetchString(String url) throws IOException {
        Response response = executeUrl(url);
        try {
            return  response.body().string();
        }catch (Throwable throwable){
            throw new IOException(throwable);
        }
    }

    /**
     * 同步请求
     *
     * @param url 访问地址
     * @return 返回值
     * @throws IOException 异常
     */
    public final Response executeUrl(final String url) throws IOException {
        final Request request = new Request.Builder().url(url).build();
        // execute blocks the calling thread until the response arrives or the call fails.
        return client.newCall(request).execute();
    }

    //获取一个OkHttpClientManager 对象
    public static OkHttpClientManager getInstance(Context context) {
        // The field is volatile, so this unlocked check sees a fully built instance, and the
        // second check inside the lock stops two threads from both constructing one.
        if( null == instance ){
            synchronized ( OkHttpClientManager.class ){
                if( null == instance ){
                    instance = new OkHttpClientManager(context);
                }
            }
        }
        return instance ;
    }

    /**
     * 初始化配置
     */
    public static void init(Context context){
        //懒init
        if( instance == null ){
            instance = new OkHttpClientManager(context);
        }

    }

}
