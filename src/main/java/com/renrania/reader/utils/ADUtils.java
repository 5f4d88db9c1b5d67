/*
 * Keeps the ad configuration as one Gson JSON string in the "gdt_ad" preferences under
 * "gdt_ad_data". saveAD writes that string, and every getter parses it again through getAD and
 * reads a single field. The getters return -1 when nothing is stored or the sub-object is missing,
 * except getFenceNum, which returns 0, and the bean getters, which return null. A separate
 * millisecond timestamp records the day the splash ad page was last opened.
 */
package com.renrania.reader.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.renrania.reader.bean.childbean.ADBean;
import com.zennora.lib_common.utils.SPUtils;

/**
 * 广点通广告工具类
 */

public class ADUtils {

    public static final String GDT_AD = "gdt_ad";
    public static final String GDT_AD_DATA = "gdt_ad_data";
    /**
     * Holds the millisecond time written by openToday and read by isToday.
     */
    public static final String GDT_AD_SCREEN = "gdt_ad_screen";//跳广告开屏页日期

    /**
     * Parses on each call, so a saveAD is seen by the next getter call. An empty or missing string
     * yields null.
     */
    public static ADBean getAD() {
        Gson gson = new Gson();
        String data = (String) SPUtils.get(GDT_AD, GDT_AD_DATA, "");
        if (!TextUtils.isEmpty(data)) {
            return gson.fromJson(data, ADBean.class);
        }
        return null;
    }

    public static int getADScreen() {
        ADBean adBean = getAD();
        if (adBean != null) return adBean.getScreen();
        return -1;
    }

    public static int getWorks() {
        ADBean adBean = getAD();
        if (adBean != null) return adBean.getWorks();
        return -1;
    }

    public static int getComicStatus() {
        ADBean adBean = getAD();
        if (adBean != null && adBean.getComic() != null) return adBean.getComic().getStatus();
        return -1;
    }

    public static int getComicNum() {
        ADBean adBean = getAD();
        if (adBean != null && adBean.getComic() != null) return adBean.getComic().getNum();
        return -1;
    }

    public static ADBean.ComicBean getComicBean() {
        ADBean adBean = getAD();
        if (adBean != null && adBean.getComic() != null) return adBean.getComic();
        return null;
    }

    public static int getIndexComicStatus() {
        ADBean adBean = getAD();
        if (adBean != null && adBean.getIndex_comic() != null) return adBean.getIndex_comic().getStatus();
        return -1;
    }

    public static int getIndexComicNum() {
        ADBean adBean = getAD();
        if (adBean != null && adBean.getIndex_comic() != null) return adBean.getIndex_comic().getNum();
        return -1;
    }

    public static int getGameStatus() {
        ADBean adBean = getAD();
        if (adBean != null && adBean.getGame() != null) return adBean.getGame().getStatus();
        return -1;
    }

    public static int getGameNum() {
        ADBean adBean = getAD();
        if (adBean != null && adBean.getGame() != null) return adBean.getGame().getNum();
        return -1;
    }

    public static int getHotListStatus() {
        ADBean adBean = getAD();
        if (adBean != null && adBean.getHot_list() != null) return adBean.getHot_list().getStatus();
        return -1;
    }

    public static int getHotListNum() {
        ADBean adBean = getAD();
        if (adBean != null && adBean.getHot_list() != null) return adBean.getHot_list().getNum();
        return -1;
    }

    public static int getNewListStatus() {
        ADBean adBean = getAD();
        if (adBean != null && adBean.getNew_list() != null) return adBean.getNew_list().getStatus();
        return -1;
    }

    public static int getNewListNum() {
        ADBean adBean = getAD();
        if (adBean != null && adBean.getNew_list() != null) return adBean.getNew_list().getNum();
        return -1;
    }

    public static int getFenceStatus() {
        ADBean adBean = getAD();
        if (adBean != null && adBean.getFence() != null) return adBean.getFence().getStatus();
        return -1;
    }

    /**
     * Unlike the other count getters, this one falls back to 0 rather than -1 when no fence data
     * exists.
     */
    public static int getFenceNum() {
        ADBean adBean = getAD();
        if (adBean != null && adBean.getFence() != null) return adBean.getFence().getNum();
        return 0;
    }

    public static ADBean.FenceBean getFence() {
        ADBean adBean = getAD();
        return adBean != null ? adBean.getFence() : null;
    }


    public static int getBannerStatus() {
        ADBean adBean = getAD();
        if (adBean != null && adBean.getBanner() != null) return adBean.getBanner().getStatus();
        return -1;
    }

    public static int getBannerNum() {
        ADBean adBean = getAD();
        if (adBean != null && adBean.getBanner() != null) return adBean.getBanner().getNum();
        return -1;
    }

    /**
     * Returns the comic_end value of the stored ad bean, or -1 when none is stored.
     */
    public static int getReadOverBanner() {
        ADBean adBean = getAD();
        if (adBean != null) return adBean.getComic_end();
        return -1;
    }

    /**
     * Replaces the whole stored JSON with the new bean. Fields absent from it read as missing
     * afterwards.
     */
    public static void saveAD(ADBean adBean) {
        Gson gson = new Gson();
        SPUtils.put(GDT_AD, GDT_AD_DATA, gson.toJson(adBean));
    }

    /**
     * The default is the current time, so with no timestamp stored this returns true, as if the
     * page had already been opened today.
     */
    public static boolean isToday() {
        if (TimeUtils.isToday((long) SPUtils.get(GDT_AD, GDT_AD_SCREEN, TimeUtils.getNowMills()))) {
            return true;
        }
        return false;
    }

    /**
     * Stamps the current time, so isToday stays true until the day changes.
     */
    public static void openToday() {
        SPUtils.put(GDT_AD, GDT_AD_SCREEN, TimeUtils.getNowMills());
    }
}
