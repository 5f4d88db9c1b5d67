/*
 * Static helpers that report analytics to two backends, WKData and MobclickAgent. Event counts and
 * resume/pause go to both, while named page start/end and error reports go to MobclickAgent only.
 * Start and end calls are matched by name, so each onResume needs an onPause with the same context
 * class, and each onPageStart an onPageEnd with the same name.
 */
package com.renrania.reader.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.zennora.data.open.WKData;

import java.util.Map;

public class StatisticalTools {
    /**
     * 统计计数
     */
    public static void eventCount(Context context, String eventId) {
        WKData.onEvent(eventId);
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * 统计计数
     */
    public static void eventValueCount(Context context, String eventId, Map<String, String> map, int durationOnEvent) {
        // The map goes to both backends; durationOnEvent is used only by MobclickAgent.
        WKData.onEvent(eventId, map);
        MobclickAgent.onEventValue(context, eventId, map, durationOnEvent);
    }

    /**
     * 统计计数.
     * 屏幕加载数量，页面打开数
     */
    public static void onResume(Context context) {
        if (context == null) {
            return;
        }
        // WKData identifies the page by the context's fully qualified class name, so onPause
        // derives the same name to close it.
        final String name = context.getClass().getName();
        WKData.onPageStart(name);
        MobclickAgent.onResume(context);
    }

    /**
     * 统计计数
     * 屏幕关闭数量，页面关闭数
     */
    public static void onPause(final Context context) {
        if (context == null) {
            return;
        }
        final String name = context.getClass().getName();
        WKData.onPageEnd(name);
        MobclickAgent.onPause(context);
    }


    /**
     * 统计计数
     * 两个方法是统计pv访问量的
     */
    public static void onPageStart(String pageName) {
        // Null or empty names are ignored rather than reported.
        if (android.text.TextUtils.isEmpty(pageName)) {
            return;
        }
        MobclickAgent.onPageStart(pageName);
    }

    /**
     * 统计计数
     */
    public static void onPageEnd(String pageName) {
        if (android.text.TextUtils.isEmpty(pageName)) {
            return;
        }
        MobclickAgent.onPageEnd(pageName);
    }

    public static void sendError(Context context, String ex){
        MobclickAgent.reportError(context, ex);
    }
}
