package com.renrania.reader.datarequest.imagewrapper;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.view.View;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Fresco listener of one image view: a load that completes calls onLoadingComplete; a failure
 * calls onFinishErrorView, and onFirstLoadFailure the first time or onLaterLoadFailure when a retry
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

    public abstract void onFirstLoadFailure(View view, String url);

    public abstract void onLaterLoadFailure(View view, String url);

    public abstract void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage, ImageInfo imageInfo);

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        onLoadingComplete(imageUrl, view, null, imageInfo);
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        onFinishErrorView(view);
        if (++failures == 1) {
            onFirstLoadFailure(view, imageUrl);
        } else {
            onLaterLoadFailure(view, imageUrl);
        }
    }
}
