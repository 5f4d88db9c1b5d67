/*
 * Forwards page and event tracking to WKData after dropping empty ids. It also builds event names
 * by wrapping a feature id in the "wxc_" prefix and a suffix constant. Each event method sends the
 * same tag and params first to WKData.onEvent and then to reportEvent. The name builders return
 * null for an empty feature id and otherwise give, for example, "wxc_home_open" from "home".
 */
package com.renrania.reader.utils;

import android.text.TextUtils;

import com.zennora.data.open.WKData;

/**
 * @description 统计工具
 */
public class StatisticalUtils {
    /**
     * Prefix shared by every generated name; each suffix constant below starts with an underscore,
     * which keeps the feature id separated.
     */
    public static final String WXC = "wxc_";
    public static final String MEET = "_meet";
    public static final String REQ = "_req";
    public static final String REQ_SUCC = "_req_succ";
    public static final String READ_REQ_SUCC = "_read_req_succ";
    public static final String REQ_ERROR = "_req_error";
    public static final String SHOW = "_show";
    public static final String ITEM_SHOW = "_item_show";
    public static final String CLICK = "_click";
    public static final String ITEM_CLICK = "_item_click";
    public static final String OPEN = "_open";
    public static final String CLOSE = "_close";
    public static final String TRACE = "_show_trace";


    /**
     * Null or empty ids are ignored, so a page start, like its matching onPageEnd, is sent only
     * when the id is present.
     */
    public static void onPageStart(String id) {
        if (TextUtils.isEmpty(id)) return;
        WKData.onPageStart(id);

    }

    public static void onPageEnd(String id) {
        if (TextUtils.isEmpty(id)) return;
        WKData.onPageEnd(id);
    }


    public static void eventOpen(String id) {
        if (TextUtils.isEmpty(id)) return;
        // The params carry the bare feature id while the event name is the built one; for "home"
        // the tag is "wxc_home_open".
        WKParams params = new WKParams(id);
        WKData.onEvent(openEventId(id), params);
        reportEvent(openEventId(id), params);
    }

    public static void eventShow(String id) {
        if (TextUtils.isEmpty(id)) return;
        WKParams params = new WKParams(id);
        WKData.onEvent(showEventId(id), params);
        reportEvent(showEventId(id), params);
    }

    public static void eventCount(String id, String infId) {
        if (TextUtils.isEmpty(id)) return;
        // The params wrap infId, not id, and id is sent as the event name unchanged, without
        // prefix or suffix.
        WKParams params = new WKParams(infId);
        WKData.onEvent(id, params);
        reportEvent(id, params);
    }

    public static void eventCount(String id, String infId, WKParams params) {
        if (TextUtils.isEmpty(id)) return;
        // A null params object is replaced by one built from infId; a non-null one is sent as
        // given, and infId is then ignored.
        if (params == null) params = new WKParams(infId);
        WKData.onEvent(id, params);
        reportEvent(id, params);
    }

    public static void eventValueCount(String id, WKParams params) {
        if (TextUtils.isEmpty(id)) return;
        // params goes through unchanged, including when it is null.
        WKData.onEvent(id, params);
        reportEvent(id, params);
    }


    public static String openEventId(String featureId) {
        // Returns null rather than a name when EmptyUtils reports the id empty, so a caller can
        // receive null instead of an event name.
        if (EmptyUtils.isEmpty(featureId)) return null;
        StringBuilder builder = new StringBuilder();
        builder.append(WXC).append(featureId).append(OPEN);
        return builder.toString();
    }

    public static String closeEventId(String featureId) {
        if (EmptyUtils.isEmpty(featureId)) return null;
        StringBuilder builder = new StringBuilder();
        builder.append(WXC).append(featureId).append(CLOSE);
        return builder.toString();
    }

    public static String meetEventId(String featureId) {
        if (EmptyUtils.isEmpty(featureId)) return null;
        StringBuilder builder = new StringBuilder();
        builder.append(WXC).append(featureId).append(MEET);
        return builder.toString();
    }

    public static String reqEventId(String featureId) {
        if (EmptyUtils.isEmpty(featureId)) return null;
        StringBuilder builder = new StringBuilder();
        builder.append(WXC).append(featureId).append(REQ);
        return builder.toString();
    }

    public static String reqSuccEventId(String featureId) {
        if (EmptyUtils.isEmpty(featureId)) return null;
        StringBuilder builder = new StringBuilder();
        builder.append(WXC).append(featureId).append(REQ_SUCC);
        return builder.toString();
    }

    public static String reqErrorEventId(String featureId) {
        if (EmptyUtils.isEmpty(featureId)) return null;
        StringBuilder builder = new StringBuilder();
        builder.append(WXC).append(featureId).append(REQ_ERROR);
        return builder.toString();
    }

    public static String showEventId(String featureId) {
        if (EmptyUtils.isEmpty(featureId)) return null;
        StringBuilder builder = new StringBuilder();
        builder.append(WXC).append(featureId).append(SHOW);
        return builder.toString();
    }

    public static String clickEventId(String featureId) {
        if (EmptyUtils.isEmpty(featureId)) return null;

        StringBuilder builder = new StringBuilder();
        builder.append(WXC).append(featureId).append(CLICK);
        return builder.toString();
    }

    public static String itemClickEventId(String featureId) {
        if (EmptyUtils.isEmpty(featureId)) return null;
        StringBuilder builder = new StringBuilder();
        builder.append(WXC).append(featureId).append(ITEM_CLICK);
        return builder.toString();
    }

    public static String itemShowEventId(String featureId) {
        if (EmptyUtils.isEmpty(featureId)) return null;
        StringBuilder builder = new StringBuilder();
        builder.append(WXC).append(featureId).append(ITEM_SHOW);
        return builder.toString();
    }

    /**
     * The suffix "_read_req_succ" gives names such as "wxc_home_read_req_succ", distinct from
     * reqSuccEventId's "wxc_home_req_succ".
     */
    public static String readReqSuccEventId(String featureId) {
        if (EmptyUtils.isEmpty(featureId)) return null;
        StringBuilder builder = new StringBuilder();
        builder.append(WXC).append(featureId).append(READ_REQ_SUCC);
        return builder.toString();
    }

    /**
     * Plain concatenation builds the same shape as the StringBuilder versions: "home" gives
     * "wxc_home_show_trace".
     */
    public static String traceEventId(String featureId) {
        if (EmptyUtils.isEmpty(featureId)) return null;
        return WXC + featureId + TRACE;
    }

    /**
     * Called after every WKData.onEvent in this class with the same tag and params.
     */
    public static void reportEvent(String tag, WKParams params) {
    }

}
