/*
 * A process-wide singleton that runs each submitted WkRequest as a RequestTask. Tasks run on a
 * cached thread pool, and all results are posted to the main thread through one shared
 * ResponseDelivery. submit is synchronized, so the lazy re-creation of the executor or the
 * delivery can never happen twice at once.
 */
package com.zennora.data.open;

import android.os.Handler;
import android.os.Looper;

import com.zennora.open.net.http.WkRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Note：
 * http 管理器
 * （单例模式）
 */
public final class RequestManager {
    private final static RequestManager INSTANCE = new RequestManager();

    private ResponseDelivery responseDelivery;
    /**
     * A cached pool gives each request an idle thread or a new one, so concurrent requests do not
     * wait behind each other.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    private RequestManager() {
        responseDelivery = new ResponseDelivery(new Handler(Looper.getMainLooper()));
    }

    public synchronized void submit(WkRequest request) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }

        if (responseDelivery == null) {
            responseDelivery = new ResponseDelivery(new Handler(Looper.getMainLooper()));
        }

        executor.execute(new RequestTask(request, responseDelivery));
    }

    /**
     * 返回 http 管理器的实例
     */
    public static RequestManager getInstance() {
        return INSTANCE;
    }
}
