// Stand-in for Biscuit (com.seek.biscuit), written from the app's callers: compresses the image
// files it is given (scaled to at most 1920 px a side, JPEG quality 75) into a target directory
// on a background thread, then reports the results on the main thread.
package com.seek.biscuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Compresses queued image files on one background thread shared by every instance. asyncCompress
 * copies and clears the queue, then compress picks a doubling sample size until the longer side
 * divided by it is at most 1920. It writes each file as a JPEG at quality 75 into the target
 * directory. Files smaller than the ignoreLessThan limit keep their own path as a success. Missing
 * or undecodable files go to mExceptionPaths. The listener gets the result through the main
 * looper.
 */
public class Biscuit {
    private static final String TAG = "Biscuit";
    private static final int MAX_SIDE = 1920;
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final ArrayList<String> paths = new ArrayList<>();
    private final Builder config;

    private Biscuit(Builder config) {
        this.config = config;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Deletes the files in dir. */
    public static void clearCache(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) for (File f : files) if (f.isFile()) f.delete();
    }

    /** Queues files for the next asyncCompress. */
    public void addPaths(List<String> imagePaths) {
        paths.addAll(imagePaths);
    }

    /** Compresses the queued files and empties the queue. */
    public void asyncCompress() {
        final List<String> batch = new ArrayList<>(paths);
        paths.clear();
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            final CompressResult result = new CompressResult();
            for (String path : batch) {
                String out = compress(path);
                (out != null ? result.mSuccessPaths : result.mExceptionPaths).add(out != null ? out : path);
            }
            if (config.listener != null) main.post(() -> config.listener.onCompressCompleted(result));
        });
    }

    private String compress(String path) {
        File source = new File(path);
        if (!source.isFile()) return log(null, "no such file: " + path);
        if (source.length() < config.ignoreLessThanKb * 1024) return log(path, "kept as is: " + path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(source, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) return log(null, "not an image: " + path);
        File dir = new File(config.targetDir != null ? config.targetDir : new File(config.context.getCacheDir(), "biscuit").getPath());
        dir.mkdirs();
        File target = new File(dir, config.originalName ? source.getName() : System.currentTimeMillis() + "_" + source.getName().hashCode() + ".jpg");
        try (OutputStream os = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, os);
        } catch (Exception e) {
            return log(null, "failed: " + path + " " + e);
        } finally {
            bitmap.recycle();
        }
        return log(target.getPath(), path + " (" + source.length() + " B) -> " + target + " (" + target.length() + " B)");
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    private String log(String result, String message) {
        if (config.loggingEnabled) Log.d(TAG, message);
        return result;
    }

    public static class Builder {
        final Context context;
        boolean loggingEnabled, originalName;
        OnCompressCompletedListener listener;
        String targetDir;
        long ignoreLessThanKb;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder loggingEnabled(boolean enabled) {
            loggingEnabled = enabled;
            return this;
        }

        /** Whether a compressed file keeps its source's file name. */
        public Builder originalName(boolean keep) {
            originalName = keep;
            return this;
        }

        public Builder listener(OnCompressCompletedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Where compressed files go; by default a folder in the app's cache. */
        public Builder targetDir(String dir) {
            targetDir = dir;
            return this;
        }

        /** Files under this many KB are not compressed; their own path is reported. */
        public Builder ignoreLessThan(long kb) {
            ignoreLessThanKb = kb;
            return this;
        }

        public Biscuit build() {
            return new Biscuit(this);
        }
    }
}
