/*
 * An AdTask whose work, singleRun, runs at most once per time window across all processes that
 * share the directory from getDir. Each hookRun takes a file lock on a companion locker file and
 * reads the last run time, stored as text in a time file. singleRun runs only when the window has
 * passed or refresh is set, and the new time is written before the lock is released.
 */
package com.zennora.module_ad.utils.task;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zennora.module_ad.utils.AdFileUtils;
import com.zennora.module_ad.utils.AdLogUtils;

import java.io.File;

public abstract class SingleProcessInvokeTask extends AdTask {

    public abstract String getDir();

    public abstract void singleRun();

    public File timeFile;
    public File lockerFile;
    public String baseName;
    public long timeLockMillis;
    public boolean refresh;

    /**
     * 多进程单次执行指定代码的类
     * baseName 文件名
     * timeLockMillis 单次时间间隔
     */
    public SingleProcessInvokeTask(@NonNull String baseName, long timeLockMillis) {
        this(baseName, timeLockMillis, false);
    }

    /**
     * 多进程单次执行指定代码的类
     * baseName 文件名
     * timeLockMillis 单次时间间隔
     * refresh 是否多次激活，这个可能导致多进程下执行次数增多
     */
    public SingleProcessInvokeTask(@NonNull String baseName, long timeLockMillis, boolean refresh) {
        this.baseName = baseName;
        this.timeLockMillis = timeLockMillis;
        this.refresh = refresh;
        // An empty baseName leaves both files null, so acquireTimeLock always returns false and
        // singleRun never runs.
        if (TextUtils.isEmpty(baseName)) {
            return;
        }
        try {
            timeFile = new File(getFilePath());
            AdFileUtils.createFileIfNecessary(timeFile);
            // For getDir "cache/" and baseName "sync", the files are cache/sync and
            // cache/sync_locker.
            lockerFile = new File(getFilePath() + "_locker");
            AdFileUtils.createFileIfNecessary(lockerFile);
        } catch (Throwable e) {
            AdLogUtils.debug(e);
        }
    }

    public final String getFilePath() {
        return getDir() + baseName;
    }

    @Override
    public void hookRun() {

        if (!acquireTimeLock()) {
            AdLogUtils.debug("singleRun OverTime False:" + baseName);
            return;
        }
        AdLogUtils.debug("singleRun OverTime True:" + baseName);
        singleRun();

    }

    //判断是否超时 超时则刷新时间并且执行具体操作
    public final synchronized boolean acquireTimeLock() {

        if (lockerFile == null) {
            return false;
        }
        // A new locker is made on each call, since unlock closes a ProcessLocker for good.
        ProcessLocker locker = new ProcessLocker(lockerFile.getPath());
        boolean val = false;
        try {
            val = locker.lock();
            if (!val) {
                return false;
            }

            long nowTime = System.currentTimeMillis();
            // With refresh set, every call runs singleRun and only updates the stored time.
            if (refresh) {//如果需要多次刷新，则替换时间
                //现在时间戳替换，然后生效刷新
                AdFileUtils.writeStringToFile(timeFile, String.valueOf(nowTime));
                return true;
            } else {
                //判断-读取lastTime时间戳
                String lastStamp = AdFileUtils.readStringFromFile(timeFile);
                if (!TextUtils.isEmpty(lastStamp)) {
                    long lastTime = Long.parseLong(lastStamp);
                    // With timeLockMillis 60000, a stored 1000 and a current 70000 give 69000,
                    // which is over the window, so the time is rewritten and singleRun runs; a gap
                    // of exactly 60000 does not.
                    if ((nowTime - lastTime) > timeLockMillis) {
                        //现在时间戳替换，然后生效单次
                        AdFileUtils.writeStringToFile(timeFile, String.valueOf(nowTime));
                        return true;
                    }

                } else {
                    //现在时间戳替换，然后生效单次
                    AdFileUtils.writeStringToFile(timeFile, String.valueOf(nowTime));
                    return true;
                }
            }
        } catch (Throwable e) {
            // A non-numeric stamp makes parseLong throw, which lands here and refuses the run.
            AdLogUtils.debug(e);
        } finally {
            if (val) {
                locker.unlock();
            }
        }

        return false;
    }


    //手动删除时间戳文件
    public boolean cleanTimeLock() {
        boolean val = false;
        try {
            val = AdFileUtils.delete(timeFile);
        } catch (Throwable e) {
            AdLogUtils.debug(e);
        }
        return val;
    }

}
