package com.renrania.reader.utils;

import com.zennora.lib_common.base.BaseApplication;

import java.io.File;

public class FileUtils {

    /**
     * The folder at path inside the app's cache dir, made if missing; its absolute path.
     */
    public static String createOrExistsDir(String path) {
        File dir = new File(BaseApplication.appContext().getCacheDir(), path);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
