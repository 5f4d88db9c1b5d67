/*
 * Holds the device token for the older request layer and builds its endpoint URLs. The token sits
 * in the "net_config" preferences; setToken stores it and getToken reads it back. Each URL builder
 * in RequestUrl goes through url(), which puts "v2/" after ServiceProvider.HOST. Paged calls go
 * through list(), which adds the page, page size and type query. So every address changes with
 * HOST and with nothing else stored here.
 */
package com.renrania.reader.net;

import android.content.Context;

import com.renrania.reader.request.ServiceProvider;

/**
 * Token and URLs of the older request layer (OkHttpClientManager in this package). The token is
 * the one GetTokenService fetched for this device, kept in preferences; every URL is built on the
 * current server root, ServiceProvider.HOST.
 */
public class NetConfig {
    /**
     * Preferences file and key for the token; getToken and setToken must both use the same pair.
     */
    private static final String SP_NAME = "net_config";
    private static final String TOKEN = "token";

    /**
     * Gives "" when no token has been saved yet, so callers test for emptiness, not null.
     */
    public static String getToken(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(TOKEN, "");
    }

    /**
     * apply() writes to disk in the background, but it updates the in-memory preferences at once,
     * so a getToken right after sees the new value.
     */
    public static void setToken(Context context, String token) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(TOKEN, token).apply();
    }

    /**
     * Each builder here returns a full address; the paged ones also carry page, per_page and type.
     */
    public static class RequestUrl {
        private static String url(String path) {
            // No separator is added between the root and "v2/", so HOST must end with a slash for
            // the address to be well formed.
            return ServiceProvider.HOST + "v2/" + path;
        }

        // page, per_page and a type/category filter, as every list call sends them.
        private static String list(String path, int page, int pageSize, int type) {
            // For example, list("apps", 2, 20, 0) gives HOST +
            // "v2/apps?page=2&per_page=20&type=0".
            return url(path) + "?page=" + page + "&per_page=" + pageSize + "&type=" + type;
        }

        public static String getTokeUrl(String deviceId) {
            // The device_id query is part of the path handed to url(), so it follows "v2/token".
            return url("token?device_id=" + deviceId);
        }

        public static String appRecList(int page, int pageSize, int category) {
            // The category is sent as the type parameter.
            return list("apps", page, pageSize, category);
        }

        public static String attentionTopic(int page, int pageSize, int type) {
            return list("me/follow-topics", page, pageSize, type);
        }

        public static String collectionItemComic(int page, int pageSize, int type) {
            return list("me/favourite-comics", page, pageSize, type);
        }

        public static String getAttentionItemComicUrl(int page, int pageSize, int type) {
            return list("comics/following", page, pageSize, type);
        }

        public static String getRecommendItemComicUrl(int page, int pageSize, int type) {
            return list("comics/recommend", page, pageSize, type);
        }

        public static String discoveryBanner() {
            return url("discovery/banners");
        }

        public static String discoveryTopicList() {
            return url("discovery/columns");
        }

        public static String getComicArticle(String comicId) {
            return url("comics/" + comicId);
        }

        public static String getHotReply(String comicId, int page, int pageSize, int type) {
            return list("comics/" + comicId + "/comments/hot", page, pageSize, type);
        }

        public static String getNewReply(String comicId, int page, int pageSize, int type) {
            return list("comics/" + comicId + "/comments", page, pageSize, type);
        }

        /**
         * The sort value goes after the type, as "...&type=1&sort=2".
         */
        public static String getTopicData(String topicId, int page, int pageSize, int type, int sort) {
            return list("topics/" + topicId + "/comics", page, pageSize, type) + "&sort=" + sort;
        }

        public static String telfareLists(int page, int pageSize, int type) {
            // Paged list of "welfares"; the two builders below act on a single entry by id.
            return list("welfares", page, pageSize, type);
        }

        public static String telfareDownload(String welfareId) {
            return url("welfares/" + welfareId + "/download");
        }

        public static String telfareLike(String welfareId) {
            return url("welfares/" + welfareId + "/like");
        }

        public static String comicLike(String comicId) {
            return url("comics/" + comicId + "/like");
        }

        public static String comicFavourite(String comicId) {
            return url("comics/" + comicId + "/favourite");
        }

        public static String topicFollow(String topicId) {
            return url("topics/" + topicId + "/follow");
        }

        public static String reward(String comicId) {
            return url("comics/" + comicId + "/rewards");
        }

        public static String sendAvatar() {
            return url("users/avatar");
        }

        public static String sendRegisterInfo() {
            return url("users/register");
        }

        public static String sendDeviceToken() {
            return url("users/device-token");
        }
    }
}
