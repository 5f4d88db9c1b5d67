package com.zennora.data.open;

import com.zennora.open.net.http.WkNetworkResponse;
import com.zennora.open.net.http.WkRequest;
import com.zennora.open.net.http.WkResponse;
import com.zennora.open.udid.Md5Utils;

import org.json.JSONObject;

/**
 * Asks the config url for the changes after the given version. The body names the app and is
 * signed with its key; the answer is a ConfigProtos.ConfigPayload.
 */
public final class ConfigRequest extends WkRequest {
    public ConfigRequest(String url, int version, String appId, String appKey, ResponseListener<ResponseData> listener) {
        this.url = url;
        this.method = 1;
        this.listener = listener;
        this.headers.put("Content-Type", "application/json");
        try {
            JSONObject json = new JSONObject();
            json.put("appId", appId);
            json.put("version", version);
            json.put("sign", Md5Utils.md5(appId + version + appKey));
            this.body = json.toString().getBytes("UTF-8");
        } catch (Exception e) {
            Logger.errorLogger.error(e);
        }
    }

    public final void submit() {
        RequestManager.getInstance().submit(this);
    }

    @Override
    public WkResponse<?> parseNetworkResponse(WkNetworkResponse response) {
        return WkResponse.success(new ResponseData(response.data));
    }
}
