/*
 * Base for reporters that send to the UDID service. createParams fills a RequestParams from the
 * SdkConfig2 singleton, the UdidConfig params and the manager's dhid, and createModifiers lists
 * the request modifiers in a fixed order. The inner MacImeiAppender and UhidAppender copy device
 * identifiers from the UdidConfig params into a request body's extras.
 */
package com.zennora.open.udid;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseReporter extends BaseProvider {
    public Context context;

    public BaseReporter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public final List<RequestModifier> createModifiers() {
        List<RequestModifier> modifiers = new ArrayList<RequestModifier>();
        modifiers.add(new FirstModifier());
        modifiers.add(new UhidAppender());
        modifiers.add(new ThirdModifier());
        modifiers.add(new MacImeiAppender());
        modifiers.add(new FifthModifier());
        modifiers.add(new SixthModifier());
        modifiers.add(new LastModifier());
        return modifiers;
    }

    /**
     * UdidConfig.getParams() must be non-null here, since its channel ID is read without a check;
     * encryption, compression and signing all start off.
     */
    public final RequestParams createParams(String action) {
        RequestParams params = new RequestParams();
        params.context = this.context;
        params.serviceCode = "00500103";
        params.action = action;
        params.appId = SdkConfig2.getInstance().appId;
        params.appSecret = SdkConfig2.getInstance().appSecret;
        params.partnerId = SdkConfig2.getInstance().partnerId;
        params.partnerKey = SdkConfig2.getInstance().partnerKey;
        params.channelId = UdidConfig.getParams().getChannelId();
        params.encrypted = false;
        params.compressed = false;
        params.signed = false;
        params.sdkVersion = "2.1.6";
        params.dhid = UdidManager.InstanceHolder.getInstance().dhid;
        // The URL is derived from the service code and UdidConfig.checkProvider, and UdidReporter
        // falls back to its own URL when this one is empty.
        params.url = HttpRequest.buildUrl(params.serviceCode, UdidConfig.checkProvider);
        return params;
    }

    public final class MacImeiAppender implements RequestModifier {
        @Override
        public RequestBody2 apply(RequestBody2 body, RequestParams params) {
            body.extras.put("mac", UdidConfig.getParams().getMAC());
            body.extras.put("imei", UdidConfig.getParams().getIMEI());
            return body;
        }
    }

    public final class UhidAppender implements RequestModifier {
        private UhidAppender() {
        }

        @Override
        public RequestBody2 apply(RequestBody2 body, RequestParams params) {
            String uhid = UdidConfig.getParams().getUHID();

            // Only a non-empty UHID is added, so otherwise the extras carry no uhid key.
            if (!TextUtils.isEmpty(uhid)) {
                body.extras.put("uhid", uhid);
            }

            return body;
        }
    }
}
