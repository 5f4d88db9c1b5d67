/*
 * Fetches the app's startup configuration once per start and caches it locally. startIndex posts a
 * request carrying the push id. On success, handleStartData runs on a background AsyncTask and
 * writes switches, VIP flag, popup limits, contact addresses, token, ad settings and the home
 * alert into shared preferences. It then picks the first splash screen entry and downloads its
 * image only when the cached entry's image URL differs. ScreenImageCallback stores the entry in
 * ACache and stops the service. A failed or malformed response is retried every 5 seconds, five
 * times at most, and then the service stops itself.
 */
package com.renrania.reader.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.renrania.reader.bean.StartPagerBean;
import com.renrania.reader.bean.SwitchBean;
import com.renrania.reader.bean.childbean.ADBean;
import com.renrania.reader.bean.childbean.HomeAlertBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.datarequest.tool.ACache;
import com.renrania.reader.event.OaidEvent;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.ADUtils;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.HomeADUtils;
import com.renrania.reader.utils.StartSPUtils;
import com.renrania.reader.utils.StringUtils;
import com.renrania.reader.utils.TimeUtils;
import com.renrania.reader.utils.sp.HomeActionSP;
import com.renrania.reader.utils.sp.PushIdSP;
import com.zennora.lib_common.base.BaseApplication;
import com.zennora.lib_common.utils.SPUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartService extends Service {
    public static final String TAG = "StartService";

    /**
     * Counts scheduled retries. reStartIndex stops the service once this reaches 5, and nothing
     * resets it, so a later start command continues from the earlier count.
     */
    public int retryCount = 0;
    public static final int NOTIFICATION_ID = 0x111;

    public StartIndexCallback startIndexCallback;
    public ScreenImageCallback screenImageCallback;

    /**
     * The list comes from the latest response. Only its first element is kept in screen, which
     * ScreenImageCallback reads when the download finishes.
     */
    public List<StartPagerBean.DataBean.ScreenBean> screens;
    public StartPagerBean.DataBean.ScreenBean screen;


    /**
     * Holds the "screenBean" entry that decides whether the splash image must be downloaded again.
     * It is created lazily in onCreate, onStartCommand or handleStartData, whichever runs first.
     */
    public ACache cache;

    /**
     * 是否获取到oaid
     */
    public boolean oaidReady;

    /**
     * The service is only started, never bound, so a bind attempt throws.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration lets OaidEvent reach onMessageEvent. onDestroy unregisters to balance it.
        EventBus.getDefault().register(this);
        // From Android O on, the service goes to the foreground with an empty notification on the
        // channel that NotificationChannelUtil creates. Below O it runs as a plain background
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = NotificationChannelUtil.createNotificationChannel(this);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), id);
            Notification notification = builder.build();
            startForeground(NOTIFICATION_ID, notification);
        }
        if (cache == null) {
            cache = ACache.get(StartService.this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        stopForeground(true);
    }

    /**
     * Runs on the main thread. It sends the request again only if the last startIndex call found
     * no oaid, so the request is repeated once the oaid arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OaidEvent msg) {
        if (!oaidReady) {
            startIndex();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (cache == null) {
            cache = ACache.get(StartService.this);
        }
        // The callbacks are rebuilt on every start command, before startIndex, because the request
        // and the later download are handed these fields.
        startIndexCallback = new StartIndexCallback();
        screenImageCallback = new ScreenImageCallback();
        startIndex();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Each failure schedules one more request 5 seconds later. Failures with retryCount at 0 to 4
     * are retried, and the sixth failure, at 5, stops the service. The Handler posts on the looper
     * of the calling thread.
     */
    public void reStartIndex() {
        if (retryCount == 5) {
            stopSelf();
            return;
        }
        Handler handler = new Handler();
        handler.postDelayed(this::startIndex, 5 * 1000);
        retryCount++;
    }


    public void startIndex() {
        // oaidReady turns true only when a non-empty oaid is stored, so onMessageEvent can tell
        // whether this request went out without one.
        if (EmptyUtils.isNotEmpty(SPUtils.getOaid())) {
            oaidReady = true;
        }
        HashMap<String, Object> maps = new HashMap<>();
        maps.put(Constants.APIKEY, Constants.RequestAction.startIndex());
        maps.put("push_id", PushIdSP.getPushId());
        ServiceProvider.postAsyn(this, startIndexCallback, maps, StartPagerBean.class, this);
    }


    /**
     * Receives the startup response. A response that passes DataRequestTool.noError and carries a
     * StartPagerBean goes to handleStartData. Any other response schedules a retry.
     */
    public class StartIndexCallback implements IDataResponse {

        @Override
        @SuppressLint("StaticFieldLeak")
        public void onResponse(BaseData baseData) {
            boolean bSuccess = DataRequestTool.noError(StartService.this, baseData, false);
            if (bSuccess) {
                if (!(baseData.getData() instanceof StartPagerBean)) {
                    reStartIndex();
                    return;
                }
                // The try only covers starting the AsyncTask. Work inside doInBackground runs on
                // another thread, outside this catch.
                try {
                    handleStartData(baseData);
                } catch (Exception e) {
                    //不操作
                }
            } else {
                reStartIndex();
            }
        }
    }


    /**
     * Finishes the splash image download that handleStartData starts. Every path through it ends
     * in stopSelf.
     */
    public class ScreenImageCallback implements IDataResponse {

        public ScreenImageCallback() {

        }

        @Override
        public void onResponse(BaseData baseData) {
            if (screen == null || cache == null) {
                stopSelf();
                return;
            }

            // On code 200, the response message is stored as the screen's locality image.
            // Otherwise the locality image is cleared but the entry is still cached, so its image
            // URL counts as known on the next launch.
            if (baseData.getCode() == 200) {
                screen.setLocalityImage(baseData.getMsg());
            } else {
                screen.setLocalityImage(null);
            }
            if (cache != null) {
                // The entry stored here is the one handleStartData compares against on the next
                // launch.
                cache.put("screenBean", screen);
            }
            stopSelf();

        }
    }


    @SuppressLint("StaticFieldLeak")
    public final void handleStartData(BaseData baseData) {
        new AsyncTask<String, String, String>() {
            @Override
            public String doInBackground(String... strings) {

                StartPagerBean data = (StartPagerBean) baseData.getData();
                if (data != null && data.getData() != null) {
                    SwitchBean switchBean = data.getData().getSwitch_all();
                    if (switchBean != null) {
                        /*
                        漫画评论
                         */
                        StartSPUtils.setComicCommentState(switchBean.getComic_comment());
                        /*
                        社区tab
                         */
                        StartSPUtils.setCommunityTabState(switchBean.getCommunity_tab());
                    }
                    /*
                    是否VIP
                     */
                    SPUtils.put("share_data", "is_vip", data.getData().getVip());

                    SPUtils.put("share_data", "again_login", data.getData().getAgain_login());

                    StartPagerBean.ConfigBean configBean = data.getData().getConfig();

                    // The config blocks are each optional. A missing block leaves the earlier
                    // stored values untouched.
                    if (EmptyUtils.isNotEmpty(configBean)) {
                        StartPagerBean.ConfigChildBean backPopupLimitConfig = configBean.getBack_popup_limit();
                        if (EmptyUtils.isNotEmpty(backPopupLimitConfig)) {
                            SPUtils.put("share_data", "BACK_POPUP_NUM", backPopupLimitConfig.getContent());
                            SPUtils.put("share_data", "BACK_POPUP_STATUS", backPopupLimitConfig.getStatus());
                        }
                        StartPagerBean.ConfigChildBean imeiConfig = configBean.getComic_imei_bounce();
                        if (EmptyUtils.isNotEmpty(imeiConfig)) {
                            // With status 1, content becomes the comic count and
                            // additional_content the popup count. If additional_content does not
                            // parse as an integer, the popup count keeps its old value. Any other
                            // status resets both counts to 0.
                            if (imeiConfig.getStatus() == 1) {
                                StartSPUtils.setImeiComicCount(imeiConfig.getContent());
                                try {
                                    StartSPUtils.setImeiPopupCount(Integer.parseInt(imeiConfig.getAdditional_content()));
                                } catch (NumberFormatException e) {
                                    //不操作
                                }
                            } else {
                                StartSPUtils.setImeiComicCount(0);
                                StartSPUtils.setImeiPopupCount(0);
                            }
                        }
                        StartPagerBean.ConfigChildListBean abTestConfig = configBean.getAb_test();
                        if (EmptyUtils.isNotEmpty(abTestConfig)) {
                            List<StartPagerBean.ConfigChildListBean.ContentBean> contentBeans = abTestConfig.getContent();
                            // Only the entry with test id "10001" is stored. If that id appears
                            // twice, the later entry's status wins.
                            for (StartPagerBean.ConfigChildListBean.ContentBean childBean : contentBeans) {
                                if ("10001".equals(childBean.getTest_id())) {
                                    SPUtils.put("share_data", "AB_TEST_10001", childBean.getStatus());
                                }
                            }
                        }
                    }

                    if (EmptyUtils.isNotEmpty(data.getData().getContact())) {
                        //投稿
                        SPUtils.put("share_data", "contribution_email", data.getData().getContact().getContribution());
                        //商业合作
                        SPUtils.put("share_data", "cooperation_email", data.getData().getContact().getCooperation_email());

                        //客户支持
                        SPUtils.put("share_data", "customer_service_email", data.getData().getContact().getCustomer_service_email());

                        //客服qq
                        SPUtils.put("share_data", "service_qq", data.getData().getContact().getQq());
                    }

                    // The new-device flag is written only when it is 1 and the last write was not
                    // today, so it is stored at most once a day. A value of 0 never overwrites it
                    // here, though HomeActionSP always receives the current value.
                    if (data.getData().getNew_device() == 1 && !
                            TimeUtils.isToday((long) SPUtils.get("share_data", "new_device_update", 0L))) {
                        SPUtils.put("share_data", "new_device", data.getData().getNew_device());
                        SPUtils.put("share_data", "new_device_update", TimeUtils.getNowMills());
                    }
                    //是否新用户
                    HomeActionSP.setIsNewUser(data.getData().getNew_device());

                    // An empty token leaves the current request token in place.
                    if (!StringUtils.isEmpty(data.getData().getToken())) {
                        //接口token
                        ServiceProvider.setToken(data.getData().getToken());
                    }
                    //广点通广告
                    ADBean adBean = data.getData().getAd();
                    if (adBean != null) {
                        ADUtils.saveAD(adBean);
                    }
                    //广告弹窗
                    HomeAlertBean alertBean = data.getData().getAlert();
                    // No alert clears the home alert state. A new alert is saved only when its id
                    // differs from the stored one, so the same alert sent again is not saved
                    // again.
                    if (alertBean == null) {
                        HomeADUtils.closeADState();//关闭广告弹窗状态
                    } else if (!HomeADUtils.getHomeAdAlertId().equals(alertBean.getId())) {
                        HomeADUtils.saveHomeAlert(alertBean);
                    }
                    //启动展示广告
                    screens = data.getData().getScreen();
                    // No screens, or a first entry without an image, ends the service without
                    // downloading.
                    if (!CommonUtils.listIsEmpty(screens)) {
                        screen = screens.get(0);
                        if (screen != null && !TextUtils.isEmpty(screen.getImage())) {
                            // With no cache there is nothing to compare, so the image is always
                            // downloaded.
                            if (cache == null) {
                                cache = ACache.get(StartService.this);
                                ServiceProvider._downloadAsyn(screen.getImage(), BaseApplication.appContext().getCacheDir().getAbsolutePath(), screen.getImage(), screenImageCallback);
                            } else {
                                StartPagerBean.DataBean.ScreenBean cachedScreen = (StartPagerBean.DataBean.ScreenBean) cache.getAsObject("screenBean");
                                if (cachedScreen != null) {
                                    // Example: cached image "a.jpg" and new image "a.jpg" means no
                                    // download and the service stops. A new image "b.jpg" is
                                    // downloaded into the app cache directory.
                                    if (!screen.getImage().equals(cachedScreen.getImage())) {
                                        ServiceProvider._downloadAsyn(screen.getImage(), BaseApplication.appContext().getCacheDir().getAbsolutePath(), screen.getImage(), screenImageCallback);
                                    } else {
                                        StartService.this.stopSelf();
                                    }
                                } else {
                                    ServiceProvider._downloadAsyn(screen.getImage(), BaseApplication.appContext().getCacheDir().getAbsolutePath(), screen.getImage(), screenImageCallback);
                                }

                            }
                        } else {
                            StartService.this.stopSelf();
                        }
                    } else {
                        StartService.this.stopSelf();
                    }
                } else {
                    StartService.this.stopSelf();
                }
                return null;
            }
        }.execute();
    }
}
