/*
 * Checks each way the app is entered from outside a screen: a notification broadcast, the
 * notification receiver, extras given to the main screen, push payloads handed to MipushActivity,
 * and local pushes sent through the application object. Each test triggers one entry, takes the
 * next started Intent from Robolectric's queue through next, and compares its class through
 * screen. Some cases make the app look as if it were in the background: they give the shadow
 * ActivityManager a single process of cached importance, or set ManManAppliction.foreground to
 * false, or both.
 */
package com.renrania.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.app.TestManManAppliction;
import com.renrania.reader.bean.MessageReceiveBean;
import com.renrania.reader.bean.PushDataRespBean;
import com.renrania.reader.host.Host;
import com.renrania.reader.receiver.NotificationBroadcast;
import com.renrania.reader.receiver.NotificationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

/** J32: re-entry — splash and main-screen extras, push clicks, notification handlers and local pushes open what they name. */
@RunWith(RobolectricTestRunner.class)
public class J32ReentryTest {

    /**
     * The about page on the test server. It is used both to build the web-page entries and to
     * compare against the URL extra of the screen each entry starts.
     */
    static String page() {
        return TestManManAppliction.server.base() + "h5/about.html";
    }

    /**
     * Removes and returns the next started Intent from the application's shadow, so each call uses
     * up one entry. It returns null when nothing was started, which the last local-push assertion
     * relies on.
     */
    static Intent next() {
        return shadowOf(Host.app()).getNextStartedActivity();
    }

    /**
     * Returns null for a missing start, so assertEquals reports a mismatch instead of the test
     * failing with a NullPointerException.
     */
    static String screen(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Gson fills the bean from JSON, the same way a server reply would. The delay is in
     * milliseconds: the 5000 case posts its notification only after five seconds of looper time.
     */
    static PushDataRespBean localPush(long delay) {
        return new Gson().fromJson("{\"code\":200,\"data\":{\"title\":\"星海旅人更新啦\",\"desc\":\"第4话 星门\",\"icon\":\"" + TestManManAppliction.server.base()
                + "img/100x100/3949ab/p.png\",\"url\":\"" + page() + "\",\"delay\":" + delay + "}}", PushDataRespBean.class);
    }

    @Test
    public void notificationClickInTheBackgroundOpensTheWorkThroughTheSplash() {
        Host.agree();
        // A type "2" message whose content is "1". The assertions below show it reaching the work
        // page of 星海旅人, by way of the splash screen.
        Intent click = new Intent(Host.app(), NotificationBroadcast.class)
                .putExtra(NotificationBroadcast.EXTRA_KEY_MSG, new Gson().fromJson("{\"type\":\"2\",\"content\":\"1\"}", MessageReceiveBean.ReceiveNotification.class))
                .putExtra(NotificationBroadcast.EXTRA_KEY_ACTION, NotificationBroadcast.ACTION_CLICK);
        // onReceive is called directly with the application context, so the start is made from
        // outside any activity; that is why the NEW_TASK flag is checked below.
        new NotificationBroadcast().onReceive(Host.app(), click);

        Intent splashIntent = next();
        assertEquals(SplashActivity.class.getName(), screen(splashIntent));
        assertTrue("started outside an activity", (splashIntent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        SplashActivity splash = Host.launch(SplashActivity.class, splashIntent);
        // The splash's start is called by hand after launch. Within 300 ms of main-looper time the
        // splash finishes and has started the work page named in the extras it was given.
        splash.initSdkAndStart();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(splash.isFinishing());
        WorksInfoActivity info = (WorksInfoActivity) Host.follow();
        assertEquals("星海旅人", ((TextView) info.findViewById(R.id.works_info_app_bar_header_title)).getText().toString());
    }

    @Test
    public void notificationClickWithATypeTheAppDoesNotNameReturnsToTheMainScreenInFrontOrBehind() {
        Host.agree();
        Host.launch(SettingActivity.class);
        // The settings screen is open so that the app is running. Clearing the queue drops that
        // launch's start, so next sees only the start caused by the click.
        shadowOf(Host.app()).clearNextStartedActivities();
        Intent click = new Intent(Host.app(), NotificationBroadcast.class)
                .putExtra(NotificationBroadcast.EXTRA_KEY_MSG, new Gson().fromJson("{\"type\":\"0\",\"content\":\"\"}", MessageReceiveBean.ReceiveNotification.class))
                .putExtra(NotificationBroadcast.EXTRA_KEY_ACTION, NotificationBroadcast.ACTION_CLICK);
        new NotificationBroadcast().onReceive(Host.app(), click);
        assertEquals(MainActivity.class.getName(), screen(next()));

        // The process list is replaced by one cached-importance entry for this app's own pid, so
        // any check of running processes finds the app not in front.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(Host.app().getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        ManManAppliction.foreground = false;
        // Action "0" with empty params is a case that names no page; the assertion shows the
        // receiver still opens the main screen.
        new NotificationReceiver().onReceive(Host.app(), new Intent(Host.app(), NotificationReceiver.class).putExtra("aciton", "0").putExtra("params", ""));
        // Set back at once, so the steps that follow see the app in front again.
        ManManAppliction.foreground = true;
        assertEquals("behind, with its screens alive", MainActivity.class.getName(), screen(next()));
    }

    @Test
    public void mainScreenExtrasOpenTheirTabOrPage() {
        Host.agree();
        // KEY_ACTION 9 makes the main screen select the Mine tab on launch.
        MainActivity mine = Host.launch(MainActivity.class, new Intent(Host.app(), MainActivity.class).putExtra(MainActivity.KEY_ACTION, 9));
        assertEquals(MainActivity.TAB_MINE, mine.bottomNavigationBar.getCurrentSelectedPosition());

        // Action 2001 together with web_url makes the main screen open that page in H5Activity
        // under the URL extra. The local-push test expects the same pair in its return intent.
        Host.launch(MainActivity.class, new Intent(Host.app(), MainActivity.class).putExtra(MainActivity.KEY_ACTION, 2001).putExtra("web_url", page()));
        Intent h5 = next();
        assertEquals(H5Activity.class.getName(), screen(h5));
        assertEquals(page(), h5.getStringExtra("URL"));
    }

    @Test
    public void pushClicksOpenWhatTheirPayloadNames() {
        Host.agree();
        // The payload's extra holds action "2" with params "3", which starts WorksInfoActivity
        // with topicId "3".
        Host.launch(MipushActivity.class, new Intent(Host.app(), MipushActivity.class).putExtra("body", "{\"extra\":{\"aciton\":\"2\",\"params\":\"3\"}}"));
        Intent work = next();
        assertEquals(WorksInfoActivity.class.getName(), screen(work));
        assertEquals("3", work.getStringExtra("topicId"));

        Host.launch(MipushActivity.class, new Intent(Host.app(), MipushActivity.class).putExtra("body", "{\"body\":{\"after_open\":\"go_url\",\"url\":\"" + page() + "\"}}"));
        Intent web = next();
        assertEquals("a go_url push opens its page", H5Activity.class.getName(), screen(web));
        assertEquals(page(), web.getStringExtra("URL"));

        // A body that is not JSON falls back to starting the main screen instead of failing.
        Host.launch(MipushActivity.class, new Intent(Host.app(), MipushActivity.class).putExtra("body", "not json"));
        assertEquals("a payload it cannot read opens the main screen", MainActivity.class.getName(), screen(next()));

        // the system reports the app in the background: the notification's receiver opens its screen itself
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(Host.app().getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // Action "100" is the value that starts NewsActivity.
        new NotificationReceiver().onReceive(Host.app(), new Intent(Host.app(), NotificationReceiver.class).putExtra("aciton", "100").putExtra("params", ""));
        assertEquals(NewsActivity.class.getName(), screen(next()));
    }

    @Test
    public void localPushPopsUpInFrontOrPostsANotificationAndOpensItsPage() {
        Host.agree();
        MainActivity main = Host.launch(MainActivity.class);
        // Takes one entry off the queue after the launch, so the next read returns the push's
        // start.
        next();
        // With a delay of 0 and the app in front, the push starts LocalPushActivity right away
        // instead of posting a notification.
        ManManAppliction.get().sendLocalPushNotify(Host.app(), localPush(0));
        Host.settle();
        Intent popup = next();
        assertEquals("in front: the pop-up", LocalPushActivity.class.getName(), screen(popup));
        LocalPushActivity shown = Host.launch(LocalPushActivity.class, popup);
        assertEquals("星海旅人更新啦", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        shown.findViewById(R.id.root_view).performClick();
        assertTrue(shown.isFinishing());
        Intent back = next();
        assertEquals(MainActivity.class.getName(), screen(back));
        // Tapping the pop-up hands the page back to the main screen as action 2001 plus web_url,
        // the pair that mainScreenExtrasOpenTheirTabOrPage shows opening H5Activity.
        assertEquals(2001, back.getIntExtra(MainActivity.KEY_ACTION, -1));
        assertEquals(page(), back.getStringExtra("web_url"));

        // With foreground set to false, the push is posted as a notification instead of a pop-up.
        ManManAppliction.foreground = false;
        ManManAppliction.get().sendLocalPushNotify(Host.app(), localPush(5000));
        Host.settle();
        NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Nothing has been posted right after settling. The five seconds of looper time below
        // reach the 5000 ms delay, and the notification is posted then.
        assertEquals("a delayed push waits", 0, shadowOf(nm).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("星海旅人更新啦", shadowOf(posted).getContentTitle().toString());
        // The notification's PendingIntent holds an intent for LocalPushActivity, so tapping the
        // notification later brings up the same pop-up.
        assertEquals(LocalPushActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNull("in the background: no pop-up", next());
    }

    /** A page a push opened closes on its close button when it has no page to go back to. */
    @Test
    public void aPageAPushOpenedCloses() {
        Host.agree();
        // Opened from the application context with the final argument true, which is the case the
        // test's description calls a page opened by a push.
        H5Activity.startH5Activity(Host.app(), page(), true);
        H5Activity h5 = (H5Activity) Host.follow();
        h5.findViewById(R.id.web_close_iv).performClick();
        assertTrue(h5.isFinishing());
    }
}
