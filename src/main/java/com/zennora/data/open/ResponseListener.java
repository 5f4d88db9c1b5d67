package com.zennora.data.open;

import com.zennora.open.net.http.WkResponse;

/**
 * Receives both success and error results, on the delivery handler's thread.
 */
public interface ResponseListener<T> {
    /**
     * Called when a response is received.
     */
    void onResponse(WkResponse<T> response);
}
