package com.zennora.open.udid;

public final class HttpResponse {
    public final boolean success;
    public final byte[] body;

    public HttpResponse(boolean success, byte[] body) {
        this.success = success;
        this.body = body;
    }
}
