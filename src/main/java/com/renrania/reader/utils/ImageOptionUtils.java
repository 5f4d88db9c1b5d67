/*
 * Singleton that configures a Fresco SimpleDraweeView. init builds a hierarchy with a 300 ms fade
 * and the shadow drawable as both placeholder and failure image, plus a controller with
 * tap-to-retry that reuses the view's old controller. Each init call replaces the stored
 * hierarchy, controller and context, so the singleton holds the settings of the last view set up.
 */
package com.renrania.reader.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;

public class ImageOptionUtils {

    static ImageOptionUtils instance;

    private DraweeController controller;

    private GenericDraweeHierarchy hierarchy;

    private Context context;

    public static ImageOptionUtils getInstance() {
        if (instance == null) {
            synchronized (ImageOptionUtils.class) {
                if (instance == null) {
                    instance = new ImageOptionUtils();
                }
            }
        }
        return instance;
    }

    private ImageOptionUtils() {

    }

    /**
     * context is set first because createFailureImage reads it while the hierarchy is being built.
     * setPlaceholder runs after setHierarchy, so it changes the hierarchy already attached to the
     * view.
     */
    public void init(SimpleDraweeView draweeView, Context context) {
        this.context = context;
        //加载中与z加载失败
        hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setFadeDuration(300)//加载完毕到显示动画时间
                .setFailureImage(createFailureImage())
                .build();
        //网络加载器
        controller = Fresco.newDraweeControllerBuilder().setOldController(draweeView.getController()).
                setTapToRetryEnabled(true) //制定使用TapToRetry功能
                .build();
        draweeView.setController(controller);
        draweeView.setHierarchy(hierarchy);
        setPlaceholder(R.drawable.shadow);
    }

    private void setPlaceholder(int resid) {
        //加载中
        hierarchy.setPlaceholderImage(resid);
    }

    /**
     * Decodes the resource again on every init call, using the context stored by init.
     */
    private Drawable createFailureImage() {
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.shadow);
        return new BitmapDrawable(b);
    }
}
