/*
 * Uploads an app list to the UDID service. send turns an AppInfoList into a one-element JSON array
 * body through buildRequest and buildBody, gets request params from BaseReporter.createParams,
 * runs the body through the modifiers in order and posts the payload with HttpRequest. buildBody
 * stores the app list, the pending packages and the device extras as JSON strings nested inside
 * the outer object, and buildExtra gathers build data and status flags for the ext field.
 */
package com.zennora.open.udid;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UdidReporter extends BaseReporter {
    public UdidReporter(Context context) {
        super(context);
    }

    public boolean send(AppInfoList appInfoList) {
        // A null list, or one with no apps, counts as success and nothing is sent.
        if (appInfoList != null && !appInfoList.appMap.isEmpty()) {
            RequestBody2 body = buildRequest(appInfoList);
            RequestParams params;
            if (body == null) {
                return false;
            }

            params = createParams("005147");

            // Apply all modifiers to the request body
            List<RequestModifier> modifiers = getModifiers();
            for (int i = 0, N = modifiers.size(); i < N; i++) {
                // Each modifier gets the body returned by the previous one, so modifiers later in
                // the list see the changes made by earlier ones.
                body = modifiers.get(i).apply(body, params);
            }

            byte[] bytes = body.payload;
            // When createParams left no URL, the request goes to one built from the same service
            // code with false as the second argument.
            HttpRequest request = TextUtils.isEmpty(params.url)
                    ? new HttpRequest(HttpRequest.buildUrl("00500103", false), bytes)
                    : new HttpRequest(params.url, bytes);
            HttpResponse response = request.execute();

            if (response == null) {
                return false;
            }

            return response.success;
        } else {
            return true;
        }
    }

    private RequestBody2 buildRequest(AppInfoList appInfoList) {
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = buildBody(appInfoList);
            jsonArray.put(jsonObject);
            return new RequestBody2(jsonArray);
        } catch (Exception e) {
            UdidLog.ErrorLog.report(e);
            return null;
        }
    }

    private JSONObject buildBody(AppInfoList appInfoList) throws JSONException {
        JSONObject body = new JSONObject();
        JSONArray appJsonArray = new JSONArray();

        for (AppInfo appInfo : appInfoList.appMap.values()) {
            JSONObject json = appInfo.toJson();
            appJsonArray.put(json);
        }

        // The array is stored as its string form, so the field holds JSON text rather than a
        // nested array; remain_list and ext follow the same pattern.
        body.put("app_list", appJsonArray.toString());

        List<String> pendingPackages = appInfoList.pendingPackages;

        // remain_list is left out entirely when there are no pending packages.
        if (pendingPackages != null && !pendingPackages.isEmpty()) {
            JSONArray pendingArray = new JSONArray();

            for (String packageName : appInfoList.pendingPackages) {
                pendingArray.put(packageName);
            }

            body.put("remain_list", pendingArray.toString());
        }

        body.put("pkg", PackageUtils.getPackageName(this.context));
        body.put("sdk_ver", "2.1.6");
        body.put("cts", "" + System.currentTimeMillis());
        // With no configured params the Android ID is null, and org.json's put with a null value
        // removes the key instead of storing null.
        body.put("aid", AndroidIdUtils.getAndroidId());
        body.put("os_ver", "" + android.os.Build.VERSION.SDK_INT);
        String ext = buildExtra(appInfoList);

        if (!TextUtils.isEmpty(ext)) {
            body.put("ext", ext);
        }

        return body;
    }

    private String buildExtra(AppInfoList appInfoList) {
        try {
            String screen = DeviceIdUtil.getScreenResolution(this.context);
            String model = android.os.Build.MODEL;
            String manufacturer = android.os.Build.MANUFACTURER;
            String fingerprint = android.os.Build.FINGERPRINT;
            long installTime = PackageUtils.getFirstInstallTime(this.context);
            JSONObject extra = new JSONObject();
            extra.put("screen", screen);
            extra.put("model", model);
            extra.put("manuf", manufacturer);
            extra.put("fp", fingerprint);
            extra.put("fit", installTime);
            extra.put("bt", android.os.Build.TIME);

            if (!TextUtils.isEmpty(appInfoList.oldAndroidId)) {
                extra.put("aido", appInfoList.oldAndroidId);
            }

            // Each flag is written as "1" only when its condition holds, so a missing key means
            // the default case: storage permission held, list uploadable, no failed entry.
            if (!PermissionUtils2.hasPermission(this.context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                extra.put("nosd", "1");
            }

            if (!appInfoList.uploadable) {
                extra.put("nosb", "1");
            }

            if (appInfoList.hasFailedEntry) {
                extra.put("sdfe", "1");
            }

            return extra.toString();
        } catch (Exception e) {
            UdidLog.ErrorLog.report(e);
            // An empty result makes buildBody skip the ext key.
            return "";
        }
    }
}
