/*
 * Requests start DSP data once when created and stops itself after a reply arrives. On Android 8
 * and later it runs in the foreground with a channel notification. A main-thread Handler marks a
 * five-second deadline, and DspDataResponse stores a positive comic_id in preferences and posts
 * the bean on EventBus only if the reply came before that deadline. onDestroy drops the pending
 * deadline callback and leaves the foreground.
 */
package com.renrania.reader.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.renrania.reader.bean.StartDspBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.zennora.lib_common.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 启动时请求dsp数据
 */
public class StartDspService extends Service {
    /**
     * Becomes true five seconds after onCreate; DspDataResponse reads it to reject late data.
     */
    public boolean delayElapsed = false;

    public static final int NOTIFICATION_ID = 0x112;
    public static final String startDspService = "startDspService";
    public static final String COMIC_ID = "comic_id";
    public static final String IS_START_DSP = "is_start_dsp";
    public static final String IS_START_DSP_OPEN = "is_start_dsp_open";
    public DspDataResponse responseHandler;
    public Handler handler;
    public final void requestStartDsp() {
        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.startDsp());
        // Passes responseHandler, so it must already exist, as the order in onCreate ensures.
        ServiceProvider.postAsyn(this, responseHandler, params,
                StartDspBean.class, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new NotificationCompat.Builder(this.getApplicationContext(),
                    NotificationChannelUtil.createNotificationChannel(this)).build();
            // A service started as a foreground service on Android 8 and later must call
            // startForeground promptly, so this runs before the request.
            startForeground(NOTIFICATION_ID,notification);
        }
        // Created in onCreate, which runs on the main thread, so the deadline callback runs there
        // too.
        handler = new Handler();
        handler.postDelayed(this::markDelayElapsed, 5000);

        responseHandler = new DspDataResponse();
        requestStartDsp();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, so markDelayElapsed cannot run after the
        // service is destroyed.
        handler.removeCallbacksAndMessages(null);
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public class DspDataResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData responseData) {
            if (DataRequestTool.noError(StartDspService.this, responseData)) {
                if (responseData.getData() instanceof StartDspBean) {
                    StartDspBean bean = (StartDspBean) responseData.getData();
                    int comic_id = bean.getData().getComic_id();
                    // Example: a reply after 3 s with comic_id 42 is stored and posted; the same
                    // reply after 6 s, or one with comic_id 0, is dropped.
                    if (comic_id > 0 && !isDelayElapsed(StartDspService.this)) {
                        SPUtils.put(startDspService, COMIC_ID, comic_id);
                        EventBus.getDefault().post(bean);
                    }
                }
            }
            // Called on every reply, including errors, late replies and data of another type.
            stopSelf();
        }
    }
    public static boolean isDelayElapsed(StartDspService startDspService) {
        return startDspService.delayElapsed;
    }

    private void markDelayElapsed() {
        delayElapsed = true;
    }
}
