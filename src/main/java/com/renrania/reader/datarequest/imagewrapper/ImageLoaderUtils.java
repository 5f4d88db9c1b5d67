/*
 * Wraps the Fresco image library. buildPipelineConfig sizes the memory and disk caches, and init
 * passes that config to Fresco.initialize, which has to run before any other method here because
 * they all use Fresco's static pipeline. The display overloads take a URL and a SimpleDraweeView
 * and attach a controller that loads the URL. Some resize the image to pixel or dp bounds or run
 * it through a postprocessor, and most use the view's tag to remember the last URL shown so a
 * repeat call is skipped. downLoadImg fetches a decoded image for a subscriber with no view
 * attached. The remaining helpers make views circular or query and evict the caches, while a
 * separate trim registry clears memory caches when the system reports memory pressure.
 */
package com.renrania.reader.datarequest.imagewrapper;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;

import com.bigkoo.pickerview.lib.DensityUtil;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.disk.NoOpDiskTrimmableRegistry;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.ByteConstants;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.zennora.lib_common.base.BaseApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImageLoaderUtils {

    public static MemoryCacheParams memoryCacheParams;    //定制图片缓存大小

    /**
     * Directory names, each with a leading slash. Only the two pipeline cache names are used here,
     * where buildPipelineConfig appends them under the app's cache directory; the rest are plain
     * paths for other callers.
     */
    public static final String IMAGE_PIPELINE_CACHE_DIR = "/ManMan/Cache";
    public static final String IMAGE_PIPELINE_SMALL_CACHE_DIR = "/ManMan/Small_Cache";
    public static final String IMAGE_COMPRESSOR_DIR = "/ManMan/Compressor/";
    public static final String IMAGE_WEIBO_DIR = "/ManMan/Share/";
    public static final String IMAGE_AVATAR_TEMP_DIR = "/ManMan/Avatar/";
    public static final String IMAGE_STORAGE_DIR = "/ManMan/Download/";

    public static final String LOG_PATH = "/ManMan/Log/";

    /**
     * Disk cache limits in bytes, where ByteConstants.MB is 1024 * 1024, so 20 MB is 20,971,520
     * bytes. The low and very-low values apply when the device reports little free storage.
     */
    public static final int veryLowDiskCacheSize = 20 * ByteConstants.MB;
    public static final int lowDiskCacheSize = 60 * ByteConstants.MB;

    public static final int smallVeryLowDiskCacheSize = 20 * ByteConstants.MB;
    public static final int smallLowDiskCacheSize = 60 * ByteConstants.MB;
    /**
     * 1000 * 1,048,576 = 1,048,576,000 bytes, which still fits in an int (max 2,147,483,647); both
     * disk caches use it as their normal ceiling.
     */
    public static final int maxDiskCacheSize = 1000 * ByteConstants.MB;

    /**
     * Read once when the class loads, as the heap limit of the running VM narrowed to int.
     */
    public static final int maxMemory = (int)Runtime.getRuntime().maxMemory();
    /**
     * A quarter of the heap goes to decoded bitmaps; for example, a 256 MB heap gives a 64 MB
     * bitmap memory cache.
     */
    public static final int memoryCacheSize = maxMemory / 4;


    /**
     * Builds the config that init hands to Fresco, with a bitmap memory cache capped by bytes
     * only, two disk caches under the app cache directory, RGB_565 decoding and downsampling. As a
     * side effect it registers a system memory listener that clears memory caches under pressure,
     * so each call adds one more listener.
     */
    public static ImagePipelineConfig buildPipelineConfig(final Context context) {
        // The arguments are, in order, max cache bytes, max entries, max eviction-queue bytes, max
        // eviction-queue entries and max single-entry size. Setting every count to
        // Integer.MAX_VALUE leaves memoryCacheSize as the only real bound.
        final MemoryCacheParams cacheParams = new MemoryCacheParams(memoryCacheSize, Integer.MAX_VALUE,
                memoryCacheSize, Integer.MAX_VALUE, Integer.MAX_VALUE);
        // Returns the same params object on every get, so the cache limits stay fixed for the life
        // of the process.
        Supplier mSupplierMemoryCacheParams = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return cacheParams;
            }
        };
        // Fresco stores small images (those whose request asks for the small cache) in this store,
        // keeping them from being pushed out by large images in the main cache.
        DiskCacheConfig smallImageDiskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getCacheDir())
                .setBaseDirectoryName(IMAGE_PIPELINE_SMALL_CACHE_DIR)
                .setMaxCacheSize(maxDiskCacheSize)
                .setMaxCacheSizeOnLowDiskSpace(smallLowDiskCacheSize)
                .setMaxCacheSizeOnVeryLowDiskSpace(smallVeryLowDiskCacheSize)
                .setDiskTrimmableRegistry(NoOpDiskTrimmableRegistry.getInstance())
                .build();
        // Main disk cache for everything else, with the same 1000 MB ceiling and its own low-space
        // limits.
        DiskCacheConfig mainDiskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getCacheDir())
                .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
                .setMaxCacheSize(maxDiskCacheSize)
                .setMaxCacheSizeOnLowDiskSpace(lowDiskCacheSize)
                .setMaxCacheSizeOnVeryLowDiskSpace(veryLowDiskCacheSize)
                .setDiskTrimmableRegistry(NoOpDiskTrimmableRegistry.getInstance())
                .build();

        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel, so a 1000x1000
        // image takes 2,000,000 bytes in memory instead of 4,000,000. Downsampling and network
        // resize let ResizeOptions shrink images while decoding.
        ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(context)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setBitmapMemoryCacheParamsSupplier(mSupplierMemoryCacheParams)
                .setSmallImageDiskCacheConfig(smallImageDiskCacheConfig)
                .setMainDiskCacheConfig(mainDiskCacheConfig)
                .setDownsampleEnabled(true)
                .setMemoryTrimmableRegistry(NoOpMemoryTrimmableRegistry.getInstance())
                .setResizeAndRotateEnabledForNetwork(true);

        // This registry is built separately from the no-op one given to the builder. It works on
        // its own through the component callbacks that createMemoryTrimmableRegistry registers.
        MemoryTrimmableRegistry memoryTrimmableRegistry = createMemoryTrimmableRegistry(context);
        memoryTrimmableRegistry.registerMemoryTrimmable(new MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType trimType) {
                // The type is matched by its suggested trim ratio, not by identity, so any trim
                // type sharing one of the three ratios below also clears the caches.
                final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();

                // Both types that dispatch can send, background and foreground low memory, are in
                // this list, so every dispatch from the component callbacks clears the bitmap and
                // encoded memory caches. The disk caches are kept.
                if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio
                        ) {
                    //清除内存缓存
                    ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                }
            }
        });

        return configBuilder.build();
    }

    /**
     * Adapts Android's ComponentCallbacks2 into a Fresco MemoryTrimmableRegistry. System trim
     * events are turned into MemoryTrimType values and passed to every trimmable registered
     * through the returned object.
     */
    private static MemoryTrimmableRegistry createMemoryTrimmableRegistry(Context context) {
        // Copy-on-write lets dispatch iterate over a snapshot, so a trimmable added or removed
        // during a dispatch does not throw ConcurrentModificationException.
        final List<MemoryTrimmable> trimmables = new CopyOnWriteArrayList<>();
        // Registered on the application context so the listener lives as long as the process and
        // does not hold an activity. It is never unregistered.
        context.getApplicationContext().registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                // TRIM_MEMORY_BACKGROUND and every higher level (MODERATE, COMPLETE) mean the app
                // is in the background. RUNNING_LOW and RUNNING_CRITICAL arrive while it is in the
                // foreground. Other levels, such as RUNNING_MODERATE or UI_HIDDEN, dispatch
                // nothing.
                if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
                    dispatch(MemoryTrimType.OnSystemLowMemoryWhileAppInBackground);
                } else if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
                        || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
                    dispatch(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
                }
            }
            @Override
            public void onLowMemory() {
                // The older low-memory signal is treated like a foreground shortage.
                dispatch(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
            }
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }
            // Calls each registered trimmable in order on the thread that delivered the system
            // callback.
            private void dispatch(MemoryTrimType trimType) {
                for (MemoryTrimmable trimmable : trimmables) {
                    trimmable.trim(trimType);
                }
            }
        });
        return new MemoryTrimmableRegistry() {
            @Override
            public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
                trimmables.add(trimmable);
            }
            @Override
            public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
                trimmables.remove(trimmable);
            }
        };
    }

    /**
     * Call once, before any display, download or cache method, normally from the Application's
     * onCreate.
     */
    public static void init(Context context) {
        Fresco.initialize(context, buildPipelineConfig(context));
    }

    /**
     * Loads imageUrl into imageView with tap-to-retry and animation autoplay. setOldController
     * lets Fresco reuse the view's current controller instead of allocating a new one.
     */
    public static void displayImage(String imageUrl, final SimpleDraweeView imageView) {
        // An empty or null URL clears the shown image by giving the view an empty Uri.
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setTag("");
            imageView.setImageURI(Uri.parse(""));
        } else {
            // The tag holds the URL only after its final image was shown, so the same URL on the
            // same view returns here without a new request. A failed load or an empty URL resets
            // the tag, so the next call with that URL loads again. A new request also resets it.
            if (String.valueOf(imageView.getTag()).equals(imageUrl)) {
                return;
            }
            imageView.setTag("");
            // The empty overrides only call super. The two overrides that matter keep the view tag
            // in step with the load result.
            ControllerListener controllerListener = new BaseControllerListener() {
                @Override
                public void onSubmit(String id, Object callerContext) {
                    super.onSubmit(id, callerContext);
                }
                @Override
                public void onIntermediateImageSet(String id, Object imageInfo) {
                    super.onIntermediateImageSet(id, imageInfo);
                }
                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                    super.onIntermediateImageFailed(id, throwable);
                }
                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    imageView.setTag("");
                }
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    // imageUrl is captured by the listener; this is allowed because it is never
                    // reassigned.
                    imageView.setTag(imageUrl);
                }
            };
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(imageUrl))
                    .setTapToRetryEnabled(true)
                    .setAutoPlayAnimations(true)
                    .setControllerListener(controllerListener)
                    .setOldController(imageView.getController())
                    .build();
            imageView.setController(draweeController);
        }
    }

    /**
     * Same tag rules as displayImage, but the decode is resized to about widthPx by heightPx
     * pixels and tap-to-retry is not enabled. The tag check uses only the URL, so calling again
     * with the same URL and a different size returns early.
     */
    public static void displayImagePx(String imageUrl, final SimpleDraweeView imageView, final int widthPx, final int heightPx) {
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setTag("");
            imageView.setImageURI(Uri.parse(""));
        } else {
            if (String.valueOf(imageView.getTag()).equals(imageUrl)) {
                return;
            }
            imageView.setTag("");
            ControllerListener controllerListener = new BaseControllerListener() {
                @Override
                public void onSubmit(String id, Object callerContext) {
                    super.onSubmit(id, callerContext);
                }
                @Override
                public void onIntermediateImageSet(String id, Object imageInfo) {
                    super.onIntermediateImageSet(id, imageInfo);
                }
                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                    super.onIntermediateImageFailed(id, throwable);
                }
                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    imageView.setTag("");
                }
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    imageView.setTag(imageUrl);
                }
            };

            // ResizeOptions asks Fresco to decode close to these bounds, so a 4000x3000 source
            // shown with 400x300 needs far less memory.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                    .setResizeOptions(new ResizeOptions(widthPx, heightPx))
                    .build();

            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(imageView.getController())
                    .setAutoPlayAnimations(true)
                    .setControllerListener(controllerListener)
                    .build();
            imageView.setController(draweeController);
        }
    }

    /**
     * Dp version of displayImagePx. Each dimension goes through DensityUtil.dip2px with the
     * application context, so at a density of 2, 100 dp becomes a 200 px decode target.
     */
    public static void displayImageDp(String imageUrl, final SimpleDraweeView imageView, final int widthDp, final int heightDp) {
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setTag("");
            imageView.setImageURI(Uri.parse(""));
        } else {
            if (String.valueOf(imageView.getTag()).equals(imageUrl)) {
                return;
            }
            imageView.setTag("");
            ControllerListener controllerListener = new BaseControllerListener() {
                @Override
                public void onSubmit(String id, Object callerContext) {
                    super.onSubmit(id, callerContext);
                }
                @Override
                public void onIntermediateImageSet(String id, Object imageInfo) {
                    super.onIntermediateImageSet(id, imageInfo);
                }
                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                    super.onIntermediateImageFailed(id, throwable);
                }
                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    imageView.setTag("");
                }
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    imageView.setTag(imageUrl);
                }
            };

            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                    .setResizeOptions(new ResizeOptions(DensityUtil.dip2px(BaseApplication.appContext(),widthDp),
                            DensityUtil.dip2px(BaseApplication.appContext(), heightDp)))
                    .build();

            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(imageView.getController())
                    .setAutoPlayAnimations(true)
                    .setControllerListener(controllerListener)
                    .build();
            imageView.setController(draweeController);
        }
    }

    /**
     * Same as the int dp overload, plus a postprocessor that runs on the decoded bitmap. The tag
     * holds only the URL, so a second call with the same URL and a different postprocessor returns
     * early and keeps the first result.
     */
    public static void displayImageDp(String imageUrl, final SimpleDraweeView imageView, final Postprocessor postProcessor, final int widthDp, final int heightDp) {
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setTag("");
            imageView.setImageURI(Uri.parse(""));
        } else {
            if (String.valueOf(imageView.getTag()).equals(imageUrl)) {
                return;
            }
            imageView.setTag("");
            ControllerListener controllerListener = new BaseControllerListener() {
                @Override
                public void onSubmit(String id, Object callerContext) {
                    super.onSubmit(id, callerContext);
                }
                @Override
                public void onIntermediateImageSet(String id, Object imageInfo) {
                    super.onIntermediateImageSet(id, imageInfo);
                }
                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                    super.onIntermediateImageFailed(id, throwable);
                }
                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    imageView.setTag("");
                }
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    imageView.setTag(imageUrl);
                }
            };

            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                    .setResizeOptions(new ResizeOptions(DensityUtil.dip2px(BaseApplication.appContext(),widthDp),
                            DensityUtil.dip2px(BaseApplication.appContext(), heightDp)))
                    .setPostprocessor(postProcessor)
                    .build();

            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(imageView.getController())
                    .setAutoPlayAnimations(true)
                    .setControllerListener(controllerListener)
                    .build();
            imageView.setController(draweeController);
        }
    }


    /**
     * Fetches the decoded image for imageUrl and passes it to subscriber without any view.
     * synchronized locks on the class, so concurrent callers run this method one at a time. An
     * empty or null URL returns at once and the subscriber is never called.
     */
    public static synchronized void downLoadImg(Context context, String imageUrl, BaseBitmapDataSubscriber subscriber) {

        if(TextUtils.isEmpty(imageUrl)) {
            return;
        }

        // Progressive rendering lets a progressive JPEG report partial results before the full
        // image has arrived.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(imageUrl))
                .setProgressiveRenderingEnabled(true)
                .build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context);
        // CallerThreadExecutor runs the subscriber's callbacks on whatever thread finishes the
        // data source, which may be a background thread, so the subscriber must switch threads
        // itself before touching views. A Bitmap handed to BaseBitmapDataSubscriber is valid only
        // inside its callback.
        dataSource.subscribe(subscriber, CallerThreadExecutor.getInstance());

        DraweeHolder<GenericDraweeHierarchy> draweeHolder = DraweeHolder.create(new GenericDraweeHierarchyBuilder(context.getResources()).setProgressBarImage(new ProgressBarDrawable()).build(), context);
        PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder = Fresco.newDraweeControllerBuilder().setOldController(draweeHolder.getController());
        pipelineDraweeControllerBuilder.setImageRequest(imageRequest);
        PipelineDraweeController pipelineDraweeController = (PipelineDraweeController) pipelineDraweeControllerBuilder.build();
        pipelineDraweeController.onClick();

    }


    /**
     * 设置为圆形
     * @param view SimpleDraweeView
     */
    public static void setRounding(SimpleDraweeView view) {
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        /**设置圆形的*/
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        hierarchy.setRoundingParams(roundingParams);
        view.setHierarchy(hierarchy);
    }

    /**
     * Evicts this URI from the memory and disk caches, so the next display of it loads from its
     * source again. Needs an instance, unlike the static helpers.
     */
    public void clear(String url)
    {
        Fresco.getImagePipeline().evictFromCache(Uri.parse(url));
    }

    /**
     * Checks the disk caches synchronously, so it blocks on disk I/O and belongs off the main
     * thread.
     */
    public boolean diskCache(String url)
    {
        return Fresco.getImagePipeline().isInDiskCacheSync(Uri.parse(url));
    }

    /**
     * Looks only at the decoded-bitmap memory cache; an image held only in encoded form or on disk
     * returns false.
     */
    public boolean memoryCache(String url)
    {
        return Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(url));
    }

    /**
     * Empties all of the pipeline's memory and disk caches.
     */
    public void clear()
    {
        Fresco.getImagePipeline().clearCaches();
    }

    /**
     * Sets the placeholder shown while loading or when the URL is empty from the drawable resource
     * defultImg, then hands off to displayImage with the same tag rules.
     */
    public void displayImage(Context context, String url, SimpleDraweeView imageView, int defultImg)
    {
        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        hierarchy.setPlaceholderImage(defultImg);
        imageView.setHierarchy(hierarchy);
        displayImage(url,imageView);
    }


    /**
     * Uses the caller's listener and never writes the tag for a non-empty URL. It therefore skips
     * only when another overload last recorded this same URL on the view, and it leaves that stale
     * tag in place.
     */
    public static void displayImage(String imageUrl, final SimpleDraweeView imageView,  ControllerListener controllerListener) {
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setTag("");
            imageView.setImageURI(Uri.parse(""));
        } else {
            if (String.valueOf(imageView.getTag()).equals(imageUrl)) {
                return;
            }
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(imageUrl))
                    .setTapToRetryEnabled(true)
                    .setAutoPlayAnimations(true)
                    .setControllerListener(controllerListener)
                    .setOldController(imageView.getController())
                    .build();
            imageView.setController(draweeController);
        }
    }

    /**
     * Has no empty-URL branch and no tag check, so every call starts a new request and the caller
     * must pass a non-null URL. Unlike the four-argument version, tap-to-retry is on and the
     * caller's listener receives the load events.
     */
    public static void displayImagePx(String imageUrl, final SimpleDraweeView imageView, final int widthPx, final int heightPx,  ControllerListener controllerListener) {


            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                    .setResizeOptions(new ResizeOptions(widthPx, heightPx))
                    .build();

            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(imageView.getController())
                    .setAutoPlayAnimations(true)
                    .setTapToRetryEnabled(true)
                    .setControllerListener(controllerListener)
                    .build();
            imageView.setController(draweeController);

    }

    /**
     * 设置为圆形，边框宽度不为0时带边框
     * @param view SimpleDraweeView
     * @param borderColor 边框颜色
     * @param borderWidth 边框宽度
     */
    public static void setRounding(SimpleDraweeView view, int borderColor, float borderWidth) {
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        /**设置圆形的*/
        RoundingParams roundingParams = new RoundingParams();
        if(borderWidth!=0) {
            // Border width is in pixels, so a dp value has to be converted by the caller.
            roundingParams.setBorder(borderColor, borderWidth);
        }
        roundingParams.setRoundAsCircle(true);
        hierarchy.setRoundingParams(roundingParams);
        view.setHierarchy(hierarchy);
    }


    /**
     * Float dp values are truncated, not rounded, before conversion, so 12.7f is treated as 12 dp.
     */
    public static void displayImageDp(String imageUrl, final SimpleDraweeView imageView, float widthDp, float heightDp) {
        displayImageDp(imageUrl, imageView, (int) widthDp, (int) heightDp);
    }
}
