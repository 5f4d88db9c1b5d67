/*
 * Builds and posts a notification for each push message. On Android 8.0 and later it uses a
 * builder tied to a notification channel, and on older versions a compatibility builder. Both
 * builders attach the PendingIntent from getDefalutIntent, which targets NotificationReceiver with
 * "aciton" and "params" extras, so taps are handled there. getDefalutIntent also records some
 * message categories in the cache. Every notification is posted with id 1, so a new one replaces
 * the one still shown.
 */
package com.renrania.reader.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.renrania.reader.R;
import com.renrania.reader.datarequest.tool.ACache;
import com.umeng.message.entity.UMessage;

public class NotificationUtils extends ContextWrapper {

    private Context context;
    private ACache cache;
    public static final String name = "channel_name_1";//渠道的名字，长度不能超过40个字符
    public static final String id = "ManMan_1";//渠道id，不能和其他重复

    private NotificationManager notificationManager;

    public NotificationUtils(Context xcontext) {
        super(xcontext);
        context = xcontext;
        cache = ACache.get(context);
    }

    /**
     * Called before every post on API 26 and later. The id must match the one
     * getChannelNotification builds with, or the notification has no channel.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        getNotificationManager().createNotificationChannel(channel);
    }

    /**
     * Fetched from the system on first use, then reused.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return notificationManager;
    }

    /**
     * On Android 8.0 and later the channel's importance, not setPriority, decides how the
     * notification alerts. The title also serves as the ticker.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getChannelNotification(UMessage message) {
        //android 8.0 需创建渠道
        return new Notification.Builder(getApplicationContext(),id)
                .setContentTitle(message.title)
                .setContentText(message.text)
                .setContentIntent(getDefalutIntent(message,Notification.FLAG_AUTO_CANCEL))
                .setDefaults(Notification.DEFAULT_SOUND)
                .setTicker(message.title)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setSmallIcon(R.mipmap.ic_launcher);//this is the status icon
    }

    /**
     * Builds without a channel id, so it is used only below Android 8.0.
     */
    public NotificationCompat.Builder getNotification_25(UMessage msg){
        return new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setContentIntent(getDefalutIntent(msg,Notification.FLAG_AUTO_CANCEL))
                .setDefaults(Notification.DEFAULT_SOUND)//设置提示音
                .setTicker(msg.title)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)//设置提示音
                .setSmallIcon(R.mipmap.ic_launcher);
    }

    public void sendNotification(UMessage message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            Notification notification = getChannelNotification(message).build();
            // The fixed id 1 replaces any earlier notification from this class.
            getNotificationManager().notify(1, notification);
        } else {
           Notification notification = getNotification_25(message).build();
            getNotificationManager().notify(1, notification);
        }
    }

    //获取PendingIntent
    public PendingIntent getDefalutIntent(UMessage msg, int flags){
        // A go_url message gets action 3 with its url as params. Otherwise the action and params
        // are copied from the extra map, and actions 100, 110, 120 and 130 also store that action
        // under their cache keys. With neither, the intent carries no extras, and
        // NotificationReceiver then uses action 0.
        Intent intent = new Intent(context,NotificationReceiver.class);
        if ("go_url".equals(msg.after_open)) {
            int what = 3;
            intent.putExtra("aciton", String.valueOf(what));
            intent.putExtra("params", msg.url);
        } else {
            if (msg.extra != null) {
                String action = msg.extra.get("aciton");
                intent.putExtra("aciton", action);
                intent.putExtra("params", msg.extra.get("params"));
                if ("100".equals(action)) {
                    //系统消息
                    cache.put("news_sys", action);
                } else if ("110".equals(action)) {
                    //评论点赞的消息模块
                    cache.put("news_comment", action);
                } else if ("120".equals(action)) {
                    //社区被评论点赞的消息
                    cache.put("news_community_comment", action);
                } else if ("130".equals(action)) {
                    //车友会被评论点赞的消息模块
                    cache.put("news_community_car_comment", action);
                }
            }
        }
        // Request code 1 with FLAG_UPDATE_CURRENT means all notifications share one PendingIntent,
        // whose extras are replaced by those of the latest message.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }
}
