/*
 * Handles queued intents on the IntentService worker thread to cache comic data and download its
 * images. A download request collects the non-empty avatar, cover and content image URLs of a
 * comic list, caches each comic's detail as JSON, and saves the URL list with its count and date
 * under "DownloadCacheKey". It then starts a DownloadThread; a resume request starts the thread on
 * whatever list is already saved. The thread takes URLs one at a time from that list, and the
 * image loader's callbacks remove or requeue each URL, write the remaining list back and post a
 * DownloadEvent with the percentage. The static isPause flag gates the loop: the startService
 * overloads set it and stopService clears it.
 */
package com.renrania.reader.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.google.gson.Gson;
import com.renrania.reader.bean.ComicListBean;
import com.renrania.reader.bean.DownloadBean;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.bean.childbean.ImageBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.tool.ACache;
import com.renrania.reader.event.DownloadEvent;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 用来下载漫画的服务
 */
public class DownloadingService extends IntentService {
    /**
     * 缓存
     */
    public ACache cache;

    /**
     * 下载标志
     */
    public volatile boolean canDownload = true;

    /**
     * The bean the running thread loaded from the cache. The callbacks update its URL list and
     * write it back, so a later resume continues with what is left.
     */
    public DownloadBean downloadBean;

    /**
     * 下载任务开关标志
     */
    public static volatile boolean isPause = false;

    /**
     * The download thread started last. While it is alive no second one is started, as the two
     * would share canDownload, urls and downloadBean.
     */
    public static DownloadThread downloadThread;

    public static final String ACTION_FOO = "com.renrania.reader.service.action.FOO";
    public static final String ACTION_BAZ = "com.renrania.reader.service.action.BAZ";
    public static final String ACTION_DOWN = "com.renrania.reader.service.action.DOWN";
    public static final String ACTION_DOWN_R = "com.renrania.reader.service.action.DOWN.R";
    public static final String ACTION_COMIC_INFO = "com.renrania.reader.service.action.ComicInfo";
    public static final String EXTRA_PARAM1 = "com.renrania.reader.service.extra.PARAM1";
    public static final String EXTRA_PARAM2 = "com.renrania.reader.service.extra.PARAM2";
    public static final String EXTRA_PARAM = "com.renrania.reader.service.extra.PARAM";

    /**
     * Starts this service to perform action Foo with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionFoo(Context context, String param1, String param2) {
        Intent intent = new Intent(context, DownloadingService.class);
        intent.setAction(ACTION_FOO);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    public static void startActionBaz(Context context, ComicListBean comicListBean) {
        Intent intent = new Intent(context, DownloadingService.class);
        intent.setAction(ACTION_BAZ);
        intent.putExtra(EXTRA_PARAM, comicListBean);
        context.startService(intent);
    }

    /**
     * 根据漫画信息更新缓存
     *
     * @param context       the context
     * @param comicInfoBean the comic info bean
     */
    public static void startBySaveComicInfo(Context context, ComicInfoBean comicInfoBean) {
        Intent intent = new Intent(context, DownloadingService.class);
        intent.setAction(ACTION_COMIC_INFO);
        intent.putExtra(EXTRA_PARAM, comicInfoBean);
        context.startService(intent);
    }

    /**
     * 点击按钮立即下载，并设置下载状态为true
     *
     * @param context       the context
     * @param comicListBean the comic list bean
     */
    public static void startService(Context context, ComicListBean comicListBean) {
        Intent intent = new Intent(context, DownloadingService.class);
        intent.setAction(ACTION_DOWN);
        intent.putExtra(EXTRA_PARAM, comicListBean);
        // Set before the intent is queued, so a thread that is already looping keeps going and a
        // newly started one can enter its loop.
        isPause = true;
        context.startService(intent);
    }

    public static void startService(Context context) {
        Intent intent = new Intent(context, DownloadingService.class);
        intent.setAction(ACTION_DOWN_R);
        isPause = true;
        context.startService(intent);
    }

    public static void stopService(Context context) {
        // Clearing the flag makes the download loop exit at its next check.
        isPause = false;
        Intent intent = new Intent(context, DownloadingService.class);
        intent.setAction(ACTION_DOWN);
        context.stopService(intent);
    }


    public DownloadingService() {
        super(DownloadingService.class.getSimpleName());
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Actions run one at a time on the worker thread; a missing or unmatched action does
        // nothing.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_DOWN.equals(action)) {
                downloadComicList((ComicListBean) intent.getSerializableExtra(EXTRA_PARAM));
            } else if (ACTION_DOWN_R.equals(action)) {
                // Resumes from the list saved under "DownloadCacheKey", whether it was written by
                // an earlier download or by cacheComicList.
                startDownloadThread();
            } else if (ACTION_FOO.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                handleFoo(param1, param2);
            } else if (ACTION_BAZ.equals(action)) {
                cacheComicList((ComicListBean) intent.getSerializableExtra(EXTRA_PARAM));
            } else if (ACTION_COMIC_INFO.equals(action)) {
                saveCache((ComicInfoBean) intent.getSerializableExtra(EXTRA_PARAM));
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Same store name as in ClearDataService, so clearing there removes both the saved URL
        // list and the comic details stored here.
        cache = ACache.get(this, "ManManDownloadCache");
    }

    /**
     * 下载漫画
     *
     * @param comicListBean 漫画列表
     */
    public final void downloadComicList(ComicListBean comicListBean) {
        if (comicListBean == null) {
            return;
        }
        List<ComicInfoBean> dataList = comicListBean.getData();
        // getData is used without a null check, so the bean must carry a list; an empty list
        // stores nothing and starts no thread.
        if(dataList.size() == 0){
            return;
        }
        // Per comic the order is avatar, cover, then content images, and downloads follow that
        // order. URLs are not de-duplicated, so a repeated URL is fetched once per occurrence.
        List<String> urls = new ArrayList<>();
        for (ComicInfoBean comicInfoBean : dataList) {
            // 添加用户头像
            if (comicInfoBean.getAuthor() != null && !TextUtils.isEmpty(comicInfoBean.getAuthor().getAvatar())) {
                urls.add(comicInfoBean.getAuthor().getAvatar());
            }
            // 添加漫画封面
            if (!TextUtils.isEmpty(comicInfoBean.getCover_image_url())) {
                urls.add(comicInfoBean.getCover_image_url());
            }
            // 添加漫画内容数据
            List<ImageBean> contentES = comicInfoBean.getContent();
            for (ImageBean imageBean : contentES) {
                if (!TextUtils.isEmpty(imageBean.getU())) {
                    urls.add(imageBean.getU());
                }
            }
            // Each comic's detail is cached even when it adds no URLs.
            saveCache(comicInfoBean);
        }
        // count keeps the starting total, so the percentage can be worked out as URLs are removed.
        DownloadBean downloadBean = new DownloadBean();
        downloadBean.setUrls(urls);
        downloadBean.setCount(urls.size());
        downloadBean.setTime(DateUtils.getDate());
        // 缓存图片URL地址
        cache.put("DownloadCacheKey", downloadBean);
        //开始下载缓存到本地
        startDownloadThread();
    }

    /**
     * 缓存漫画
     *
     * @param comicListBean 漫画列表
     */
    public final void cacheComicList(ComicListBean comicListBean) {
        // Collects and saves exactly as downloadComicList does but stops after storing the list;
        // the images are fetched only when a later ACTION_DOWN or ACTION_DOWN_R starts the thread.
        if (comicListBean == null) {
            return;
        }
        List<ComicInfoBean> dataList = comicListBean.getData();
        if(dataList.size() == 0){
            return;
        }
        List<String> urls = new ArrayList<>();
        for (ComicInfoBean comicInfoBean : dataList) {
            // 添加用户头像
            if (comicInfoBean.getAuthor() != null && !TextUtils.isEmpty(comicInfoBean.getAuthor().getAvatar())) {
                urls.add(comicInfoBean.getAuthor().getAvatar());
            }
            // 添加漫画封面
            if (!TextUtils.isEmpty(comicInfoBean.getCover_image_url())) {
                urls.add(comicInfoBean.getCover_image_url());
            }
            // 添加漫画内容数据
            for (ImageBean imageBean : comicInfoBean.getContent()) {
                if (!TextUtils.isEmpty(imageBean.getU())) {
                    urls.add(imageBean.getU());
                }
            }
            saveCache(comicInfoBean);
        }
        DownloadBean downloadBean = new DownloadBean();
        downloadBean.setUrls(urls);
        downloadBean.setCount(urls.size());
        downloadBean.setTime(DateUtils.getDate());
        // 缓存图片URL地址
        cache.put("DownloadCacheKey", downloadBean);
    }

    /**
     * 缓存漫画
     *
     * @param comicInfoBean 漫画信息
     */
    public void saveCache(ComicInfoBean comicInfoBean) {
        // Wraps the comic in a BaseData with code 200 and the message shown, then serializes it
        // with Gson.
        BaseData comicInfoData = new BaseData<>();
        comicInfoData.setData(comicInfoBean);
        comicInfoData.setCode(200);
        comicInfoData.setMsg("缓存数据");
        Map params = new HashMap<>();
        // The key is built from a map of the comic-detail request action and the comic id, so each
        // comic has one entry and saving it again overwrites that entry.
        params.put(Constants.APIKEY, Constants.RequestAction.getComicDetail());
        params.put("comic_id", comicInfoBean.getId());
        String cacheKey = DataRequestTool.transMapToString(params);
        String cacheInfo = new Gson().toJson(comicInfoData);
        // 缓存漫画详情
        cache.put(cacheKey, cacheInfo);
    }

    /**
     * 下载图片的线程类，
     * 循环从urls中取第一个对象下载，下载成功后从urls中删除该对象。
     */
    public class DownloadThread extends Thread {
        /**
         * This downloads one image at a time. canDownload is cleared before each download and set
         * again in the success or failure callback, so the loop keeps re-checking until then.
         */
        public String currentUrl = null;
        public Context context;

        public DownloadThread(Context context) {
            this.context = context;
            // Resets the shared flag, so a new thread can proceed at once even if an earlier one
            // ended while still waiting for a callback.
            canDownload = true;
        }

        @Override
        public void run() {
            super.run();
            // The bean is loaded here rather than passed in, so the thread always works on the
            // last list written to the cache.
            downloadBean = (DownloadBean) getCache(DownloadingService.this).getAsObject("DownloadCacheKey");
            // With nothing saved, the thread ends at once and a later start can create a new one.
            if (downloadBean == null) return;
            // The callbacks below read and change this same list through getUrls.
            urls = downloadBean.getUrls();
            // Ends when isPause is cleared or the list is empty. Between downloads it keeps
            // looping until a callback sets canDownload back to true.
            while (isPause && getUrls(DownloadingService.this).size() > 0) {
                if (isCanDownload(DownloadingService.this)) {
                        /* 设置下载标志标志为 false*/
                    canDownload = false;
                    if (getUrls(DownloadingService.this).size() > 0) {
                        try {
                            // Always the head of the list. On success it is removed by value; on
                            // failure the head is removed by index.
                            currentUrl = (String) getUrls(DownloadingService.this).get(0);
                        }catch (Exception e){
                            // Posted if reading the head fails, reporting 100 percent and no
                            // pause.
                            EventBus.getDefault().post(new DownloadEvent().setPercentage(100).setPause(false));//全部下载完毕
                        }
                    } else {
                        // The callbacks change the list from another thread, so it may have
                        // emptied since the loop test; clearing isPause then ends the loop.
                        isPause = false;
                        continue;
                    }
                    // The request is asynchronous: this thread goes back to its loop, and the
                    // result arrives through one of the two callbacks below.
                    ImageLoaderUtils.downLoadImg(context, currentUrl, new BaseBitmapDataSubscriber() {
                        @Override
                        public void onNewResultImpl(Bitmap bitmap) {
                            // Both callbacks lock the class object, so their list edits and cache
                            // writes do not interleave with each other.
                            synchronized (DownloadingService.class) {
                                if (getUrls(DownloadingService.this).size() > 0) {
                                     /* 把当前的url从urls中移除 */
                                    getUrls(DownloadingService.this).remove(DownloadThread.this.getCurrentUrl());
                                     /* 设置下载标志标志为 true*/
                                    canDownload = true;
                                }
                                /* 更新urls */
                                downloadBean.setUrls(getUrls(DownloadingService.this));
                                getCache(DownloadingService.this).put("DownloadCacheKey", downloadBean);
                                // Example: a count of 50 with 10 URLs left gives (50 - 10) / 50 *
                                // 100 = 80.
                                int percent = (int) ((((float) downloadBean.getCount() - getUrls(DownloadingService.this).size()) / downloadBean.getCount()) * 100);
                                EventBus.getDefault().post(
                                        new DownloadEvent().setPercentage(percent).setPause(false));
                            }
                        }

                        @Override
                        public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                            synchronized (DownloadingService.class) {
                                EventBus.getDefault().post(
                                        new DownloadEvent().setPause(true));

                                // Removing the head and appending the current URL moves a failing
                                // first URL to the back: [a, b, c] becomes [b, c, a], so the
                                // others are tried before it again.
                                if (getUrls(DownloadingService.this).size() > 0) {
                                    getUrls(DownloadingService.this).remove(0);
                                }
                                /* 把当前的url重新加到urls末尾 */
                                getUrls(DownloadingService.this).add(DownloadThread.this.getCurrentUrl());
                                // Lets the loop go on to the next URL even after a failure.
                                canDownload = true;
                                 /* 更新urls */
                                downloadBean.setUrls(getUrls(DownloadingService.this));
                                getCache(DownloadingService.this).put("DownloadCacheKey", downloadBean);
                            }
                        }
                    });

                }
            }

        }

        public String getCurrentUrl() {
            return currentUrl;
        }
    }


    /**
     * Starts a download thread unless the one started last is still alive.
     */
    private void startDownloadThread() {
        // A thread that ended, because its list emptied or isPause was cleared, is replaced by a
        // new one that reloads the saved list.
        if (downloadThread == null || !downloadThread.isAlive()) {
            downloadThread = new DownloadThread(this);
            downloadThread.start();
        }
    }

    /**
     * Handle action Foo in the provided background thread with the provided
     * parameters.
     */
    public final void handleFoo(String param1, String param2) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * These static accessors let the inner thread and its callbacks reach the service's fields
     * through an explicit instance.
     */
    public static boolean isCanDownload(DownloadingService downloadingService) {
        return downloadingService.canDownload;
    }

    public static boolean setCanDownload(DownloadingService downloadingService, boolean b) {
        downloadingService.canDownload = b;
        return b;
    }

    public static DownloadBean getDownloadBean(DownloadingService downloadingService) {
        return downloadingService.downloadBean;
    }

    public static DownloadBean setDownloadBean(DownloadingService downloadingService, DownloadBean downloadBean) {
        downloadingService.downloadBean = downloadBean;
        return downloadBean;
    }

    public static ACache getCache(DownloadingService downloadingService) {
        return downloadingService.cache;
    }

    /**
     * Returns a raw List; the thread casts each element to String.
     */
    public static List getUrls(DownloadingService downloadingService) {
        return downloadingService.urls;
    }

    public static List setUrls(DownloadingService downloadingService, List urls) {
        downloadingService.urls = urls;
        return urls;
    }

    /**
     * Set by DownloadThread.run from the cached bean and shared by the loop and both callbacks.
     */
    public List<String> urls;
}
