/*
 * Handles clicks on custom-action push notifications by picking the screen to open from the
 * message's extras map and its title.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.renrania.reader.activity.ComicActicleActivity;
import com.renrania.reader.activity.TopicHomeActivity;
import com.renrania.reader.base.MyApplication;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * A push's custom action names a comic ("comic_id") or a topic ("topic_id") in its extras and opens
 * that screen; any other push opens the app.
 */
public class AppNotificationClickHandler extends UmengNotificationClickHandler {
    private final MyApplication application;

    public AppNotificationClickHandler(MyApplication application) {
        this.application = application;
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        // comic_id is checked before topic_id, so a push that carries both opens the comic; the
        // push title is passed along as the comic's title.
        if (msg.extra != null && msg.extra.containsKey("comic_id")) {
            ComicActicleActivity.startComicArticleAcitivty(context, msg.extra.get("comic_id"), msg.title, true);
        } else if (msg.extra != null && msg.extra.containsKey("topic_id")) {
            TopicHomeActivity.startTopicHomeActivity(context, msg.extra.get("topic_id"), true);
        } else {
            // This is the app's own launch intent, which is null when the package has no launcher
            // activity. FLAG_ACTIVITY_NEW_TASK is added because the click context may not be an
            // activity, and starting an activity from outside one needs a new task.
            Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
