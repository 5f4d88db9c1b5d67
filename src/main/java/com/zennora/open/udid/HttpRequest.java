package com.zennora.open.udid;

import com.zennora.data.open.HttpStatusException;
import com.zennora.open.net.WkNet;
import com.zennora.open.net.http.WkNetworkResponse;
import com.zennora.open.net.http.WkRequest;
import com.zennora.open.net.http.WkResponse;

import java.io.IOException;

/**
 * A report POST, run on the caller's thread.
 */
public final class HttpRequest {
    private final WkRequest request = new WkRequest() {
        @Override
        public WkResponse<?> parseNetworkResponse(WkNetworkResponse response) {
            return WkResponse.success(response.data);
        }
    };

    public HttpRequest(String url, byte[] body) {
        request.url = url;
        request.method = 1;
        request.body = body;
        request.headers.put("Content-Type", "application/json");
    }

    public static String buildUrl(String serviceCode, boolean test) {
        return (test ? "http://test.example/alps-mobileapi/fcompb.pgs" : "http://udid.example/alps/fcompb.pgs") + "?st=" + serviceCode;
    }

    /**
     * Success is HTTP 200; a failed status gives an unsuccessful response, no answer gives null.
     */
    public HttpResponse execute() {
        try {
            WkNetworkResponse response = WkNet.getCallFactory().newCall(request).execute();
            return new HttpResponse(response.statusCode == 200, response.data);
        } catch (HttpStatusException e) {
            return new HttpResponse(false, null);
        } catch (IOException e) {
            UdidLog.ErrorLog.log(e);
            return null;
        }
    }
}
