/*
 * Turns each action into a URL from NetConfig.RequestUrl and sends it through OkHttpClientManager,
 * as an async POST to add or an async DELETE to remove. Each request gets a Result callback that
 * knows which of the two it was and maps success or error onto the matching listener method.
 */
package com.renrania.reader.net;

import android.content.Context;

import com.squareup.okhttp.Request;

import java.util.HashMap;

/**
 * Like, favourite, follow and welfare-like requests of the older screens. As in ServiceProvider,
 * one shared listener, set just before a request, receives its result.
 */
public class CommonInterface {
    /**
     * Static and shared by every caller; each setListener call overwrites it.
     */
    private static onResuleListener mListener;

    public static void setListener(onResuleListener listener) {
        mListener = listener;
    }

    public static void postLike(Context context, String comicId) {
        post(context, NetConfig.RequestUrl.comicLike(comicId));
    }

    public static void deleteLike(Context context, String comicId) {
        delete(context, NetConfig.RequestUrl.comicLike(comicId));
    }

    public static void postFavorite(Context context, String comicId) {
        post(context, NetConfig.RequestUrl.comicFavourite(comicId));
    }

    public static void deleteFavorite(Context context, String comicId) {
        delete(context, NetConfig.RequestUrl.comicFavourite(comicId));
    }

    public static void postFollow(Context context, String topicId) {
        post(context, NetConfig.RequestUrl.topicFollow(topicId));
    }

    public static void deleteFollow(Context context, String topicId) {
        delete(context, NetConfig.RequestUrl.topicFollow(topicId));
    }

    public static void postTelfareLike(Context context, String welfareId) {
        post(context, NetConfig.RequestUrl.telfareLike(welfareId));
    }

    public static void deleteTelfareLike(Context context, String welfareId) {
        delete(context, NetConfig.RequestUrl.telfareLike(welfareId));
    }

    private static void post(Context context, String url) {
        // Both helpers send an empty parameter map, so the id travels only in the URL.
        OkHttpClientManager.postAsyn(context, url, new Result(true), new HashMap<String, String>());
    }

    private static void delete(Context context, String url) {
        OkHttpClientManager.deleteAsyn(context, url, new Result(false), new HashMap<String, String>());
    }

    /**
     * Reports to the listener that was set when the request went out.
     */
    private static class Result extends OkHttpClientManager.ResultCallback<String> {
        private final boolean post;
        /**
         * Captured when the Result is built, which is when the request is sent, so a later
         * setListener does not redirect the answer of a request already in flight.
         */
        private final onResuleListener listener = mListener;

        Result(boolean post) {
            this.post = post;
        }

        @Override
        public void onError(Request request, Exception e) {
            // With no listener set at send time, the result is dropped silently.
            if (listener == null) return;
            // e.g. a failed postLike calls postFail, and a failed deleteLike calls deleteFail.
            if (post) listener.postFail();
            else listener.deleteFail();
        }

        @Override
        public void onResponse(String response) {
            if (listener == null) return;
            if (post) listener.postSuccess();
            else listener.deleteSuccess();
        }
    }

    public interface onResuleListener {
        void postSuccess();

        void deleteSuccess();

        void postFail();

        void deleteFail();
    }
}
