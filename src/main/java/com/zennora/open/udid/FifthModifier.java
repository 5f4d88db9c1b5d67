/*
 * Turns a request body into payload bytes: the extras plus data as UTF-8 JSON, gzipped when the
 * params say the report is compressed. On any failure the error is reported and the body is
 * returned with its payload as it was.
 */
package com.zennora.open.udid;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

/**
 * Writes the extras and the data as one JSON object, gzipped when the report is compressed.
 */
public final class FifthModifier implements RequestModifier {
    @Override
    public RequestBody2 apply(RequestBody2 body, RequestParams params) {
        try {
            JSONObject json = new JSONObject(body.extras);
            json.put("data", body.data);
            byte[] bytes = json.toString().getBytes("UTF-8");
            if (params.compressed) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                gzip.write(bytes);
                // Closing finishes the gzip stream and writes its trailer, so the bytes in out are
                // complete only after this call.
                gzip.close();
                bytes = out.toByteArray();
            }
            body.payload = bytes;
        } catch (Exception e) {
            UdidLog.ErrorLog.report(e);
        }
        return body;
    }
}
