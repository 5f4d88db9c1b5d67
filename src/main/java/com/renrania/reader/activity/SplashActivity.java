/*
 * Runs the cold-start splash screen. onCreate reads an optional type/content pair from the intent
 * and checks the signature. It then either shows the privacy agreement dialogs (stored flag false)
 * or goes straight to onAgreed. onAgreed initialises SDKs, requests ad configuration without
 * waiting for it, and schedules the next step: the new-user guide after 300 ms when the user has
 * just agreed, otherwise timeoutTask after 200 ms. timeoutTask either hands type/content to
 * Navigator or shows a cached splash ad, backed by a 3-second fallback timer held in disposables.
 * Leaving starts the next screen and then calls finish, which clears that timer; the
 * onPause/onResume flags decide whether coming back from a clicked ad should leave.
 */
package com.renrania.reader.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.activity.newuserguide.NewUserGuideActivity;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.AdNetConfigBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.OaidEvent;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.service.StartDspService;
import com.renrania.reader.service.StartService;
import com.renrania.reader.utils.ADUtils;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.LogUtils;
import com.renrania.reader.utils.MiitHelper;
import com.renrania.reader.utils.PermissionUtil;
import com.renrania.reader.utils.ReportDataUtils;
import com.renrania.reader.utils.SignCheckUtil;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StatusBarUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.dialog.AgreementDialog;
import com.renrania.reader.views.dialog.AgreementReturnDialog2;
import com.zennora.lib_common.utils.SPUtils;
import com.zennora.module_ad.manager.SplashCacheManager;
import com.zennora.module_ad.utils.AdConfigHelper;
import com.zennora.module_ad.utils.AdLogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseActivity {
    /**
     * Milliseconds the fallback timer waits before going to MainActivity; with the 200 ms posting
     * delay, a launch with no ad shown leaves about 3.2 s after scheduling.
     */
    public static final int SPLASH_DELAY = 3000;
    /**
     * Deep-link pair from the launching intent; a non-empty type must parse as an int, because
     * timeoutTask passes it through Integer.parseInt.
     */
    public String type, content;
    public TextView skipView;
    public ViewGroup splashContainer;
    public View dialogShadow;
    /**
     * Set in onDestroy so the delayed timeoutTask can bail out if the activity died during its 200
     * ms wait.
     */
    public boolean destroyed = false;
    /**
     * True after a resume with no pause since; onPause clears it and onResume sets it as its last
     * step.
     */
    public boolean canJump = false;
    /**
     * Set by the ad click callback; together with paused it makes the return from the ad's landing
     * page leave the splash.
     */
    public boolean adClicked;
    public boolean paused;
    /**
     * Holds only the 3-second fallback timer; cleared when the ad starts showing and again in
     * finish.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Read from preferences in onCreate; empty counts as a first install in reportStartup.
     */
    public String appVersion;
    /**
     * True only when the user accepted the agreement during this launch; it selects the guide path
     * in scheduleSplashJump.
     */
    public boolean fromAgreement = false;
    /**
     * Posted 200 ms after onAgreed on a returning launch; first records which of two permissions
     * are granted, then picks a route from type.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (isDestroyed(SplashActivity.this)) return;
            if(PermissionUtil.isPermission(SplashActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                StatisticalUtils.eventValueCount("wxc_appstart_device_open",new WKParams("appstart"));
            } else {
                StatisticalUtils.eventValueCount("wxc_appstart_no_device_open",new WKParams("appstart"));
            }
            if(PermissionUtil.isPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                StatisticalUtils.eventValueCount("wxc_appstart_storage_open",new WKParams("appstart"));
            } else {
                StatisticalUtils.eventValueCount("wxc_appstart_no_storage_open",new WKParams("appstart"));
            }
            LogUtils.e("ReaderAd","页面启动 type:" + getType(SplashActivity.this) + " - " + ADUtils.getADScreen() + " - " + ADUtils.isToday());
            // Empty type is a normal launch: the timer and the ad race, and the first of timeout,
            // close or failure goes to MainActivity.
            if (TextUtils.isEmpty(getType(SplashActivity.this))) {
                setAdClicked(SplashActivity.this,false);
                Disposable delayDispose = Observable.just(1)
                        .delay(SPLASH_DELAY, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(a -> {
                            AdLogUtils.debug("splash TIME OVER!!");
                            jumpToMainFrom(SplashActivity.this,true);
                        });
                getDisposables(SplashActivity.this).add(delayDispose);
                // Weak references mean the ad manager does not itself keep the activity or its
                // container alive after the splash closes.
                SplashCacheManager.getInstance().showADWithHotStart(new WeakReference<>(SplashActivity.this),
                        new WeakReference<>(getSplashContainer(SplashActivity.this)), new SplashCacheManager.SplashAdCacheListener() {
                            @Override
                            public void onAdClose() {
                                AdLogUtils.debug("onAdClose");
                                jumpToMainFrom(SplashActivity.this,true);
                            }

                            @Override
                            public void onAdFailed(int code, String msg) {
                                AdLogUtils.debug("onAdFailed:" + code + " - " + msg);
                                // Failure is the only ad outcome that starts MainActivity with
                                // fromAd false; close and timeout pass true.
                                jumpToMainFrom(SplashActivity.this,false);
                            }

                            @Override
                            public void onShow() {
                                // Clearing the fallback timer lets a visible ad run past 3 s;
                                // after this only close, or a return after a click, leaves.
                                getDisposables(SplashActivity.this).clear();
                                AdLogUtils.debug("onShow");
                            }

                            @Override
                            public void onAdSuccess() {
                                AdLogUtils.debug("onAdSuccess");
                            }

                            @Override
                            public void onAdClick() {
                                AdLogUtils.debug("onAdClick");
                                // 广告点击后标记
                                setAdClicked(SplashActivity.this,true);
                            }
                        });
            } else {
                // A type such as "3" becomes action 3 and is passed with content to Navigator; no
                // ad is shown and the splash closes.
                Navigator.wapToActivityWithAction(SplashActivity.this, !TextUtils.isEmpty(getType(SplashActivity.this)) ? Integer.parseInt(getType(SplashActivity.this)) : 0, getContent(SplashActivity.this));
                SplashActivity.this.finish();
            }
        }
    };

    /**
     * These static helpers let the anonymous callbacks reach instance members through an explicit
     * SplashActivity argument.
     */
    public static void jumpToMainFrom(SplashActivity splashActivity, boolean fromAd) {
        splashActivity.jumpToMain(fromAd);
    }

    /**
     * 在合适的时机设置网络请求配置
     */
    public final AdConfigResponse adConfigResponse = new AdConfigResponse();

    /**
     * On success, hands the ad_conf section to AdConfigHelper; otherwise logs the message. Every
     * exception in the try, such as a failed cast or missing data, is caught and logged rather
     * than thrown to the caller.
     */
    public static class AdConfigResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {
            try {
                if (DataRequestTool.noError(ManManAppliction.getTopActivities(), data, false)) {
                    AdLogUtils.debug("request ad config: " + new Gson().toJson(data));
                    AdNetConfigBean adNetConfigBean = (AdNetConfigBean) data.getData();
                    AdConfigHelper.getInstance().updateAdConfig(adNetConfigBean.getData().getAd_conf());
                } else {
                    AdLogUtils.error("request ad config error: " + data.getMsg());
                }
            } catch (Throwable e) {
                AdLogUtils.error("request ad config throwable: " + e.getMessage());
            }
        }
    }

    public static boolean isDestroyed(SplashActivity splashActivity) {
        return splashActivity.destroyed;
    }

    public static String getType(SplashActivity splashActivity) {
        return splashActivity.type;
    }

    public static boolean setAdClicked(SplashActivity splashActivity,boolean adClicked) {
        return splashActivity.adClicked = adClicked;
    }

    public static CompositeDisposable getDisposables(SplashActivity splashActivity) {
        return splashActivity.disposables;
    }

    public static ViewGroup getSplashContainer(SplashActivity splashActivity) {
        return splashActivity.splashContainer;
    }

    public static String getContent(SplashActivity splashActivity) {
        return splashActivity.content;
    }

    public static void hideDialogShadowFrom(SplashActivity splashActivity) {
        splashActivity.hideDialogShadow();
    }

    public static void onAgreedFrom(SplashActivity splashActivity, boolean fromAgreement) {
        splashActivity.onAgreed(fromAgreement);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows callers that are not activities, such as services or
     * receivers, to start the splash.
     */
    public static void startActivity(Context context, String type, String content) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("content", content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public String onPageName() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OaidEvent event) {
    }


    @Override
    public void finish() {
        super.finish();
        // Clearing after super.finish disposes a pending 3 s subscription so it cannot start
        // MainActivity a second time.
        disposables.clear();
    }

    @Override
    public void init() {
        StatusBarUtils.fullScreen(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Both stay null when the extras are absent, which timeoutTask treats as a normal
            // launch.
            type = intent.getStringExtra("type");
            content = intent.getStringExtra("content");
        }
    }

    @Override
    public void initData() {
        sendBroadcast(new Intent().setAction("app.start"));
//        判断签名
        if (!SignCheckUtil.check()) {
            // When the check fails, no SDK init, ad or timer starts; only the skip view can leave
            // the splash.
            return;
        }
        // Defaults to false on a fresh install; both OK buttons in the agreement flow store true,
        // so later launches go straight to initSdkAndStart.
        Boolean isAgree = (Boolean) SPUtils.get("share_data", "is_agreement", Boolean.FALSE);
        if (!isAgree) {
            // Posting defers the dialog until onCreate, including initView and initListener, has
            // finished.
            new Handler(getMainLooper()).post(() -> {
//               弹窗
                showAgreementFlow();
            });
        } else {
            // 同意隐私协议后，在走初始化
            initSdkAndStart();
        }
    }

    @Override
    public void initView() {
        skipView = findViewById(R.id.tv_adv_pass);
        splashContainer = findViewById(R.id.splash_container);
        dialogShadow = findViewById(R.id.v_dialog_shadow);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // 非任务根且由桌面图标启动时直接关闭
        if (!isTaskRoot()) {
            // When the launcher icon is tapped while the app's task already exists, this instance
            // sits on top of that task, so finishing returns to it.
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    // Returning skips layout and setup, so no dialogs or timers start; EventBus
                    // was already registered and onDestroy unregisters it.
                    return;
                }
            }
        }
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_splash);
        appVersion= (String) SPUtils.get("share_data", "app_version", "");
        // Order matters: init reads the intent, initView finds views that initData's flow and
        // initListener use.
        init();
        initView();
        initData();
        initListener();
    }

    /**
     * Accepting the first dialog leads to onAgreed(true). Cancelling it opens a second dialog
     * whose OK does the same, while its cancel finishes the splash without consent. Any exception
     * while showing the dialogs results in only a toast.
     */
    private void showAgreementFlow() {
        try {
            showAgreementDialog(new AgreementDialog.OnClickListener() {
                @Override
                public void onClickCancel() {
                    agreementDialog.dismiss();
                    showAgreementReturnDialog(new AgreementReturnDialog2.OnClickListener() {
                        @Override
                        public void onClickOk() {
                            hideDialogShadowFrom(SplashActivity.this);
                            SPUtils.put("share_data", "is_agreement", Boolean.TRUE);
                            onAgreedFrom(SplashActivity.this, true);
                            ManManAppliction.get().initSdk();
                        }

                        @Override
                        public void onClickCancel() {
                            finish();
                        }
                    });
                }

                @Override
                public void onClickOk() {
                    SPUtils.put("share_data", "is_agreement", Boolean.TRUE);
                    agreementDialog.dismiss();
                    agreementDialog = null;
                    hideDialogShadowFrom(SplashActivity.this);
                    onAgreedFrom(SplashActivity.this, true);
                    ManManAppliction.get().initSdk();
                }
            });
            showDialogShadow();
        } catch (Throwable e) {
            ToastUtils.show("网络好像不太好, 请稍后重试~");
        }
    }

    public final void showDialogShadow() {
        // Returning early avoids restarting the fade-in while the shadow is already visible.
        if (dialogShadow.getVisibility() == View.VISIBLE) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.dialog_show_anim);
        dialogShadow.setAnimation(animation);
        dialogShadow.setVisibility(View.VISIBLE);
    }

    public final void hideDialogShadow() {
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.dialog_hidden_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        dialogShadow.setAnimation(animation);
        // The view is hidden at once; the hide animation plays over it as it goes GONE.
        dialogShadow.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        skipView.setOnClickListener(this::onSkipClick);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        destroyed = true;
        // Cleared so a stale click flag has no effect on later resume checks.
        adClicked = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing canJump routes the next onResume into the adClicked branch.
        canJump = false;
        paused = true;
    }

    /**
     * Trace: an ad click sets adClicked, and the landing page pauses the activity (canJump false,
     * paused true). Back here, the else branch sees adClicked and paused and goes to MainActivity.
     * A pause without a click, such as pressing Home, only sets canJump true again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (canJump) {
            jumpIfResumed();
        } else {
            if (adClicked && paused) {
                jumpToMain(true);
            }
        }
        canJump = true;
    }

    /**
     * Starts MainActivity only when canJump is already set; otherwise it arms canJump for the next
     * call.
     */
    public final void jumpIfResumed() {
        if (canJump) {
            MainActivity.startActivity(this, true);
            finish();
        } else {
            canJump = true;
        }
    }

    public final void jumpToMain(boolean fromAd){
        MainActivity.startActivity(this, fromAd);
        finish();
    }

    private void onSkipClick(View v){
        // Skipping behaves like a timeout, passing fromAd true.
        MainActivity.startActivity(this, true);
        finish();
    }

    public final void initSdkAndStart() {
        // Returning users take the timeoutTask path because fromAgreement is false.
        onAgreed(false);
    }

    /**
     * requestAdConfig is asynchronous and not awaited; scheduleSplashJump runs immediately after
     * it.
     */
    public final void onAgreed(boolean fromAgreement) {
        this.fromAgreement = fromAgreement;
        ManManAppliction.get().initSdk();
        StatisticalUtils.eventValueCount("wxc_appstart__open",new WKParams("appstart"));
        ManManAppliction.get().initUmengSDK();
        requestAdConfig();
        scheduleSplashJump();
    }

    public final void requestAdConfig() {
        Map<String, Object> mMap = new HashMap<>();
        mMap.put(Constants.APIKEY, Constants.RequestAction.adConfig());
        ServiceProvider.postAsyn(this, adConfigResponse, mMap, AdNetConfigBean.class, this);
    }

    public final void scheduleSplashJump() {
        Handler mHandler = new Handler(Looper.getMainLooper());
        // Reports with 0 now; saveOaidIds reports again with 1 once the device IDs arrive.
        reportStartup(0);
        startBackgroundServices();
        startDspServiceOnce();
        //用户第一次同意隐私协议时，跳到新手引导页
        if (fromAgreement) {
            mHandler.postDelayed(this::startUserGuide, 300);
        } else {
            mHandler.postDelayed(timeoutTask, 200);
        }
    }

    private void startUserGuide() {
        NewUserGuideActivity.startActivity(SplashActivity.this);
        finish();
    }

    public final void startBackgroundServices() {
        // The OAID lookup runs only on API 27 and above, and its result arrives later through
        // saveOaidIds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // 异步获取OAid信息
            MiitHelper miitHelper = new MiitHelper(this::saveOaidIds);
            miitHelper.getDeviceIds(this);
        }
        Intent stickyIntent = new Intent(SplashActivity.this, StartService.class);
        // From API 26, a service started from this path is launched with startForegroundService
        // instead of startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(stickyIntent);
        } else {
            startService(stickyIntent);
        }
    }


    private void saveOaidIds(OaidEvent oaidBean) {
        // An empty result is ignored, so nothing is stored or reported.
        if (EmptyUtils.isEmpty(oaidBean)) {
            return;
        }
        SPUtils.putAaid(oaidBean.getAaid());
        SPUtils.putOaid(oaidBean.getOaid());
        SPUtils.putVaid(oaidBean.getVaid());
        reportStartup(1);
        // Broadcasts a new empty OaidEvent rather than the received one; this activity's own
        // handler ignores it.
        EventBus.getDefault().post(new OaidEvent());
    }

    public final void reportStartup(int isReqCodeNull) {
        ReportDataUtils.reportZenmen(this, 16, isReqCodeNull);
        // 首次启动且无已存版本号时额外上报一次
        if (isNetworkConnected() && (Boolean) SPUtils.get("Report_Data", "is_report_first", Boolean.TRUE) && TextUtils.isEmpty(appVersion)) {
            SPUtils.put("Report_Data", "is_report_first", Boolean.FALSE);
            ReportDataUtils.reportZenmen(this, 17, isReqCodeNull);
        }
    }



    // 仅首次启动时，为非comic渠道启动Dsp服务
    public final void startDspServiceOnce() {
        boolean isStartDsp = (Boolean) SPUtils.get("startDspService", "is_start_dsp", Boolean.FALSE);
        if (isStartDsp) {
            return;
        }
        // The flag is stored before the channel test, so an empty or "comic" channel marks it done
        // and the service is never tried on later launches.
        SPUtils.put("startDspService", "is_start_dsp", Boolean.TRUE);
        String channel = getMeta(this, "UMENG_CHANNEL");
        if (!TextUtils.isEmpty(channel) && !channel.contains("comic")) {
            Intent intent = new Intent(this, StartDspService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    }
}
