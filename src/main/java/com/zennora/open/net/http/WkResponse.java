package com.zennora.open.net.http;

/**
 * Parsed result of a request, or its failure: code is the HTTP status, or -1.
 */
public final class WkResponse<T> {
    public final boolean isSuccess;
    public final T result;
    public final int code;
    public final Throwable error;

    private WkResponse(boolean isSuccess, T result, int code, Throwable error) {
        this.isSuccess = isSuccess;
        this.result = result;
        this.code = code;
        this.error = error;
    }

    public static <T> WkResponse<T> success(T result) {
        return new WkResponse<>(true, result, 200, null);
    }

    public static <T> WkResponse<T> error(int code, Throwable error) {
        return new WkResponse<>(false, null, code, error);
    }
}
