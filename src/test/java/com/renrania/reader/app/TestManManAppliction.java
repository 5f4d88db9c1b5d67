package com.renrania.reader.app;

import com.facebook.soloader.SoLoader;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.server.LocalServer;
import com.renrania.reader.utils.LogCatHelper;
import com.renrania.reader.utils.novel.SharedPreUtils;

import org.robolectric.TestLifecycleApplication;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The host's part, which Robolectric puts in place of the manifest's ManManAppliction (by its
 * "Test" name): before the app starts, the replacement server runs and the app's setting points at
 * it, and Fresco's native loader runs in its test mode, since this host has no native library
 * folder. Everything else is ManManAppliction.
 */
public class TestManManAppliction extends ManManAppliction implements TestLifecycleApplication {
    public static LocalServer server;

    @Override
    public void onCreate() {
        server = new LocalServer();
        try {
            server.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ServiceProvider.HOST = server.base();
        ServiceProvider.HOST_TIME = ServiceProvider.getBaseUrl() + "/t";
        ServiceProvider.FEEDBACK = server.base() + "h5/feedback.html";
        SoLoader.setInTestMode();
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        server.stop();
        // what a process keeps in its statics ends with it; the next test is a fresh start
        LogCatHelper.instance = null;
        activities.clear();
        foreground = false;
        try {
            Field field = SharedPreUtils.class.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
