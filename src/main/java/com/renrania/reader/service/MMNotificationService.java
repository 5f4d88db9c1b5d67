/*
 * Turns a push payload into a system notification: onStartCommand parses the "UmengMsg" JSON extra
 * into a UMessage, reports the previously shown message as dismissed, and showNotification clears
 * all of the app's notifications and picks a random id. getNotification builds the notification
 * with the builder that fits the SDK level. postNotification attaches click and delete broadcasts
 * to NotificationBroadcast before posting, and first waits for an image download when the message
 * has an img. The static oldMessage carries the last shown message across starts, handler moves
 * the image callback to the main thread, and cache records the click action code.
 */
package com.renrania.reader.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.renrania.reader.R;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.tool.ACache;
import com.renrania.reader.receiver.NotificationBroadcast;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only started, never bound, since onBind returns null; each start shows one message after
 * cancelling whatever this app had showing.
 */
public class MMNotificationService extends Service {

    /**
     * Used as the user-visible channel name on Android O and later; the channel id itself is the
     * package name.
     */
    private static final String channelName = MMNotificationService.class.getName();
    /**
     * Static, so it survives between onStartCommand calls in the same process; it is null until
     * the first message is shown, so the first message skips dismissal tracking.
     */
    public static UMessage oldMessage = null;
    private Handler handler;
    private ACache cache;
    @Override
    public void onCreate() {
        super.onCreate();
        // Bound to the main looper so the image-download callback can update the RemoteViews and
        // post the notification from the main thread.
        handler = new Handler(getMainLooper());
        // Key-value store where getClickPendingIntent records which category of message arrived.
        cache = ACache.get(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no payload, so nothing is shown.
        if(null == intent){
            return super.onStartCommand(intent, flags, startId);
        }
        // Raw JSON text as forwarded by ManPushIntentService; a malformed body ends in the
        // JSONException catch and no notification is shown.
        String msg = intent.getStringExtra("UmengMsg");
        try {
            UMessage message = new UMessage(new JSONObject(msg));
            // Runs before showNotification overwrites oldMessage, so the dismissal is reported for
            // the message being replaced, which cancelAll is about to remove from the tray.
            if(null != oldMessage){
                //不是第一个,去掉上一个描点.
                UTrack.getInstance(getApplicationContext()).setClearPrevMessage(true);
                UTrack.getInstance(getApplicationContext()).trackMsgDismissed(oldMessage);
            }
            showNotification(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void showNotification(UMessage message) {
        // Seeded with the current nanosecond clock, so each post gets a random id rather than a
        // fixed one.
        Random random = new Random(System.nanoTime());
        int notificationId = random.nextInt();
        oldMessage = message;
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app posted, so the new message is the only one it has
        // showing.
        manager.cancelAll();
        getNotification(message, manager, notificationId);
    }

    /**
     * Chooses what a tap does. For after_open "go_url" the broadcast gets aciton "3" and the
     * message url as params. Otherwise aciton and params are copied from the message extras, and
     * codes 100, 110, 120 and 130 are also stored in cache under a per-category key; for example,
     * aciton "110" stores "110" under "news_comment". With neither, only the raw message and the
     * click action are sent.
     */
    public PendingIntent getClickPendingIntent(Context context, final UMessage message) {
        Intent clickIntent = new Intent();
        clickIntent.setClass(context, NotificationBroadcast.class);
        if("go_url".equals(message.after_open)){
            clickIntent.putExtra("aciton", String.valueOf(3));
            clickIntent.putExtra("params", message.url);
        }else if(null != message.extra){
            String action = message.extra.get("aciton");
            clickIntent.putExtra("aciton", action);
            clickIntent.putExtra("params", message.extra.get("params"));
            if("100".equals(action)){
                cache.put("news_sys", action);
            }else if("110".equals(action)){
                cache.put("news_comment", action);
            }else if("120".equals(action)){
                cache.put("news_community_comment", action);
            }else if("130".equals(action)){
                cache.put("news_community_car_comment", action);
            }
        }
        // The full raw JSON travels with the intent so the receiver can rebuild the UMessage.
        clickIntent.putExtra(NotificationBroadcast.EXTRA_KEY_MSG, message.getRaw().toString());
        clickIntent.putExtra(NotificationBroadcast.EXTRA_KEY_ACTION, NotificationBroadcast.ACTION_CLICK);
        // The request code comes from the current millisecond, and getDismissPendingIntent adds
        // one to it. The two intents target the same receiver and differ only in extras, so
        // distinct codes keep them from matching as one PendingIntent. FLAG_CANCEL_CURRENT
        // replaces any earlier PendingIntent with the same code.
        return PendingIntent.getBroadcast(context, (int)System.currentTimeMillis(), clickIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public PendingIntent getDismissPendingIntent(Context context, UMessage message) {
        Intent deleteIntent = new Intent();
        deleteIntent.setClass(context, NotificationBroadcast.class);
        // Carries the same raw message as the click intent but with ACTION_DISMISS, which is fired
        // when the user swipes the notification away.
        deleteIntent.putExtra(NotificationBroadcast.EXTRA_KEY_MSG, message.getRaw().toString());
        deleteIntent.putExtra(NotificationBroadcast.EXTRA_KEY_ACTION, NotificationBroadcast.ACTION_DISMISS);
        return PendingIntent.getBroadcast(context, (int)(System.currentTimeMillis() + 1), deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Builds the notification in one of three branches chosen by SDK level and posts it through
     * postNotification. API 22 falls into the first branch because that branch is tested first.
     * Below API 17 no branch matches, so nothing is posted and null is returned. In every branch a
     * non-empty img switches from plain title and text to the custom RemoteViews layout.
     */
    public Notification getNotification(UMessage message, NotificationManager manager, int notificationId) {
        Notification notification = null;
        RemoteViews views = null;
        // Covers API 22 to 25.
        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), getPackageName());
            if(android.text.TextUtils.isEmpty(message.img)){
                builder.setContentTitle(message.title).setContentText(message.text);
            }else{
                views = buildRemoteViews(message);
                builder.setContent(views);
            }
            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(message.ticker)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setOngoing(false)
                    .setDefaults(Notification.DEFAULT_SOUND)
            ;
            notification = builder.build();
            postNotification(manager, message, notificationId, views, notification);

        }else if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
            Notification.Builder builder = new Notification.Builder(getApplicationContext());
            if(android.text.TextUtils.isEmpty(message.img)){
                builder.setContentTitle(message.title).setContentText(message.text);
            }else{
                views = buildRemoteViews(message);
                builder.setContent(views);
            }
            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(message.ticker)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setOngoing(false)
                    .setDefaults(Notification.DEFAULT_SOUND)
            ;
            notification = builder.build();
            postNotification(manager, message, notificationId, views, notification);
        }else if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // The channel id equals the package name passed to the builder below, so the
            // notification lands in this channel; the channel's importance takes the place of the
            // priority and sound defaults set in the older branches.
            NotificationChannel channel = new NotificationChannel(getPackageName(), channelName, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), getPackageName());
            if(android.text.TextUtils.isEmpty(message.img)){
                builder.setContentTitle(message.title).setContentText(message.text);
            }else{
                views = buildRemoteViews(message);
                builder.setContent(views);
            }
            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(message.ticker)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setOngoing(false)
            ;
            notification = builder.build();
            postNotification(manager, message, notificationId, views, notification);
        }
        return notification;
    }

    private RemoteViews buildRemoteViews(UMessage message) {
        // Title, text and app icon are set here; the large icon view stays empty until
        // postNotification's image download finishes.
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_view);
        views.setTextViewText(R.id.notification_title, message.title);
        views.setTextViewText(R.id.notification_text, message.text);
        views.setImageViewResource(R.id.notification_small_icon, R.mipmap.ic_launcher);
        return views;
    }

    /**
     * Posts the notification after wiring its tap and swipe intents, and without an img it is
     * posted at once. With an img, views is non-null because getNotification used the same isEmpty
     * test. The post then waits for the download callback, which posts with the bitmap set into
     * the shared views on success and without it on failure.
     */
    private void postNotification(final NotificationManager manager, final UMessage message,final int notificationId,final RemoteViews views,final Notification notification){
        PendingIntent clickIntent = getClickPendingIntent(this, message);
        notification.deleteIntent = getDismissPendingIntent(this, message);
        notification.contentIntent = clickIntent;
        if(TextUtils.isEmpty(message.img)){
            manager.notify(notificationId, notification);
        }else {
            // The notification already references views, so setting the bitmap into views before
            // notify makes the image appear.
            ImageLoaderUtils.downLoadImg(this, message.img, new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(final Bitmap bitmap) {
                    // The source bitmap is released once this callback returns, so keep a copy.
                    final Bitmap fBitmap = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
                    // Whatever thread the download callback ran on, the view update and the post
                    // run on the main thread through handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            views.setImageViewBitmap(R.id.notification_large_icon, fBitmap);
                            manager.notify(notificationId, notification);
                        }
                    });

                }

                @Override
                public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    // On failure the notification still appears, only without the large image.
                    manager.notify(notificationId, notification);
                }
            });
        }
    }
}
