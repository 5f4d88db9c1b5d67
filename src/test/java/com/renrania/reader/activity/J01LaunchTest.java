/*
 * Drives the app's launch through Robolectric and checks what each path leaves behind: stored
 * consent, SDK start-up, the two start services, the start/index token, and which screen opens
 * next. The splash is started from the manifest's launcher intent. Its private consent flow is
 * then invoked by reflection. The static helpers are shared with J02 and lean on Host.settle to
 * drain queued work after each step. Timed behaviour is reached in two ways: pass idles the main
 * looper, and away shifts the application's lastBackgroundTime backwards. For away to take effect,
 * the screen must be stopped first and restarted after.
 */
package com.renrania.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.activity.newuserguide.NewUserGuideActivity;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.host.Host;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.service.StartDspService;
import com.renrania.reader.service.StartService;
import com.renrania.reader.utils.StartSPUtils;
import com.renrania.reader.views.dialog.AgreementDialog;
import com.renrania.reader.views.dialog.AgreementReturnDialog2;
import com.zennora.lib_common.utils.SPUtils;
import com.zennora.module_ad.utils.AdConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;

/** J01: the launch — signature check, consent, SDK start-up, start config, cold and hot splash. */
@RunWith(RobolectricTestRunner.class)
public class J01LaunchTest {

    /** The launcher as the manifest declares it; the unsigned build stops at the signature check. */
    static SplashActivity launchSplash() {
        // The intent comes from the package manager rather than being built by hand, so the test
        // starts whatever activity and intent filters the manifest registers as launcher.
        Intent launcher = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
        return Host.launch(SplashActivity.class, launcher);
    }

    /** What the splash runs right behind the signature check when no consent is stored yet. */
    static Dialog askConsent(SplashActivity splash) throws Exception {
        // showAgreementFlow is private, so it is looked up with getDeclaredMethod and opened with
        // setAccessible; the test runs it itself because the signature check stops the splash
        // before it gets there.
        Method flow = SplashActivity.class.getDeclaredMethod("showAgreementFlow");
        flow.setAccessible(true);
        flow.invoke(splash);
        // Settling first lets the dialog show before the latest one is read; the result is simply
        // the last dialog shown, which callers cast or type-check.
        Host.settle();
        return ShadowDialog.getLatestDialog();
    }

    /** Lets the app's timers run, as a user waits. */
    static void pass(Duration d) {
        // idleFor advances the paused main looper's clock by d and runs postDelayed work that
        // falls due in that window; e.g. a one-second pass lets a dialog posted with a 1 s delay
        // appear.
        shadowOf(Looper.getMainLooper()).idleFor(d);
        Host.settle();
    }

    /** The ad SDKs answer on their own threads and timers: waits (up to the splash's 3 s fallback and more) for the next screen. */
    static Intent awaitNext() {
        // Settles at most six times and stops early once any activity start is queued; peek leaves
        // the intent in place so getNextStartedActivity can take it. If nothing starts, null is
        // returned and the caller's getComponent fails.
        for (int i = 0; i < 6 && shadowOf(Host.app()).peekNextStartedActivity() == null; i++) Host.settle();
        return shadowOf(Host.app()).getNextStartedActivity();
    }

    /** The app reads the wall clock for its time in the background: the stop is moved that far back. */
    static void away(int seconds) {
        // Moving the stored stop time back makes it look that many seconds older next to the
        // current clock; e.g. away(61) subtracts 61000 ms. The 1000L literal keeps the product in
        // long arithmetic.
        ManManAppliction.get().lastBackgroundTime -= seconds * 1000L;
    }

    static boolean agreed() {
        // Reads the is_agreement flag from the share_data store, defaulting to false when it was
        // never written, so a fresh install reads false.
        return (Boolean) SPUtils.get("share_data", "is_agreement", Boolean.FALSE);
    }

    @Test
    public void firstStartAsksConsentThenStartsUp() throws Exception {
        // Checked before launch so the later true shows the consent click, not app start-up,
        // started the SDKs.
        assertFalse(ManManAppliction.get().sdkInitialized);
        SplashActivity splash = launchSplash();
        assertNull("the signature check stops the unsigned build", ShadowDialog.getLatestDialog());
        assertNull(shadowOf(Host.app()).peekNextStartedActivity());

        Dialog consent = askConsent(splash);
        assertTrue(consent instanceof AgreementDialog && consent.isShowing());
        // The ok button is the agree path; its click stores consent and triggers the SDK start,
        // services and start config checked below.
        consent.findViewById(R.id.ok).performClick();
        Host.settle();

        assertTrue(agreed());
        assertTrue(ManManAppliction.get().sdkInitialized);
        assertNotNull("ad/conf stored the splash slot", AdConfigHelper.getInstance().getAdConfig(1));
        // Started services leave the shadow queue in start order, so StartService must be taken
        // before StartDspService.
        Intent service = shadowOf(Host.app()).getNextStartedService();
        assertEquals(StartService.class.getName(), service.getComponent().getClassName());
        assertEquals(StartDspService.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
        // Robolectric records service starts without running them, so StartService is built and
        // given a start command by hand to make its start/index request.
        Robolectric.buildService(StartService.class, service).create().startCommand(0, 1);
        Host.settle();
        assertNotEquals("start/index gave the session token", ServiceProvider.TOKEN_DEF, ServiceProvider.getToken());
        assertEquals(1, StartSPUtils.getCommunityTabState());
        assertEquals(NewUserGuideActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void decliningTwiceClosesTheAppAndTheSecondAskCanStillAgree() throws Exception {
        SplashActivity splash = launchSplash();
        askConsent(splash).findViewById(R.id.cancel).performClick();
        pass(Duration.ofSeconds(1));
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof AgreementReturnDialog2 && again.isShowing());
        Host.withText(again.getWindow().getDecorView(), "退出应用").performClick();
        assertTrue(splash.isFinishing());
        assertFalse(agreed());
        assertFalse(ManManAppliction.get().sdkInitialized);
        assertNull(shadowOf(Host.app()).peekNextStartedActivity());

        // A second launch in the same test models reopening after exit; consent was never stored,
        // so the flow asks again.
        SplashActivity second = launchSplash();
        askConsent(second).findViewById(R.id.cancel).performClick();
        pass(Duration.ofSeconds(1));
        Host.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意并继续").performClick();
        Host.settle();
        assertTrue(agreed());
        assertTrue(ManManAppliction.get().sdkInitialized);
        assertEquals(NewUserGuideActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartsGoThroughTheSplashAdToMainAndAMinuteAwayShowsTheHotSplash() {
        Host.agree();
        Intent launcher = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
        ActivityController<SplashActivity> cold = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        SplashActivity splash = cold.get();
        Host.settle();
        assertNull("no consent dialog once agreed", ShadowDialog.getLatestDialog());
        // Called directly because the signature check stops the splash before its own start-up;
        // the 300 ms idle then lets delayed work run before awaitNext polls.
        splash.initSdkAndStart();
        pass(Duration.ofMillis(300));
        Intent next = awaitNext();
        assertEquals("no ad from the stand-ins: straight to main", MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        cold.pause().stop().destroy();

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        Host.settle();
        main.pause().stop();
        // The test name puts the hot-splash threshold at a minute; 30 s is under it, so resuming
        // must start nothing, while 61 s below is over it.
        away(30);
        // Main is stopped before away and restarted after, so the app has a stop time for away to
        // shift and compares it on return.
        main.restart().resume();
        pass(Duration.ofSeconds(1));
        assertNull("half a minute away: no splash", shadowOf(Host.app()).peekNextStartedActivity());

        main.pause().stop();
        away(61);
        main.restart().resume();
        pass(Duration.ofSeconds(1));
        Intent hot = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(SplashHotActivity.class.getName(), hot.getComponent().getClassName());
        SplashHotActivity hotSplash = Robolectric.buildActivity(SplashHotActivity.class, hot).setup().get();
        Host.settle();
        // isFinishing is false because the signature check halts the hot splash during setup, so
        // initSdkAndLoad is driven by hand below.
        assertFalse("the signature check stops the hot splash too", hotSplash.isFinishing());
        hotSplash.initSdkAndLoad();
        pass(Duration.ofMillis(300));
        // The same bounded polling as awaitNext, but waiting for the hot splash to finish instead
        // of for a started activity.
        for (int i = 0; i < 6 && !hotSplash.isFinishing(); i++) Host.settle();
        assertTrue("no ad: the hot splash closes onto the screen below", hotSplash.isFinishing());
    }
}
