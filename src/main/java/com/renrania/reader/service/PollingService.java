/*
 * Each start spawns a PollingCheckThread that decides whether to show a reminder notification. The
 * thread compares the time stored under "app_open" in "share_data" with the current time and
 * notifies only when the stored time is in the past and the local hour is 19. showNotification
 * picks one of the four messages at random, creates the channel on Android 8 and later, and opens
 * SplashActivity when tapped.
 */
package com.renrania.reader.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.renrania.reader.R;
import com.renrania.reader.activity.SplashActivity;
import com.zennora.lib_common.utils.SPUtils;

import java.util.Date;
import java.util.Random;

/**
 * 启动后开一个线程检测是否需要提醒
 */
public class PollingService extends Service {

    public static final String ACTION = "com.renrania.reader.service.PollingService";
    private static final String CHANNEL_ID = "polling_reminder";
    /**
     * Indexed with random.nextInt(MESSAGES.length), so adding or removing entries needs no other
     * change.
     */
    public static final String[] MESSAGES = {
            "你已经好久没来看漫漫啦，这周又有好多好看漫画等着你来哦～ o(≧ω≦)o",
            "报告，本周又更新了超多精彩漫画，再不看就错过啦！( > c < )",
            "好久没来，你是不是忘记漫漫菌啦，再忙也要给自己点时间放松看看漫画哦～(●′ω`●)",
            "听说喜欢看漫画的人颜值比较高，少年我等你很久了哦～(/ω＼)"
    };


    public NotificationManager notificationManager;
    public Notification notification;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        initNotificationManager();

    }

    public final void initNotificationManager() {
        notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }


    @Override
    public void onStart(Intent intent, int startId) {
        // Starts a new thread for each start command. Repeated starts in the same hour can each
        // notify, but the fixed ID 0 makes each notification replace the last.
        new PollingCheckThread().start();
    }


    public class PollingCheckThread extends Thread {

        @Override
        public void run() {

            Date date = new Date();
            long currentMills = date.getTime();
            int currentHour = date.getHours();
            // The default is the current time itself, so when nothing is stored the strict
            // comparison below fails and nothing is shown.
            long nextMills = (Long) SPUtils.get("share_data", "app_open", currentMills);

            // 到了时间，检测一下app有没有被打开过
            if (nextMills < currentMills && currentHour == 19) {
                // Example: a stored time of 18:00 yesterday and a current time of 19:20 notifies;
                // a current time of 18:59, or a stored time later than now, does not.
                triggerNotification(PollingService.this);
            }

        }
    }

    @SuppressLint("NewApi")
    public final void showNotification() {
        Random random = new Random();
        int index = random.nextInt(MESSAGES.length);
        // FLAG_ONE_SHOT lets the intent fire only once; FLAG_IMMUTABLE is required on recent
        // Android releases.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, SplashActivity.class),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getResources().getString(R.string.appName),
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Re-creating a channel with the same id keeps a single channel, so this can run on
            // every notification.
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(this, CHANNEL_ID);
        }

        notification = builder
                .setAutoCancel(true)
                .setContentTitle(getResources().getString(R.string.appName))
                .setContentText(MESSAGES[index])
                .setContentIntent(pendingIntent).setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis()).build();

        // The fixed ID 0 makes each reminder replace the previous one.
        notificationManager.notify(0, notification);
    }

    public static void triggerNotification(PollingService service) {
        service.showNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("Service:onDestroy");
    }
}
