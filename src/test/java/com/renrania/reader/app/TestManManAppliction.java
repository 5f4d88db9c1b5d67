package com.renrania.reader.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.content.FileProvider;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imagepipeline.animated.base.AnimatedDrawableFrameInfo;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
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

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.Node;

/**
 * The host's part, which Robolectric puts in place of the manifest's ManManAppliction (by its
 * "Test" name): before the app starts, the replacement server runs and the app's setting points at
 * it, and Fresco's native loader runs in its test mode, since this host has no native library
 * folder. Everything else is ManManAppliction; after a test, what a process would keep in its
 * statics is dropped. A GIF becomes the animated image the animated-gif module makes of it on a
 * device, read in Java ({@link JavaGif}), and Fresco's own animated drawable factory plays it.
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
        // decoder (a GIF animated as on a device), over the app's own cache folder
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(this).setBaseDirectoryPath(getCacheDir())
                        .setBaseDirectoryName(ImageLoaderUtils.IMAGE_PIPELINE_CACHE_DIR).build())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageDecoder((image, length, quality, options) -> image.getImageFormat() == DefaultImageFormats.GIF && !options.forceStaticImage
                        ? new CloseableAnimatedImage(AnimatedImageResult.forAnimatedImage(new JavaGif(image.getInputStream())))
                        : new CloseableStaticBitmap(BitmapFactory.decodeStream(image.getInputStream()), b -> { }, quality, 0))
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
        // FileProvider keeps the roots it read, this test's own folders, in a static cache
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A GIF as the animated-gif module's native GifImage gives it, read with the JDK's GIF reader
     * where that library can't load: the canvas size, each frame with its place, delay and
     * disposal, and the loop count of the NETSCAPE extension (missing: once; 0: for ever; n: n + 1).
     */
    static class JavaGif implements AnimatedImage {
        final List<Frame> frames = new ArrayList<>();
        int width, height, loopCount = 1;

        JavaGif(InputStream in) {
            try {
                ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
                reader.setInput(ImageIO.createImageInputStream(in));
                IIOMetadataNode screen = node(reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
                width = Integer.parseInt(screen.getAttribute("logicalScreenWidth"));
                height = Integer.parseInt(screen.getAttribute("logicalScreenHeight"));
                for (int i = 0, n = reader.getNumImages(true); i < n; i++) {
                    Node meta = reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                    IIOMetadataNode loop = node(meta, "ApplicationExtension");
                    if (loop != null && "NETSCAPE".equals(loop.getAttribute("applicationID"))) {
                        byte[] b = (byte[]) loop.getUserObject();
                        int count = (b[1] & 0xff) | (b[2] & 0xff) << 8;
                        loopCount = count == 0 ? LOOP_COUNT_INFINITE : count + 1;
                    }
                    frames.add(new Frame(reader.read(i), node(meta, "ImageDescriptor"), node(meta, "GraphicControlExtension")));
                }
                reader.dispose();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        static IIOMetadataNode node(Node tree, String name) {
            return (IIOMetadataNode) ((IIOMetadataNode) tree).getElementsByTagName(name).item(0);
        }

        @Override
        public void dispose() {
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public int getFrameCount() {
            return frames.size();
        }

        @Override
        public int getLoopCount() {
            return loopCount;
        }

        @Override
        public Frame getFrame(int i) {
            return frames.get(i);
        }

        @Override
        public boolean doesRenderSupportScaling() {
            return false;
        }

        @Override
        public int getSizeInBytes() {
            return frames.size() * width * height * 4;
        }

        @Override
        public int getDuration() {
            int sum = 0;
            for (int d : getFrameDurations()) sum += d;
            return sum;
        }

        @Override
        public int[] getFrameDurations() {
            int[] durations = new int[frames.size()];
            for (int i = 0; i < durations.length; i++) durations[i] = frames.get(i).durationMs;
            return durations;
        }

        @Override
        public AnimatedDrawableFrameInfo getFrameInfo(int i) {
            Frame f = frames.get(i);
            return new AnimatedDrawableFrameInfo(i, f.x, f.y, f.getWidth(), f.getHeight(), AnimatedDrawableFrameInfo.BlendOperation.BLEND_WITH_PREVIOUS,
                    "restoreToBackgroundColor".equals(f.disposal) ? AnimatedDrawableFrameInfo.DisposalMethod.DISPOSE_TO_BACKGROUND
                            : "restoreToPrevious".equals(f.disposal) ? AnimatedDrawableFrameInfo.DisposalMethod.DISPOSE_TO_PREVIOUS
                            : AnimatedDrawableFrameInfo.DisposalMethod.DISPOSE_DO_NOT);
        }

        static class Frame implements AnimatedImageFrame {
            final BufferedImage image;
            final int x, y, durationMs;
            final String disposal;

            Frame(BufferedImage image, IIOMetadataNode place, IIOMetadataNode control) {
                this.image = image;
                x = Integer.parseInt(place.getAttribute("imageLeftPosition"));
                y = Integer.parseInt(place.getAttribute("imageTopPosition"));
                durationMs = control == null ? 0 : Integer.parseInt(control.getAttribute("delayTime")) * 10;
                disposal = control == null ? "none" : control.getAttribute("disposalMethod");
            }

            /** Draws the frame's own pixels (not scaled, as GifImage doesn't scale) into the top left of bitmap. */
            @Override
            public void renderFrame(int width, int height, Bitmap bitmap) {
                bitmap.setPixels(image.getRGB(0, 0, width, height, null, 0, width), 0, width, 0, 0, width, height);
            }

            @Override
            public void dispose() {
            }

            @Override
            public int getDurationMs() {
                return durationMs;
            }

            @Override
            public int getWidth() {
                return image.getWidth();
            }

            @Override
            public int getHeight() {
                return image.getHeight();
            }

            @Override
            public int getXOffset() {
                return x;
            }

            @Override
            public int getYOffset() {
                return y;
            }
        }
    }
}
