package com.zennora.data.open;

/**
 * Body of a successful config response: a ConfigProtos.ConfigPayload.
 */
public final class ResponseData {
    public final byte[] data;

    public ResponseData(byte[] data) {
        this.data = data;
    }
}
