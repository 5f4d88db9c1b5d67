/*
 * Sends request outcomes to the given Handler's thread, where the request's listener receives
 * them.
 */
package com.zennora.data.open;

import android.os.Handler;

import com.zennora.open.net.http.WkRequest;
import com.zennora.open.net.http.WkResponse;

import java.util.concurrent.Executor;

/**
 * Note： 
 * 服务端相应回调通知
 * 
 */

public final class ResponseDelivery {

    public final Executor executor;

    /**
     * Every execute call simply posts to the handler, so commands run in the order they were
     * posted, on that handler's looper thread.
     */
    public ResponseDelivery(final Handler handler) {
        this.executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }


    /**
     * The code is the HTTP status when the error is an HttpStatusException, and -1 otherwise. For
     * example, a 503 gives error(503, t), while a socket timeout gives error(-1, t).
     */
    public void deliverError(final WkRequest wkRequest, final Throwable t) {
        int code = -1;
        if (t instanceof HttpStatusException) {
            code = ((HttpStatusException) t).statusCode;
        }


        WkResponse<?> wkResponse = WkResponse.error(code, t);
        this.executor.execute(new DeliveryTask(wkRequest, wkResponse));
    }

    public static final class DeliveryTask<T> implements Runnable {
        private final WkRequest request;
        private final WkResponse<T> response;

        public DeliveryTask(final WkRequest request, final WkResponse<T> response) {
            this.request = request;
            this.response = response;
        }

        @Override
        public void run() {
            // The listener is read when the task runs; if it is null, the response is dropped
            // without any notice.
            final ResponseListener listener = request.listener;
            if (listener != null) {
                listener.onResponse(response);
            }
        }
    }
}
