/*
 * Runs on the IntentService worker thread for each start and uses preferences in "share_data" to
 * decide whether to wipe the image cache folder or warn the user that it is large. When
 * "clear_cache" is on (its default), it clears the folder and the ACache store only on the first
 * start of a new day with more than 200 MB cached. When it is off, it shows a toast once the size
 * reaches the "cache_size" threshold and then raises that threshold. Each run then records today's
 * date under "open_app_time", which makes later runs on the same day skip clearing.
 */
package com.renrania.reader.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.renrania.reader.datarequest.tool.ACache;
import com.renrania.reader.utils.DataCleanManager;
import com.renrania.reader.utils.DateUtils;
import com.renrania.reader.utils.ToastUtils;
import com.zennora.lib_common.base.BaseApplication;
import com.zennora.lib_common.utils.SPUtils;

import java.io.File;

/**
 * 清空缓存
 */
public class ClearDataService extends IntentService {
    /**
     * 缓存
     */
    public ACache cache;

    public ClearDataService() {
        super(ClearDataService.class.getSimpleName());
    }

    public static void startService(Context context) {
        Intent intent = new Intent(context, ClearDataService.class);
        context.startService(intent);
    }

    public static void stopService(Context context) {
        Intent intent = new Intent(context, ClearDataService.class);
        context.stopService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The store is opened under the same name DownloadingService uses, so clearCache empties
        // the store holding downloaded comic data and the saved download list.
        cache = ACache.get(this, "ManManDownloadCache");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // 用户设置了自动清空缓存
        if (((Boolean) SPUtils.get("share_data", "clear_cache", true))) {
            String nowDate = DateUtils.getDate();
            String lastOpenAppDate = (String) SPUtils.get("share_data", "open_app_time", "");
            // Example: with 250 MB cached and yesterday's date stored, the cache is cleared; a
            // second start today with the same 250 MB is not, because the date was saved below.
            // The strict > keeps exactly 200 MB.
            if (getCacheSize(this) > 200 && !nowDate.equals(lastOpenAppDate)) {
                clearCache();
            }
        } else {
            // Example: with the threshold at 200 and 230 MB cached, the toast shows and 300 is
            // stored, so the next toast needs 300 MB; clearCache puts the threshold back to 200.
            if (getCacheSize(this) >= ((Integer) SPUtils.get("share_data", "cache_size", 200))) {
                showCacheFullToast();
                SPUtils.put("share_data", "cache_size", ((Integer) SPUtils.get("share_data", "cache_size", 200)) + 100);
            }
        }

        // 存入当天时间
        if (!DateUtils.getDate().equals(SPUtils.get("share_data", "open_app_time", ""))) {
            // Written after the checks above so that they compare against the previously stored
            // date, not today's.
            SPUtils.put("share_data", "open_app_time",  DateUtils.getDate());
        }
    }


    /**
     * Both deletions run in doInBackground, and the threshold reset in onPostExecute happens only
     * after they have finished.
     */
    public final void clearCache() {
        new AsyncTask<String, String, String>() {

            @Override
            public String doInBackground(String... strings) {
                // 清除图片缓存
                DataCleanManager.deleteFolderFile(getCacheDir().getAbsolutePath() + File.separator + "ManMan", true);
                // 清除数据缓存
                getCache(ClearDataService.this).clear();
                return null;
            }

            @Override
            public void onPostExecute(String s) {
                super.onPostExecute(s);
                // 重置缓存大小阈值
                SPUtils.put("share_data", "cache_size", 200);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }
        }.execute();
    }

    public static ACache getCache(ClearDataService service) {
        return service.cache;
    }

    /**
     * Returns whole megabytes, truncated, so 1.9 MB reports 1. An error while measuring is logged
     * and reported as 0, which is below every threshold this class stores (200 or higher).
     */
    public final int getCacheSize(Context context) {
        File file = new File(context.getCacheDir().getAbsolutePath() + File.separator + "ManMan");
        long size = 0;
        try {
            size = DataCleanManager.getFolderSize(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) (size / 1024 / 1024);
    }

    /**
     * 主线程中弹出提示框
     */
    public final void showCacheFullToast() {
        // onHandleIntent runs on a worker thread, so the toast is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(BaseApplication.appContext(), "缓存占用有点大，可以在应用设置中清理一下哦~");
            }
        });
    }
}
