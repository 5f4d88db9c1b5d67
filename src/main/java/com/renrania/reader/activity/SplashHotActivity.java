/*
 * Shows a splash ad when the app returns to the foreground, then finishes to reveal the screen
 * underneath; no code here starts MainActivity. onCreate checks the signature, initialises the
 * SDK, requests ad config and posts timeoutTask after 200 ms. That task starts a 3-second fallback
 * timer and asks the ad cache to show an ad. Every exit calls finish, which clears and nulls
 * disposables and sets finished, so late callbacks and the delayed task see the activity as done.
 */
package com.renrania.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renrania.reader.R;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.AdNetConfigBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.SignCheckUtil;
import com.renrania.reader.utils.StatusBarUtils;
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

/**
 * 功能：热启动开屏
 */
public class SplashHotActivity extends BaseActivity {
    public static final int SPLASH_DELAY = 3000;
    public TextView skipView;
    public ViewGroup splashContainer;
    public boolean destroyed = false;
    public boolean canJump = false;
    public boolean adClicked;
    public boolean paused;
    /**
     * Not final because finish sets it to null; every later reader checks for null first.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set in finish and checked by timeoutTask and scheduleTimeout, so nothing new starts after
     * the activity has left.
     */
    public boolean finished = false;
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // These guards matter because the user can skip during the 200 ms delay; without them
            // an ad would load into a finished activity.
            if (isDestroyed(SplashHotActivity.this)) return;
            if (isFinished(SplashHotActivity.this)) return;
            if (getDisposables(SplashHotActivity.this) == null) return;
            // Resets the click flag for this ad so an old value cannot trigger a jump in onResume.
            setAdClicked(SplashHotActivity.this,false);
            Disposable delayDispose = Observable.just(1)
                    .delay(SPLASH_DELAY, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(a -> {
                        AdLogUtils.debug("splash TIME OVER!!");
                        finishSplashFrom(SplashHotActivity.this,true);
                    });
            getDisposables(SplashHotActivity.this).add(delayDispose);
            SplashCacheManager.getInstance().showADWithHotStart(new WeakReference<>(SplashHotActivity.this),
                    new WeakReference<>(getSplashContainer(SplashHotActivity.this)), new SplashCacheManager.SplashAdCacheListener() {
                        @Override
                        public void onAdClose() {
                            AdLogUtils.debug("onAdClose");
                            // Close, failure and timeout all just finish; the fromAd value does
                            // not change the outcome.
                            finishSplashFrom(SplashHotActivity.this,true);
                        }

                        @Override
                        public void onAdFailed(int code, String msg) {
                            AdLogUtils.debug("onAdFailed:" + code + " - " + msg);
                            finishSplashFrom(SplashHotActivity.this,false);
                        }

                        @Override
                        public void onShow() {
                            // The null check covers an ad that starts showing after finish has
                            // already nulled the container.
                            if (getDisposables(SplashHotActivity.this) != null) {
                                getDisposables(SplashHotActivity.this).clear();
                            }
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
                            setAdClicked(SplashHotActivity.this,true);
                        }
                    });
        }
    };

    public static boolean setAdClicked(SplashHotActivity splashActivity,boolean adClicked) {
        return splashActivity.adClicked = adClicked;
    }

    public static boolean isFinished(SplashHotActivity splashActivity) {
        return splashActivity.finished;
    }

    public static CompositeDisposable getDisposables(SplashHotActivity splashActivity) {
        return splashActivity.disposables;
    }

    public static ViewGroup getSplashContainer(SplashHotActivity splashActivity) {
        return splashActivity.splashContainer;
    }

    /**
     * 在合适的时机设置网络请求配置
     */
    public final AdConfigResponse adConfigResponse = new AdConfigResponse();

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

    public static boolean isDestroyed(SplashHotActivity splashActivity) {
        return splashActivity.destroyed;
    }

    public static void finishSplashFrom(SplashHotActivity splashActivity, boolean fromAd) {
        splashActivity.finishSplash(fromAd);
    }

    /**
     * type and content are ignored; the intent carries no extras or flags.
     */
    public static void startActivity(Context context, String type, String content) {
        Intent intent = new Intent(context, SplashHotActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String onPageName() {
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing disposes a pending 3 s timer before the field is nulled, so it cannot fire
        // after finish.
        if (disposables != null) {
            disposables.clear();
        }
        finished = true;
        disposables = null;
    }

    @Override
    public void init() {
        StatusBarUtils.fullScreen(this);
    }

    @Override
    public void initData() {
//        判断签名
        if (!SignCheckUtil.check()) {
            return;
        }
        initSdkAndLoad();
    }

    @Override
    public void initView() {
        skipView = findViewById(R.id.tv_adv_pass);
        splashContainer = findViewById(R.id.splash_container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unlike the cold-start splash, there is no task-root check, EventBus registration or
        // agreement dialog here.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_splash);
        init();
        initView();
        initData();
        initListener();
    }

    @Override
    public void initListener() {
        skipView.setOnClickListener(this::onSkipClick);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        adClicked = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        canJump = false;
        paused = true;
    }

    /**
     * Same resume logic as the cold splash: returning from a clicked ad finishes the activity, and
     * a plain pause-and-return only re-arms canJump.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (canJump) {
            jumpIfResumed();
        } else {
            if (adClicked && paused) {
                finishSplash(true);
            }
        }
        canJump = true;
    }

    public final void jumpIfResumed() {
        // Finishes only when canJump is already set; otherwise it arms canJump for the next call.
        if (canJump) {
            finish();
        } else {
            canJump = true;
        }
    }

    /**
     * fromAd is accepted so callbacks can report the outcome, but every case simply finishes.
     */
    public final void finishSplash(boolean fromAd){
        finish();
    }

    private void onSkipClick(View v){
        finish();
    }


    /**
     * Runs straight from initData once the signature check passes; the ad config request is not
     * awaited before the timeout is scheduled.
     */
    public final void initSdkAndLoad() {
        //sdk初始化
        ManManAppliction.get().initSdk();
        requestAdConfig();
        scheduleTimeout();
    }

    public final void requestAdConfig() {
        Map<String, Object> mMap = new HashMap<>();
        mMap.put(Constants.APIKEY, Constants.RequestAction.adConfig());
        ServiceProvider.postAsyn(this, adConfigResponse, mMap, AdNetConfigBean.class, this);
    }

    public final void scheduleTimeout() {
        // If finish has already run, no task is posted, so no timer or ad starts.
        if (finished) return;
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(timeoutTask, 200);
    }

}
