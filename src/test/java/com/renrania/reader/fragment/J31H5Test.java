/*
 * Robolectric tests of the H5 screen: pages the test server serves, the host white list the app
 * gets from switcher/conf, and the mmapp JavaScript bridge that only white-listed pages keep. main
 * waits out the main screen's start so that the list is in place. pageLoaded replays the
 * WebViewClient callbacks of a load, so the screen's host check runs. fromPage calls a bridge
 * method on a thread of its own, as a page's script would. The tests then check what the bridge
 * starts or shows, and which loads and permission prompts are refused.
 */
package com.renrania.reader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.activity.H5Activity;
import com.renrania.reader.activity.SettingActivity;
import com.renrania.reader.activity.WorksInfoActivity;
import com.renrania.reader.app.TestManManAppliction;
import com.renrania.reader.host.Host;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.views.dialog.CommonLoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;

/** J31: H5 pages the server serves, and the mmapp bridge on the hosts switcher/conf white-lists. */
@RunWith(RobolectricTestRunner.class)
public class J31H5Test {

    /** The main screen, after the 5 s in which it fetches switcher/conf. */
    static MainActivity main() {
        Host.agree();
        MainActivity main = Host.launch(MainActivity.class);
        // idleFor advances the main looper by 6 s, past the 5 s delay, so the fetch of
        // switcher/conf has run before the settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Host.settle();
        return main;
    }

    static ShadowWebView web(H5Activity h5) {
        // The shadow records the last loaded URL and the JavaScript interfaces added to the view.
        return shadowOf((WebView) h5.findViewById(R.id.wb_content));
    }

    /** What the WebView does once the page it was asked for has loaded. */
    static void pageLoaded(H5Activity h5, String url) {
        WebView view = h5.findViewById(R.id.wb_content);
        // onPageStarted and then onPageFinished run in the order a load fires them. The bridge is
        // kept or removed during these calls, depending on the URL's host.
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
    }

    /** A call from the page's script, which the WebView makes on its own bridge thread. */
    static void fromPage(Object bridge, String method, Object... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        // Parameter types are taken from the arguments' runtime classes, so no argument may be
        // null and the bridge must declare exactly those classes, such as String.
        for (int i = 0; i < args.length; i++) types[i] = args[i].getClass();
        Method m = bridge.getClass().getMethod(method, types);
        // The one-slot array lets the lambda hand back a failure, because a lambda cannot assign
        // to a local variable of the enclosing method.
        Throwable[] failed = new Throwable[1];
        Thread js = new Thread(() -> {
            try {
                m.invoke(bridge, args);
            } catch (Throwable t) {
                failed[0] = t;
            }
        });
        js.start();
        // join waits for the call to end. A failure is then rethrown on the test thread with its
        // cause, so JUnit reports it.
        js.join();
        if (failed[0] != null) throw new AssertionError("the bridge call failed on the page's thread", failed[0]);
        // The settle runs whatever the bridge posted to the main thread, such as starting an
        // activity or showing a dialog.
        Host.settle();
    }

    @Test
    public void feedbackOpensTheServersPageAndItsBridgeOpensAComic() throws Exception {
        MainActivity main = main();
        Host.tab(main, MainActivity.TAB_MINE);
        main.findViewById(R.id.rl_mine_nvitation_feedback).performClick();
        H5Activity h5 = (H5Activity) Host.follow();

        assertEquals(ServiceProvider.FEEDBACK, web(h5).getLastLoadedUrl());
        pageLoaded(h5, ServiceProvider.FEEDBACK);
        Object bridge = web(h5).getJavascriptInterface("mmapp");
        assertNotNull("the white-listed page gets the bridge", bridge);
        fromPage(bridge, "swipeToWorksDetail", "1");
        Intent detail = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(WorksInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The bridge's argument reaches the detail screen as the topicId extra.
        assertEquals("1", detail.getStringExtra("topicId"));
    }

    @Test
    public void pagesOffTheWhiteListAreRefusedAndLoseTheBridge() throws Exception {
        Host.agree();
        String page = TestManManAppliction.server.base() + "h5/about.html";
        H5Activity early = Host.launch(H5Activity.class, new Intent(Host.app(), H5Activity.class).putExtra("URL", page));
        // Before switcher/conf has answered, the server's host is refused with a toast and nothing
        // is loaded.
        assertEquals("before switcher/conf answers, only the built-in hosts load", "非法请求", ShadowToast.getTextOfLatestToast());
        assertNull(web(early).getLastLoadedUrl());

        main();
        H5Activity h5 = Host.launch(H5Activity.class, new Intent(Host.app(), H5Activity.class).putExtra("URL", page));
        assertEquals(page, web(h5).getLastLoadedUrl());
        pageLoaded(h5, page);
        assertNotNull(web(h5).getJavascriptInterface("mmapp"));
        // This is the same server and path under another host name. That host is not on the list,
        // so the bridge is removed.
        pageLoaded(h5, page.replace("127.0.0.1", "localhost"));
        assertNull("a link off the white list drops the bridge", web(h5).getJavascriptInterface("mmapp"));
    }

    /** A page that goes blank (about:blank has no host) loses the bridge, and the screen stays. */
    @Test
    public void aBlankPageLosesTheBridge() throws Exception {
        main();
        String page = TestManManAppliction.server.base() + "h5/about.html";
        H5Activity h5 = Host.launch(H5Activity.class, new Intent(Host.app(), H5Activity.class).putExtra("URL", page));
        pageLoaded(h5, page);
        // about:blank has no host, so it fails the check and the bridge goes, while the screen
        // stays.
        pageLoaded(h5, "about:blank");
        assertNull(web(h5).getJavascriptInterface("mmapp"));
    }

    @Test
    public void settingsAgreementsOpenTheServersPagesAndTheBridgeOpensLogin() throws Exception {
        main();
        SettingActivity setting = Host.launch(SettingActivity.class);
        ((View) Host.withText(setting.findViewById(R.id.ll_agreement), "关于我们").getParent()).performClick();
        H5Activity h5 = (H5Activity) Host.follow();
        String about = TestManManAppliction.server.base() + "h5/about.html";
        assertEquals(about, web(h5).getLastLoadedUrl());

        pageLoaded(h5, about);
        // swipeToLogin takes no arguments, so fromPage looks it up with an empty type list.
        fromPage(web(h5).getJavascriptInterface("mmapp"), "swipeToLogin");
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof CommonLoginDialog && login.isShowing());
    }

    /** A page that asks for the device's location is refused: nothing here asks the user. */
    @Test
    public void aPageAskingForLocationIsRefused() {
        H5Activity.startH5Activity(main(), TestManManAppliction.server.base() + "h5/about.html");
        H5Activity h5 = (H5Activity) Host.follow();
        Boolean[] allowed = new Boolean[1];
        // The callback records the allow flag it is given, which must be false.
        web(h5).getWebChromeClient().onGeolocationPermissionsShowPrompt(TestManManAppliction.server.base(), (origin, allow, retain) -> allowed[0] = allow);
        assertEquals(Boolean.FALSE, allowed[0]);
    }

    /** A page's script asks for its image share sheet on the bridge's own thread: it opens all the same. */
    @Test
    public void imageShareSheetAPageAsksForFromItsScriptOpens() throws Exception {
        H5Activity.startH5Activity(main(), TestManManAppliction.server.base() + "h5/about.html");
        H5Activity h5 = (H5Activity) Host.follow();
        pageLoaded(h5, web(h5).getLastLoadedUrl());
        // Unlike J25InviteTest's share test, this call comes from a thread that is not the main
        // thread, and the sheet must still open.
        fromPage(web(h5).getJavascriptInterface("mmapp"), "appShareH5ImageAndString", TestManManAppliction.server.base() + "img/300x420/3f51b5/card1.png", "我的漫卡");
        PopupWindow sheet = shadowOf(Host.app()).getLatestPopupWindow();
        assertTrue(sheet != null && sheet.isShowing());
    }
}
