package com.renrania.reader.app;

import com.facebook.soloader.SoLoader;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.server.LocalServer;

import org.robolectric.TestLifecycleApplication;

import java.io.IOException;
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
    }
}
