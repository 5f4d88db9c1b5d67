/*
 * Holds application-wide setup and shared state. onCreate stores the singleton, creates the static
 * activity list and reads the device id, then sets up sharing, push and the image pipeline in that
 * order. Activities join the list through add2Activities, and finishActvities finishes them all.
 * The push token is posted to the server only for a logged-in user. The image pipeline gets a
 * small-image disk cache under the app cache directory, a main disk cache on external storage, and
 * memory limits sized from the heap.
 */
package com.renrania.reader.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.renrania.reader.activity.LoginActivity;
import com.renrania.reader.net.NetConfig;
import com.renrania.reader.net.OkHttpClientManager;
import com.renrania.reader.utils.UserUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppNotificationClickHandler;
import unnamed.DeviceTokenCallback;
import unnamed.MemoryCacheParamsSupplier;

public class MyApplication extends Application {

    /**
     * 保存下载的图片
     */
    public static final String IMAGE_STORAGE_DIR = "/ManMan/Download/";
    /**
     * CACHE下载的文件
     */
    public static final String IMAGE_PIPELINE_CACHE_DIR = "ManMan/Cache";
    /**
     * 用来作为存放头像的临时文件
     */
    public static final String IMAGE_AVATAR_TEMP_DIR = "/ManMan/Avatar/";
    /**
     * CACHE小图文件
     */
    public static final String IMAGE_PIPELINE_SMALL_CACHE_DIR = "Small_Cache";
    /**
     * The main disk cache shrinks from 100 MB to 70 MB on low disk space and to 30 MB on very low
     * disk space.
     */
    public static final int MAX_DISK_CACHE_SIZE = 100 * ByteConstants.MB;
    public static final int MAX_DISK_CACHE_LOW_SIZE = 70 * ByteConstants.MB;
    public static final int MAX_DISK_CACHE_VERY_LOW_SIZE = 30 * ByteConstants.MB;
    /**
     * 最大内存
     */
    public static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    /**
     * 最大运存
     */
    public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;
    /**
     * 小图最大缓存
     */
    public static final int MAX_SMALL_DISK_CACHE_SIZE = 40 * ByteConstants.MB;
    /**
     * The small-image cache drops from 40 MB to 20 MB on low disk space and to 10 MB on very low
     * disk space.
     */
    public static final int MAX_SMALL_DISK_LOW_CACHE_SIZE = 20 * ByteConstants.MB;
    public static final int MAX_SMALL_DISK_VERY_LOW_CACHE_SIZE = 10 * ByteConstants.MB;
    public static int CURRENT_SDK_VERSION = Build.VERSION.SDK_INT;

    /**
     * 当前页面
     */
    public static List<Activity> activities;
    public static MyApplication myApplication;
    private static final int ZERO_VALUE = 0;
    private static final int TEN_VALUE = 10;
    private static final int TWENTY_VALUE = 20;

    /**
     * 内存分配参数。
     **/
    private MemoryCacheParams memoryCacheParams;

    /*获取*/
    public static MemoryCacheParams getMemoryCacheParams(MyApplication app) {
        return app.memoryCacheParams;
    }

    /**
     * Calls made before onCreate creates the list are dropped, and this class never removes
     * entries.
     */
    public static void add2Activities(Activity act) {
        if (activities != null) {
            activities.add(act);
        }
    }

    public static void finishActvities() {
        // Finished activities are not removed, so a later call calls finish on them again.
        if (activities.size() > ZERO_VALUE) {
            for (Activity act : activities) {
                if (act != null) {
                    act.finish();
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
        // Application.onCreate runs before any activity is created, so the list exists by the time
        // activities call add2Activities.
        activities = new ArrayList<Activity>();
        //获取手机设备号
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = tm.getDeviceId();

        // Push setup may post the device token, and Fresco must be initialized before any drawee
        // view is inflated.
        initShareService();
        setupPushAgent();
        initImagePipeline();
    }

    // 推送服务
    public static PushAgent mPushAgent;

    public static String deviceId;

    private void setupPushAgent() {
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        mPushAgent.enable();

        mPushAgent.setPushCheck(true);
        // clickHandler is a field initializer, so it already exists when onCreate reaches this
        // call.
        mPushAgent.setNotificationClickHandler(clickHandler);

        // The registration id can be null at startup, and then nothing is sent.
        registerDeviceToken(UmengRegistrar.getRegistrationId(this));
    }

    UmengNotificationClickHandler clickHandler = new AppNotificationClickHandler(this);

    private void registerDeviceToken(String token) {
        // The token is posted only when a user is logged in and a token exists; the server reply
        // goes to DeviceTokenCallback.
        if (UserUtils.getIsLogin(getApplicationContext()) && token != null) {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("device_token", token);
            OkHttpClientManager.postAsyn(getApplicationContext(), NetConfig.RequestUrl.sendDeviceToken(), new DeviceTokenCallback(this), maps);
        }
    }

    // 分享服务
    public static UMSocialService mController;

    private void initShareService() {
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        // 打印友盟SDK日志
        Log.LOG = true;
    }

    /**
     * 初始化磁盘缓存
     */
    private void initImagePipeline() {
        // The total and evictable sizes are both a quarter of the heap, while the entry counts and
        // single-image size are effectively unlimited.
        memoryCacheParams = new MemoryCacheParams(MAX_MEMORY_CACHE_SIZE, // 内存缓存中总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,                          // 内存缓存中图片的最大数量。
                MAX_MEMORY_CACHE_SIZE,                      // 内存缓存中准备清除的总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,                          // 内存缓存中准备清除的图片的最大数量。
                Integer.MAX_VALUE);                         // 内存缓存中单个图片的最大大小。

        // The supplier is given this application, whose memoryCacheParams has just been set above
        // and can be read through getMemoryCacheParams.
        MemoryCacheParamsSupplier memoryCacheParamsSupplier = new MemoryCacheParamsSupplier(this);

        DiskCacheConfig diskSmallCacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryPath(getApplicationContext().getApplicationContext().getCacheDir())
                .setBaseDirectoryName(IMAGE_PIPELINE_SMALL_CACHE_DIR)
                .setMaxCacheSize(MAX_SMALL_DISK_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(MAX_SMALL_DISK_LOW_CACHE_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_SMALL_DISK_VERY_LOW_CACHE_SIZE)
                .build();

        // The main cache lives in ManMan/Cache at the external storage root rather than in
        // app-private storage.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryPath(Environment.getExternalStorageDirectory().getAbsoluteFile())
                .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_LOW_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_VERY_LOW_SIZE)
                .build();
        ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(getApplicationContext())
                .setBitmapMemoryCacheParamsSupplier(memoryCacheParamsSupplier)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setSmallImageDiskCacheConfig(diskSmallCacheConfig);
        Fresco.initialize(getApplicationContext(), configBuilder.build());
    }


    /**
     * When no user is logged in, this opens the login screen and returns false, so callers should
     * stop their action on false.
     */
    public static boolean isLogin(Activity context) {
        boolean flag = true;
        if (!UserUtils.getIsLogin(context)) {
            LoginActivity.startActivity(context);
            flag = false;
        }
        return flag;
    }

}
