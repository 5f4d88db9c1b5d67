/*
 * Fresco callbacks for one page image of the reading adapter. When the final image is set, it
 * starts a background thread that records the page through ImageTagRunnable. It then tags the
 * holder's image view with the page bean. On failure it tags the view with an empty string and
 * shows a retry message, so the tag tells a loaded page (the bean) from a failed one ("").
 */
package com.renrania.reader.adapter;

import android.graphics.drawable.Animatable;

import androidx.annotation.Nullable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.renrania.reader.bean.childbean.ImageBean;

/**
 * describe: 图片加载监听器
 */
public class ImageLoadListener extends BaseControllerListener {
    /**
     * Package-private so ImageTagRunnable can read adapter and bean from its worker thread.
     */
    final NewReadPageAdatper adapter;
    final NewReadPageAdatper.ImageViewHolder holder;
    final int position;
    final ImageBean bean;

    public ImageLoadListener(NewReadPageAdatper newReadPageAdatper, NewReadPageAdatper.ImageViewHolder imageViewHolder, int position, ImageBean bean) {
        this.adapter = newReadPageAdatper;
        this.holder = imageViewHolder;
        this.position = position;
        this.bean = bean;
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
        super.onSubmit(id, callerContext);
    }

    /**
     * 显示图片时调用
     */
    @Override
    public void onFinalImageSet(String id, @Nullable Object image, @Nullable Animatable animatable) {
        super.onFinalImageSet(id, image, animatable);
        //记录图片的值
        new Thread(new ImageTagRunnable(this)).start();
        // The tag is set right after the thread starts, so recording runs alongside this line and
        // its order relative to setTag is not fixed.
        holder.imageView.setTag(bean);
    }

    /**
     * 加载失败时调用
     */
    @Override
    public void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        // An empty-string tag marks a failed load, distinct from the bean set on success.
        holder.imageView.setTag("");
        holder.imageBgText1.setText("诶呀！加载失败，请点击重新加载~");
    }

    @Override
    public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
        super.onIntermediateImageSet(id, imageInfo);
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
        super.onIntermediateImageFailed(id, throwable);
    }
}
