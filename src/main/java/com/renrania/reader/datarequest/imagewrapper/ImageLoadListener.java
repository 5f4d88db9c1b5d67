package com.renrania.reader.datarequest.imagewrapper;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.view.View;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Fresco listener of one image view: a load that completes calls onLoadingComplete; a failure
 * calls onFinishErrorView, and onFinishErrorView1 the first time or onFinishErrorView2 when a retry
 * failed too.
 */
public abstract class ImageLoadListener extends BaseControllerListener<ImageInfo> {
    private final String imageUrl;
    private final View view;
    private int failures;

    public ImageLoadListener(String imageUrl, View view) {
        this.imageUrl = imageUrl;
        this.view = view;
    }

    public abstract void onFinishErrorView(View view);

    public abstract void onFinishErrorView1(View view, String url);

    public abstract void onFinishErrorView2(View view, String url);

    public abstract void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage, ImageInfo imageInfo);

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        onLoadingComplete(imageUrl, view, null, imageInfo);
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        onFinishErrorView(view);
        if (++failures == 1) {
            onFinishErrorView1(view, imageUrl);
        } else {
            onFinishErrorView2(view, imageUrl);
        }
    }
}
