/*
 * Turns pushed messages into system notifications. onReceive stores the context, a main-looper
 * handler and the cache only when the message switch preference is on, which is its default. The
 * other methods read those fields, so onReceive must have run first. replaceNotification clears
 * this app's notifications and calls getNotification. That method builds a plain or custom-layout
 * notification and passes it to showNotification, which attaches NotificationBroadcast click and
 * dismiss broadcasts and posts it, right away or after ImageLoadSubscriber has loaded the message
 * image.
 */
package com.renrania.reader.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.renrania.reader.R;
import com.renrania.reader.bean.MessageReceiveBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.tool.ACache;
import com.zennora.lib_common.utils.SPUtils;

import java.util.Random;

/**
 * 透传消息
 */

public class TransferMessageReceiver extends BroadcastReceiver {

    public static final String TAG = "TransferMessageReceiver";

    /**
     * These fields are set only in onReceive. ImageLoadSubscriber reaches the handler through
     * getHandler, so its icon update runs on the main thread.
     */
    public Context context;
    public Handler handler;
    public ACache cache;

    public TransferMessageReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {


       if ((boolean) SPUtils.get("share_data", "message_switch",true)){
           this.context = context;
           handler = new Handler(context.getMainLooper());
           cache = ACache.get(context);
           intent.getAction();
       }
    }

    /**
     * The notification is posted at once only when there is no image. Otherwise
     * ImageLoadSubscriber posts it after the download succeeds or fails, so nothing is shown until
     * then. rv is only used on the image path, where getNotification has built it.
     */
    public final void showNotification(NotificationManager manager,
                                  final MessageReceiveBean message,
                                  final int random,
                                  final RemoteViews rv,
                                  final Notification notification) {

        PendingIntent clickPendingIntent = getClickPendingIntent(message);
        PendingIntent dismisPendingIntent = getDismissPendingIntent(message);
        notification.deleteIntent = dismisPendingIntent;
        notification.contentIntent = clickPendingIntent;

        if (!TextUtils.isEmpty(message.getImg())) {

            ImageLoaderUtils.downLoadImg(context, message.getImg(), new ImageLoadSubscriber(this,rv,manager,random,notification));

        } else {

            manager.notify(random, notification);
        }
    }

    /**
     * Fills in the title and content. The large-icon view is left for LargeIconUpdater to fill
     * once the image arrives.
     */
    public final RemoteViews buildRemoteViews(MessageReceiveBean msg) {

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notification_view);
        rv.setTextViewText(R.id.notification_title, msg.getTitle());
        rv.setTextViewText(R.id.notification_text, msg.getContent());
        rv.setImageViewResource(R.id.notification_small_icon, R.mipmap.ic_launcher);

        return rv;
    }

    /**
     * 删除之前显示的消息后再显示新消息
     *
     * @param message
     */
    public final void replaceNotification(MessageReceiveBean message) {

        // The id is a random int seeded from nanoTime and may be negative. Because cancelAll runs
        // first, the new id never has to avoid an old one.
        Random random = new Random(System.nanoTime());
        int randomInt = random.nextInt();
        NotificationManager nm =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Clears every notification this app has posted, so only the new message is left.
        nm.cancelAll();

        getNotification(message, nm, randomInt);
    }

    public PendingIntent getClickPendingIntent(MessageReceiveBean message) {

        Intent clickIntent = new Intent();
        clickIntent.setClass(context, NotificationBroadcast.class);
        MessageReceiveBean.ReceiveNotification notify = message.getReceiveNotification();
        // Without a ReceiveNotification the intent carries only the action, and
        // NotificationBroadcast falls back to type "0" with empty content.
        if (notify != null ){
            String type = notify.getType();
            // Types 100, 110 and 120 are written to the cache under their own keys when the
            // notification is built, not when it is clicked. Other types are not recorded.
            if ("100".equals(type)){
                cache.put("news_sys",type);
            }else if ("110".equals(type)){
                cache.put("news_comment",type);
            }else if ("120".equals(type)){
                cache.put("news_community_comment",type);
            }
            clickIntent.putExtra(NotificationBroadcast.EXTRA_KEY_MSG,notify);
        }
        clickIntent.putExtra(NotificationBroadcast.EXTRA_KEY_ACTION, NotificationBroadcast.ACTION_CLICK);

        // The request code is the current time cast to int. FLAG_CANCEL_CURRENT cancels an earlier
        // PendingIntent that has an equal intent and code before this one is made.
        return PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), clickIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public PendingIntent getDismissPendingIntent(MessageReceiveBean message) {

        Intent dismissIntent = new Intent();
        dismissIntent.setClass(context, NotificationBroadcast.class);
        dismissIntent.putExtra(NotificationBroadcast.EXTRA_KEY_MSG, message.getReceiveNotification());
        dismissIntent.putExtra(NotificationBroadcast.EXTRA_KEY_ACTION, NotificationBroadcast.ACTION_DISMISS);
        // Both intents target the same receiver, and extras are ignored when PendingIntents are
        // matched. Adding 1 keeps this code apart from the click code: a click at 1000 ms gets
        // 1000, and a dismiss in that same millisecond gets 1001.
        return PendingIntent.getBroadcast(context, (int) (System.currentTimeMillis() + 1L), dismissIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public Notification getNotification(final MessageReceiveBean message, final NotificationManager nm,
                                        final int random) {

        Notification notification = null;

        // On Android O and later a channel is registered first, with the package name as its id
        // and high importance. The older branch sets default priority and sound on the builder
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            RemoteViews rv = null;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(),
                    context.getPackageName());

            // With no image the notification uses a standard title and text. With an image it uses
            // the custom layout, and rv is kept for the later icon update.
            if (TextUtils.isEmpty(message.getImg())) {

                builder.setContentTitle(message.getTitle())
                        .setContentText(message.getContent());
            } else {

                rv = buildRemoteViews(message);
                builder.setContent(rv);
            }

            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(message.getContent())
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setOngoing(false)
                    .setDefaults(Notification.DEFAULT_SOUND);
            notification = builder.build();

            showNotification(nm, message, random, rv, notification);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            RemoteViews rv = null;
            NotificationChannel notificationChannel = new NotificationChannel(context.getPackageName(),
                    "TransferMessageReceiver", NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(notificationChannel);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), context.getPackageName());

            if (TextUtils.isEmpty(message.getImg())) {

                builder.setContentTitle(message.getTitle())
                        .setContentText(message.getContent());
            } else {

                rv = buildRemoteViews(message);
                builder.setContent(rv);
            }

            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(message.getContent())
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    // 将Ongoing设为true 那么notification将不能滑动删除
                    .setOngoing(false);

            notification = builder.build();

            showNotification(nm, message, random, rv, notification);
        }

        return notification;
    }

    /**
     * Returns the main-looper handler set in onReceive. It is null if onReceive has not run with
     * the switch on.
     */
    public static Handler getHandler(TransferMessageReceiver transferMessageReceiver) {
        return transferMessageReceiver.handler;
    }
}
