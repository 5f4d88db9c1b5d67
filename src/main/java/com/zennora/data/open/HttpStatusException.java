package com.zennora.data.open;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * the exception would be thrown when the http status is not 2xx
 */
public final class HttpStatusException extends IOException {
    /**
     * When thrown by HttpCall, statusCode is outside 200–299 and never -1; errMsg is null if the
     * error body could not be read.
     */
    public final int statusCode;
    public final String errMsg;
    public final Map<String, List<String>> headerFields;

    public HttpStatusException(int statusCode, String errMsg, Map<String, List<String>> headerFields) {
        this.statusCode = statusCode;
        this.errMsg = errMsg;
        this.headerFields = headerFields;
    }
}
