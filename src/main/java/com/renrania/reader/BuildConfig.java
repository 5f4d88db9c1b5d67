package com.renrania.reader;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.renrania.reader";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "yingyongbao";
    public static final int VERSION_CODE = 202509250;
    public static final String VERSION_NAME = "5.2.53";
    public static final boolean LOG_DEBUG = true;
    public static final String FEEDBACK = "https://m.comicapp.example/feedback/app.html";
    public static final String HOST = "https://api.comicapp.example/";
}
