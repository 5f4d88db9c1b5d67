package com.zennora.open.udid;

import android.util.Base64;

/**
 * Encrypts the payload with the module's AES key when the report is encrypted.
 */
public final class SixthModifier implements RequestModifier {
    @Override
    public RequestBody2 apply(RequestBody2 body, RequestParams params) {
        if (params.encrypted && body.payload != null) {
            String plain = Base64.encodeToString(body.payload, Base64.NO_WRAP);
            body.payload = AesUtils.encrypt(plain, UdidConfig.getAesKey(), UdidConfig.getAesIv()).getBytes();
        }
        return body;
    }
}
