/*
 * Raw answer of an HTTP exchange. It holds the status code, the body bytes and the header values
 * by name, all fixed when it is built.
 */
package com.zennora.open.net.http;

import java.util.List;
import java.util.Map;

public final class WkNetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, List<String>> headers;

    public WkNetworkResponse(int statusCode, byte[] data, Map<String, List<String>> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
