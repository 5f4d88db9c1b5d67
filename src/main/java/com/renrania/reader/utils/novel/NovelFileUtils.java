package com.renrania.reader.utils.novel;

import android.content.Context;

import com.zennora.lib_common.base.BaseApplication;

import java.io.File;

public class NovelFileUtils {
    /**
     * Downloaded chapters: BOOK_CACHE_PATH + novelId + "/" + title + ".mm".
     */
    public static final String BOOK_CACHE_PATH = getExternalCachePath() + File.separator + "book_cache" + File.separator;

    /**
     * The app's external cache dir, or its internal one when there is no external storage.
     */
    public static String getExternalCachePath() {
        Context context = BaseApplication.appContext();
        File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
    }
}
