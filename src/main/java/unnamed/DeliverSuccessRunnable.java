/*
 * Holds a response as an untyped Object, together with its callback, so that onResponse runs on
 * whichever thread posts this runnable.
 */
package unnamed;

import com.renrania.reader.net.OkHttpClientManager;

/**
 * Hands a result to the callback on the main thread.
 */
public class DeliverSuccessRunnable implements Runnable {
    private final OkHttpClientManager.ResultCallback callback;
    private final Object response;

    public DeliverSuccessRunnable(OkHttpClientManager manager, OkHttpClientManager.ResultCallback callback, Object response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        // A null callback drops the result silently.
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
