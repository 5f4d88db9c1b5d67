package com.renrania.reader.app;

import android.graphics.BitmapFactory;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.soloader.SoLoader;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.fragment.CommunityFragment;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.server.LocalServer;
import com.renrania.reader.service.DownloadingService;
import com.renrania.reader.utils.LogCatHelper;
import com.renrania.reader.utils.novel.ReadSettingManager;
import com.renrania.reader.utils.novel.SharedPreUtils;

import org.robolectric.TestLifecycleApplication;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The host's part, which Robolectric puts in place of the manifest's ManManAppliction (by its
 * "Test" name): before the app starts, the replacement server runs and the app's setting points at
 * it, and Fresco's native loader runs in its test mode, since this host has no native library
 * folder. Everything else is ManManAppliction; after a test, what a process would keep in its
 * statics is dropped.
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
        // nor native memory for the image pipeline: it runs again on Java buffers and a plain
        // decoder, over the app's own cache folder
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(this).setBaseDirectoryPath(getCacheDir())
                        .setBaseDirectoryName(ImageLoaderUtils.IMAGE_PIPELINE_CACHE_DIR).build())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageDecoder((image, length, quality, options) -> new CloseableStaticBitmap(BitmapFactory.decodeStream(image.getInputStream()), b -> { }, quality, 0))
                .build());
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
        DownloadingService.isPause = false;
        CommunityFragment.floatingButton = null;
        for (Class<?> type : new Class<?>[]{SharedPreUtils.class, ReadSettingManager.class}) {
            try {
                Field field = type.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
