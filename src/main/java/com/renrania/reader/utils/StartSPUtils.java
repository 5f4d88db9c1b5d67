/*
 * Reads and writes four integer settings in the "start_table" store through SPUtils. Each getter
 * passes a default for the key: 1 for the community tab, the comic comment state and the popup
 * count, and 10 for the comic count.
 */
package com.renrania.reader.utils;

import com.zennora.lib_common.utils.SPUtils;

public class StartSPUtils {
    /**
     * Every key below is read and written in this one named table; changing the name means values
     * already written under the old name are no longer read.
     */
    public static final String TABLE_NAME = "start_table";
    public static final String NAME_COMIC_COMMENT = "comic_comment"; //是否评论漫画
    public static final String NAME_COMMUNITY_TAB = "community_tab";//是否有社区接入
    public static final String NAME_IMEI_POPUP_COUNT = "imei_popup_count"; //设备弹窗
    public static final String NAME_IMEI_COMIC_COUNT = "imei_comic_count";

    public static int getCommunityTabState() {
        // The cast unboxes the returned Object, so the stored value must be an Integer; any other
        // stored type throws ClassCastException.
        return (int) SPUtils.get(TABLE_NAME, NAME_COMMUNITY_TAB, 1);
    }

    public static void setCommunityTabState(int state) {
        SPUtils.put(TABLE_NAME, NAME_COMMUNITY_TAB, state);
    }

    public static int getComicCommentState() {
        return (int) SPUtils.get(TABLE_NAME, NAME_COMIC_COMMENT, 1);
    }

    public static void setComicCommentState(int state) {
        SPUtils.put(TABLE_NAME, NAME_COMIC_COMMENT, state);
    }

    public static int getImeiPopupCount() {
        return (int) SPUtils.get(TABLE_NAME, NAME_IMEI_POPUP_COUNT, 1);
    }


    public static void setImeiPopupCount(int count) {
        SPUtils.put(TABLE_NAME, NAME_IMEI_POPUP_COUNT, count);
    }

    public static int getImeiComicCount() {
        return (int) SPUtils.get(TABLE_NAME, NAME_IMEI_COMIC_COUNT, 10);
    }


    public static void setImeiComicCount(int count) {
        SPUtils.put(TABLE_NAME, NAME_IMEI_COMIC_COUNT, count);
    }
}
