/*
 * Builds a map of analytics fields. The constructor fills the common fields from addCommonParams
 * and then adds a from_page value. Callers add event fields through chained setters that return
 * the same map. Each setter stores its value under a fixed key when EmptyUtils.isNotEmpty accepts
 * it and removes that key otherwise, so a later call can clear an earlier value. setClickShow maps
 * a numeric content type to the matching id setters.
 */
package com.renrania.reader.utils;

import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.request.ServiceProvider;
import com.zennora.lib_common.base.BaseApplication;
import com.zennora.lib_common.utils.PhoneUtils;
import com.zennora.lib_common.utils.SPUtils;

import java.util.Date;
import java.util.HashMap;

@SuppressWarnings("ALL")
public class WKParams extends HashMap {

    /**
     * Common fields go in first, and a null page is stored as "" rather than left out; setFromPage
     * can later replace or remove it. addCommonParams is final, so a subclass cannot override the
     * method this constructor calls.
     */
    public WKParams(String frompage) {
        addCommonParams();
        put("from_page", frompage == null ? "" : frompage);
    }

    /**
     * Type 1 treats resourceId as a chapter id and fromwhere as its comic id, type 2 sets only the
     * comic id and type 24 the novel id; any other type adds nothing.
     */
    public void setClickShow(int type, String resourceId, String fromwhere) {
        switch (type) {
            case 1:
                setComic_chapter_id(resourceId);
                setComic_id(fromwhere);
                break;
            case 2:
                setComic_id(resourceId);
                break;
            case 24:
                setNovel_id(resourceId);
                break;
        }
    }

    /**
     * 公共埋点字段
     */
    public final void addCommonParams() {
        // Server-adjusted time in seconds: the local epoch seconds plus the offset from
        // ServiceProvider, unless the offset is "e", in which case plain local seconds are used.
        // E.g. 1,000,000 seconds and an offset of "-5" give 999,995. An offset that is neither "e"
        // nor a number makes Long.valueOf throw.
        put("svr_time", !"e".equals(ServiceProvider.getTimeDifference()) ? ((new Date().getTime() / 1000) + Long.valueOf(ServiceProvider.getTimeDifference())) : new Date().getTime() / 1000);
        put("device_id", PhoneUtils.getAZId(BaseApplication.appContext()));
        put("version_name", VersionUtils.getAppVersionName(BaseApplication.appContext()));
        put("channel", BaseActivity.getMeta(BaseApplication.appContext(), "UMENG_CHANNEL"));
        // Defaults to 1 when no recommend_switch value is stored.
        put("personalized", SPUtils.get("share_data", "recommend_switch", 1));
        // Uses the same two-store lookup as UserUtils.getMMcode, falling back to the "mm_code"
        // store when "user_info" holds 0.
        put("manmancode", UserUtils.getMMcode());
    }

    /**
     * Every setter below follows this pattern: put a non-empty value, remove the key otherwise,
     * then return this for chaining.
     */
    public WKParams setComic_chapter_id(String comic_chapter_id) {
        if (EmptyUtils.isNotEmpty(comic_chapter_id)) {
            put("comic_chapter_id", comic_chapter_id);
        } else {
            remove("comic_chapter_id");
        }
        return this;
    }

    public WKParams setComic_id(String comic_id) {
        if (EmptyUtils.isNotEmpty(comic_id)) {
            put("comic_id", comic_id);
        } else {
            remove("comic_id");
        }
        return this;
    }

    public WKParams setNovel_chapter_id(String novel_chapter_id) {
        if (EmptyUtils.isNotEmpty(novel_chapter_id)) {
            put("novel_chapter_id", novel_chapter_id);
        } else {
            remove("novel_chapter_id");
        }
        return this;
    }

    public WKParams setNovel_id(String novel_id) {
        if (EmptyUtils.isNotEmpty(novel_id)) {
            put("novel_id", novel_id);
        } else {
            remove("novel_id");
        }
        return this;
    }

    public WKParams isReqSucc(Integer isReqSucc) {
        if (EmptyUtils.isNotEmpty(isReqSucc)) {
            put("isReqSucc", isReqSucc);
        } else {
            remove("isReqSucc");
        }
        return this;
    }

    public WKParams setResource_id(String resource_id) {
        if (EmptyUtils.isNotEmpty(resource_id)) {
            put("resource_id", resource_id);
        } else {
            remove("resource_id");
        }
        return this;
    }

    public WKParams setResource_module_number(int resource_module_number) {
        if (EmptyUtils.isNotEmpty(resource_module_number)) {
            put("resource_module_number", resource_module_number);
        } else {
            remove("resource_module_number");
        }
        return this;
    }

    public WKParams setEventName(String event_name) {
        if (EmptyUtils.isNotEmpty(event_name)) {
            put("event_name", event_name);
        } else {
            remove("event_name");
        }
        return this;
    }

    /**
     * Replaces the from_page written by the constructor, or removes it when the value is empty.
     */
    public WKParams setFromPage(Object from_page) {
        if (EmptyUtils.isNotEmpty(from_page)) {
            put("from_page", from_page);
        } else {
            remove("from_page");
        }
        return this;
    }

    public WKParams setFromComicId(Object from_comic_id) {
        if (EmptyUtils.isNotEmpty(from_comic_id)) {
            put("from_comic_id", from_comic_id);
        } else {
            remove("from_comic_id");
        }
        return this;
    }

    public WKParams setFromComicChapterId(Object from_comic_chapter_id) {
        if (EmptyUtils.isNotEmpty(from_comic_chapter_id)) {
            put("from_comic_chapter_id", from_comic_chapter_id);
        } else {
            remove("from_comic_chapter_id");
        }
        return this;
    }

    public WKParams setFromNovelId(Object from_novel_id) {
        if (EmptyUtils.isNotEmpty(from_novel_id)) {
            put("from_novel_id", from_novel_id);
        } else {
            remove("from_novel_id");
        }
        return this;
    }

    public WKParams setFromNovelChapterId(Object from_novel_chapter_id) {
        if (EmptyUtils.isNotEmpty(from_novel_chapter_id)) {
            put("from_novel_chapter_id", from_novel_chapter_id);
        } else {
            remove("from_novel_chapter_id");
        }
        return this;
    }

    public WKParams setFromComicCollection(Object from_comic_collection) {
        if (EmptyUtils.isNotEmpty(from_comic_collection)) {
            put("from_comic_collection", from_comic_collection);
        } else {
            remove("from_comic_collection");
        }
        return this;
    }

    public WKParams setFromNovelCollection(Object from_novel_collection) {
        if (EmptyUtils.isNotEmpty(from_novel_collection)) {
            put("from_novel_collection", from_novel_collection);
        } else {
            remove("from_novel_collection");
        }
        return this;
    }

    /**
     * The amount and the payment method are stored as the given objects, without conversion.
     */
    public WKParams setOrderAmount(Object order_amount) {
        if (EmptyUtils.isNotEmpty(order_amount)) {
            put("order_amount", order_amount);
        } else {
            remove("order_amount");
        }
        return this;
    }

    public WKParams setPayWay(Object pay_way) {
        if (EmptyUtils.isNotEmpty(pay_way)) {
            put("pay_way", pay_way);
        } else {
            remove("pay_way");
        }
        return this;
    }
}
