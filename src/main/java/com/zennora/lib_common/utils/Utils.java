/*
 * Holds the Application in a lazily created singleton. init must store it before appContext is
 * read, since appContext returns null until then and ScreenUtils uses its result without a null
 * check.
 */
package com.zennora.lib_common.utils;

import android.app.Application;

public class Utils {

    public Application application;

    public volatile static Utils instance;

    public static Utils getInstance() {
        if (instance == null) {
            synchronized (Utils.class) {
                if (instance == null) {
                    instance = new Utils();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application appContext() {
        return application;
    }
}
