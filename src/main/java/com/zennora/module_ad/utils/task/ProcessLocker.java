/*
 * Wraps an exclusive file lock on a given path, used to serialise work between processes. The file
 * is opened in the constructor, lock blocks until the lock is held, and unlock releases it and
 * closes the channel and stream, so one instance serves a single lock-unlock cycle.
 */
package com.zennora.module_ad.utils.task;

import com.zennora.module_ad.utils.AdLogUtils;

import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public final class ProcessLocker {

    public FileOutputStream stream;
    public FileChannel channel;
    public FileLock fileLock;

    public ProcessLocker(String lockerFile) {
        try {
            // Opening the stream truncates the file; only the lock on it matters, not its
            // contents.
            stream = new FileOutputStream(lockerFile);
            channel = stream.getChannel();
        } catch (Throwable e) {
            AdLogUtils.debug(e);
        }
    }

    //加锁
    public synchronized boolean lock() {
        if (channel == null) {
            return false;
        }
        try {
            // Blocks until no other process holds the lock; any failure is logged and reported as
            // false.
            fileLock = channel.lock();
            if (fileLock != null) {
                return true;
            }
        } catch (Throwable e) {
            AdLogUtils.debug(e);
        }
        return false;
    }

    //释放锁
    public synchronized void unlock() {
        //锁解除
        if (fileLock != null) {
            try {
                fileLock.release();
            } catch (Throwable e) {
                AdLogUtils.debug(e);
            }
        }
        //通道关闭
        if (channel != null) {
            try {
                channel.close();
            } catch (Throwable e) {
                AdLogUtils.debug(e);
            }
        }
        //文件流关闭
        if (stream != null) {
            try {
                stream.close();
            } catch (Throwable e) {
                AdLogUtils.debug(e);
            }
        }
    }
}
