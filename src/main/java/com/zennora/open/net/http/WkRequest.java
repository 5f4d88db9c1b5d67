package com.zennora.open.net.http;

import com.zennora.data.open.ResponseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP request and how to read its answer. Method codes: 0 GET, 1 POST, 2 PUT, 3 DELETE,
 * 4 HEAD, 5 OPTIONS, 6 TRACE, 7 PATCH; only 1, 2 and 7 carry the body.
 */
public abstract class WkRequest {
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};
    public String url;
    public int method;
    public Map<String, String> headers = new HashMap<>();
    public byte[] body;
    public int connectTimeout = 15000;
    public int readTimeout = 15000;
    public boolean enablePrintRequest;
    public boolean enablePrintResponse;
    public ResponseListener listener;

    public final String getMethodName() {
        return METHODS[method];
    }

    /**
     * Called on the request thread with a 2xx answer.
     */
    public abstract WkResponse<?> parseNetworkResponse(WkNetworkResponse response);
}
