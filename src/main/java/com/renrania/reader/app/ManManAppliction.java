/*
 * Sets up the app process. It saves the instance, reads channel metadata, loads third-party keys
 * from ParamsNativeManager into Constants and static fields, and starts the image, logging and
 * network libraries. Third-party SDKs are started only when the stored is_agreement flag is true,
 * and initSdk checks that flag again and guards against running twice. It also keeps a static list
 * of activities used as a stack, login-gate helpers, and local push posting through a main-thread
 * handler. Lifecycle callbacks count started activities to track foreground state and open a
 * splash screen after a long stay in the background.
 */
package com.renrania.reader.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.bun.miitmdid.core.JLibrary;
import com.quatetor.sdk.api.ZMConfigOptions;
import com.quatetor.sdk.api.ZMDataSDKManager;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.activity.SplashHotActivity;
import com.renrania.reader.bean.PushDataRespBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.network.OkHttpClientManager;
import com.renrania.reader.nativelib.ParamsNativeManager;
import com.renrania.reader.nativelib.ThirdPartyEntity;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.utils.LocalPushUtils;
import com.renrania.reader.utils.LogCatHelper;
import com.renrania.reader.utils.UserUtils;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.zennora.data.open.WKData;
import com.zennora.lib_common.base.BaseApplication;
import com.zennora.lib_common.utils.SPUtils;
import com.zennora.lib_common.utils.Utils;
import com.zennora.module_ad.LianAdSdk;
import com.zennora.module_ad.manager.SplashCacheManager;
import com.zennora.openapi.WKConfig;
import com.zennora.openapi.common.WKPermissionConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ManManAppliction extends BaseApplication {

    /**
     * 微信平台的API
     */
    public static IWXAPI api;
    /**
     * QQ平台的API
     */
    public static Tencent mTencent;
    /**
     * 微博分享的API
     */
    public static IWeiboShareAPI mWeiboShareAPI;
    public static final int action_system_news = 100;
    public static final int action_comment_news = 110;
    public static final int action_community_new = 120;

    /**
     * 漫画详情
     */
    public static final int jump_item_comic = 1;
    /**
     * 专题
     */
    public static final int jump_topic = 2;
    /**
     * H5
     */
    public static final int jump_ad = 3;
    /**
     * 关注的
     */
    public static final int jump_attention = 4;
    /**
     * 推荐
     */
    public static final int jump_recommend = 5;

    /**
     * 热点首页
     */
    public static final int jump_selection_comic = 7;
    /**
     * 漫人漫圈分享
     */
    public static final int jump_community = 8;
    /**
     * 我的界面
     */
    public static final int jump_mine = 9;
    /**
     * 摇一摇
     */
    public static final int jump_shake = 10;
    /**
     * 空
     */
    public static final int jump_null = 0;

    public static final int jump_vip = 16;
    public static final int jump_vip_pay = 17;
    /**
     * 账号设置
     */
    public static final int jump_mine_account = 18;
    /**
     * 热点
     */
    public static final int jump_hot = 19;
    /**
     * 小说排行
     */
    public static final int jump_novel_rankings = 22;
    /**
     * 漫画排行
     */
    public static final int jump_comic_rankings = 23;
    /**
     * 小说作品
     */
    public static final int jump_novel_works = 24;
    /**
     * 书架小说
     */
    public static final int jump_bookrack_novel = 25;
    /**
     * 书架小说推荐
     */
    public static final int jump_bookrack_recommend = 26;
    /**
     * 点赞的
     */
    public static final int jump_community_status = 14;
    /**
     * 话题
     */
    public static final int jump_community_topic = 15;

    public static final int jump_selection_novel = 21;
    /**
     * 推送广播的类型
     */
    public static final int push_jump_comic = 1;
    public static final int push_jump_topic = 2;
    public static final int push_jump_novel_works = 3;
    public static final int push_jump_h5 = 4;
    public static final int push_jump_bookshelf_comic = 5;
    public static final int push_jump_h5_url = 2001;

    public static final int push_jump_keep_main = 1011;
    /**
     * Set at the start of onCreate; get() returns null before that.
     */
    public static ManManAppliction instance;
    /**
     * Bound to the main looper, so runnables posted from worker threads, such as in
     * sendLocalPushNotify, run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled by addActivities in call order, so the last entry is treated as the top activity. The
     * list is a plain ArrayList with no synchronization.
     */
    public static List<Activity> activities = new ArrayList<>();

    /**
     * These three values come from manifest meta-data in onCreate and feed initSdk, initTrackSdk
     * and UMConfigure.
     */
    public String channelId;
    public String appKey;
    public String messageSecret;
    /**
     * 是否已经初始化过SDK，防止重复初始化
     */
    public boolean sdkInitialized = false;

    /**
     * 当前在前台的activity的数量，用于判断应用是否在前后台切换
     */
    public int activityCount = 0;
    /**
     * 应用进入后台的时间戳，用于判断是否重新展示开屏页
     */
    public long lastBackgroundTime = 0;
    /**
     * 后台超时时间：1分钟 = 60000毫秒
     */
    public final long backgroundTimeoutMillis = 60000;
    
    /**
     * 标记是否在前台
     */
    public static boolean foreground;
    // WiFi SDK appId
    public static String WIFIKEY_APPID = "";
    // WiFi SDK MD5密钥
    public static String WIFIKEY_MD_5_KEY = "";
    // WiFi SDK 密钥
    public static String WIFIKEY_KEY = "";
    // WiFi SDK 加密IV
    public static String WIFIKEY_IV = "";

    @Override
    public void onCreate() {
        super.onCreate();
        //保存实例
        instance = this;

        // Runs right after the instance is saved, before any metadata or SDK work.
        Utils.getInstance().init(this);
        //开始时间
        Log.e("APP_TIME", new Date().getTime()+"");
        // Must come before initSdk and initTrackSdk, which read channelId.
        channelId = BaseActivity.getMeta(mContext, "UMENG_CHANNEL");
        appKey = BaseActivity.getMeta(mContext, "UMENG_APPKEY");
        messageSecret = BaseActivity.getMeta(mContext, "UMENG_MESSAGE_SECRET");
        new StringBuilder().append(channelId).append(" - ").append(appKey).append(" - ").append(messageSecret);
        
        // 修复Android 9+上WebView数据目录冲突问题
        fixWebViewDataDirectoryBug();
        
        // Registered before any activity can start, so activityCount counts from the first one.
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        // 统一初始化所有组件
        initComponents();

        // 预初始化友盟SDK
        UMConfigure.preInit(this, appKey, channelId);

        // When the flag is false, SDK setup is skipped here. initSdk checks the flag itself and
        // ignores repeat calls, so it can be called again later.
        if ((Boolean) SPUtils.get("share_data", "is_agreement", Boolean.FALSE)) {
            initSdk();
            // 初始化友盟SDK
            initUmengSDK();
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * 统一初始化所有组件
     */
    public final void initComponents() {
        // 初始化图片加载库
        ImageLoaderUtils.init(this);
        // 初始化并开始日志采集
        LogCatHelper.getInstance(mContext, null).start();
        // 初始化网络请求库
        OkHttpClientManager.init(this);

        // Done before the identifier resets and key loading below.
        initJLibrary();

        //重置OAID等标识
        SPUtils.putVaid("");
        // The stored identifiers are cleared at every start, and AppParamsImp.getOAID reads the
        // OAID from here.
        SPUtils.putOaid("");
        SPUtils.putAaid("");

        //QQ平台参数
        ThirdPartyEntity qqEntity = ParamsNativeManager.getQQEntity(new ThirdPartyEntity());
        // When the native lookup returns null, the Constants fields keep their current values; the
        // same holds for the WeChat and Weibo keys below.
        if (null != qqEntity) {
            Constants.QQ_APP_ID = qqEntity.appId;
            Constants.QQ_APP_KEY = qqEntity.appSecret;
        }

        //微信平台参数
        ThirdPartyEntity wxEntity = ParamsNativeManager.getWXEntity(new ThirdPartyEntity());
        if (null != wxEntity) {
            Constants.WX_APP_ID = wxEntity.appId;
            Constants.WX_APP_SECRET = wxEntity.appSecret;
        }

        //微博平台参数
        ThirdPartyEntity weiboEntity = ParamsNativeManager.getWeiboEntity(new ThirdPartyEntity());
        if (null != weiboEntity) {
            Constants.WEIBO_APP_KEY = weiboEntity.appId;
            Constants.WEIBO_APP_SECRET = weiboEntity.appSecret;
        }
        //WiFi SDK参数
        ThirdPartyEntity wifiEntity = ParamsNativeManager.getWifiEntity(new ThirdPartyEntity());
        // These fields feed WKConfig in initSdk, and they stay empty strings if no entity comes
        // back.
        if (null != wifiEntity){
            WIFIKEY_APPID = wifiEntity.appId;
            WIFIKEY_KEY = wifiEntity.appSecret;
            WIFIKEY_MD_5_KEY = wifiEntity.md5Key;
            WIFIKEY_IV = wifiEntity.keyIv;
        }
    }

    /**
     * 初始化JLibrary SDK（API 27及以上），忽略初始化异常
     */
    public final void initJLibrary() {
        // Only runs from API 27 up; any exception from InitEntry is swallowed, and startup
        // continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            try {
                JLibrary.InitEntry(this);
            } catch (Exception e) {
                // 忽略初始化异常
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only requests a collection after the framework's low-memory handling.
        System.gc();
    }

    /**
     * 静默初始化各个第三方平台的SDK信息
     */
    public void initSdk() {
        // The flag is set only after the agreement check passes, so an early call made before
        // agreement can succeed later.
        if (sdkInitialized) return;
        if (!(Boolean) SPUtils.get("share_data", "is_agreement", Boolean.FALSE)) {
            return;
        }
        sdkInitialized = true;



        // Depends on the WiFi keys loaded by initComponents and on channelId read in onCreate.
        WKConfig.build(this, WIFIKEY_APPID, WIFIKEY_KEY, WIFIKEY_IV, WIFIKEY_MD_5_KEY,
                channelId).init();

        WKData.setDebugMode(false);
        WKPermissionConfig.allowGrantIMEI(true);
        // 初始化自定义埋点SDK
        initTrackSdk();

        // These GlobalSetting switches set the ad SDK's privacy options: no install-status
        // collection, while the privacy strategy, Android ID and device ID are allowed.
        GlobalSetting.setEnableCollectAppInstallStatus(false);
        GlobalSetting.setAgreePrivacyStrategy(true);

        GlobalSetting.setAgreeReadAndroidId(true);
        GlobalSetting.setAgreeReadDeviceId(true);
        // Uses the static instance, which onCreate set before this can run.
        LianAdSdk.init(instance, channelId);

        // QQ SDK权限授权
        Tencent.setIsPermissionGranted(true);
    }

    /**
     * 获取当前进程名称
     */
    public final String getCurrentProcessName() {
        // Scans the running processes and keeps the name of the one whose pid matches this
        // process, or an empty string if none matches.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    /**
     * 修复Android 9+上WebView数据目录冲突问题
     * 解决多进程应用中WebView数据目录冲突问题
     */
    public void fixWebViewDataDirectoryBug() {
        // From API 28, WebView data directories cannot be shared between processes. Each non-main
        // process gets its own suffix, and the suffix must be set before that process creates a
        // WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 获取当前进程名
            String processName = getProcessName();
            // 如果不是主进程，修改WebView的数据目录后缀
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * 添加到集合中
     *
     * @param activity activity
     */
    public static void addActivities(Activity activity) {
        // Duplicates are not checked, so adding the same activity twice stores it twice.
        if (activities != null) {
            activities.add(activity);
        }
    }

    /**
     * 从集合中删除
     *
     * @param activity activity
     */
    public static void removeActivities(Activity activity) {
        if (activities == null || activities.isEmpty()) {
            return;
        }
        activities.remove(activity);
    }

    /**
     * finish所有的activity
     */
    public static void finishActvities() {
        try {
            // Calls finish on every listed activity but leaves the list unchanged, and any
            // Throwable is swallowed.
            if (!activities.isEmpty()) {
                for (Activity activity : activities) {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    public static ManManAppliction get() {
        return instance;
    }

    /**
     * 获取当前页面的activity
     *
     * @return activity
     */
    public static Activity getTopActivities() {
        if (activities == null || activities.isEmpty()) {
            return null;
        }
        // Returns the most recently added activity, or null when the list is empty.
        return activities.get(activities.size() - 1);
    }

    /**
     * On a logged-out user, opens the login screen and returns false, so callers should stop their
     * action.
     */
    public static boolean isLogin(Activity mContext) {
        if (!UserUtils.getIsLogin(mContext)) {
            Navigator.navigateToLoginActivity(mContext);
            return false;
        }
        return true;
    }

    /**
     * Casts the context to BaseActivity, so callers must pass a BaseActivity. jumpAction is passed
     * on to the login dialog.
     */
    public static boolean isLogin(Context mContext, int jumpAction) {
        if (!UserUtils.getIsLogin(mContext)) {
            Navigator.navigateToLoginDialogActivity((BaseActivity) mContext, jumpAction);
            return false;
        }
        return true;
    }

    /**
     * 初始化埋点SDK
     */
    public final void initTrackSdk() {
        // Builds the tracking SDK's config; it is called from initSdk only.
        ZMConfigOptions.Builder builder = new ZMConfigOptions.Builder(this);
        builder.setConfigUrl("http://track-config.example/openApi/trackShipmaster/v1/sdkConfigInfo/fetchConfig");//配置地址
        builder.setReportUrl("http://track-gateway.example/api/oceantunnel/v1/trackData/collect");//上报地址
        builder.setAppId("YOUR_TRACK_APP_ID");//appid
        // An empty or null channel is reported as "channel".
        builder.setChannelId(TextUtils.isEmpty(channelId) ? "channel" : channelId);//渠道号
        // Queued events are flushed every 15000 ms, which is 15 seconds.
        builder.setFlushTime(15000L);//上报时间间隔，单位毫秒
        builder.enableDebug(Boolean.FALSE);//关闭调试
        configTrackOptions(builder);
        // AppParamsImp provides the device values for the attributes enabled in
        // configTrackOptions.
        ZMDataSDKManager.getInstance().init(this, builder.build(), new AppParamsImp());
    }

    public static void configTrackOptions(ZMConfigOptions.Builder builder) {
        // Switches on each listed device attribute in the builder; it must run before
        // builder.build().
        builder.enableCarrier(true);
        builder.enableNetWorkTypeEnable(true);
        builder.enableBrand(true);
        builder.enableModel(true);
        builder.enableProduct(true);
        builder.enableManufactuer(true);
        builder.enableBoard(true);
        builder.enableCpuAbi(true);
        builder.enableDevice(true);
        builder.enableDisplay(true);
        builder.enableHost(true);
        builder.enableId(true);
        builder.enableTags(true);
        builder.enableType(true);
        builder.enableUser(true);
        builder.enableResolution(true);
        builder.enableOS(true);
        builder.enableOSVersion(true);
        builder.enableLanguage(true);
        builder.enableHardware(true);
        builder.enableFingerPrint(true);
        builder.enableTimeZone(true);
        builder.enableCpuCore(true);
        builder.enableMaxCpuHZ(true);
        builder.enableMemorySize(true);
        builder.enableIncremental(true);
        builder.enableRadio(true);
    }

    /**
     * 初始化友盟SDK
     */
    public void initUmengSDK() {
        // 初始化友盟SDK
        UMConfigure.init(this, appKey, channelId, UMConfigure.DEVICE_TYPE_PHONE, messageSecret);
    }

    @WorkerThread
    public void sendLocalPushNotify(Context context, PushDataRespBean pushDataRespBean) {
        // Assumes getData() is not null once the bean is. A delay of 0 posts at once, and any
        // other delay is passed to postDelayed in milliseconds, so 3000 shows the push after 3
        // seconds.
        if (pushDataRespBean != null && pushDataRespBean.getData().hasData()) {
            if (0 == pushDataRespBean.getData().getDelay()) {
                //即时提醒
                mainHandler.post(() -> showLocalPush(context, pushDataRespBean));
            } else {
                //延时提醒
                mainHandler.postDelayed(() -> showDelayedLocalPush(context, pushDataRespBean), pushDataRespBean.getData().getDelay());
            }
        }
    }

    /**
     * Both entry points start the same local push, whether immediate or delayed.
     */
    public static void showLocalPush(Context context, PushDataRespBean pushDataRespBean) {
        LocalPushUtils.startLocalPush(context, pushDataRespBean);
    }

    public static void showDelayedLocalPush(Context context, PushDataRespBean pushDataRespBean) {
        LocalPushUtils.startLocalPush(context, pushDataRespBean);
    }

    /**
     * Counts started and stopped activities to tell when the whole app enters or leaves the
     * background.
     */
    public Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {
        }

        /**
         * 监听Activity的开启和关闭.
         * 当应用从后台切换到前台启动时判断时长启动开屏页面
         * @param activity Activity
         */
        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            // 只有当应用从后台切换到前台（之前activityCount为0）时才检查超时
            if (activityCount == 0) {
                // A count of 0 means either the first launch or a return from the background. On
                // first launch lastBackgroundTime is 0, so no splash is shown.
                foreground = true;
                // 检查后台时间是否超过阈值，需要在Handler中执行以确保Activity已准备好
                if (lastBackgroundTime > 0) {
                    // For example, stopping at time T and restarting at T+90000 gives 90000, which
                    // is at least 60000, so the splash opens after 200 ms. A 30000 ms gap shows
                    // nothing.
                    long backgroundDuration = System.currentTimeMillis() - lastBackgroundTime;
                    if (backgroundDuration >= backgroundTimeoutMillis) {
                        // 延迟一点时间再启动，确保当前Activity完全可见
                        mainHandler.postDelayed(() -> {
                            startSplashIfNeeded(activity);
                        }, 200);
                    }
                }
            }
            // Incremented after the check, so the check sees the count from before this start.
            activityCount++;
        }

        /**
         * 启动开屏页面（如果需要）
         */
        private void startSplashIfNeeded(Activity activity) {
            // 检查是否有广告配置
            if (SplashCacheManager.getInstance().isHasSplashConfig()) {
                // Shown only when splash config is cached; otherwise the return is silent.
                SplashHotActivity.startActivity(activity, "", "");
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            // When this reaches 0, no activity is visible, so the app is marked as in the
            // background.
            activityCount--;
            // 当所有Activity都停止时，记录后台时间
            if (activityCount == 0) {
                foreground = false;
                lastBackgroundTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            // 当最后一个Activity被销毁时，重置后台时间，避免误判
            if (activityCount <= 0) {
                // Clearing the timestamp once no activity is started means a relaunch after all
                // activities are destroyed is treated as a cold start, and no hot splash is shown.
                lastBackgroundTime = 0;
            }
        }
    };

    /**
     * 判断应用是否在前台（是否有Activity处于可见状态）
     * @return true表示应用在前台，false表示在后台
     */
    public static boolean isForeground() {
        // Reflects the static flag set by the lifecycle callbacks, which is false until the first
        // activity starts.
        return foreground;
    }
}
