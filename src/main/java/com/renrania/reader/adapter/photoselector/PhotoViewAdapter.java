package com.renrania.reader.adapter.photoselector;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.renrania.reader.R;

import java.util.ArrayList;
import java.util.List;

import me.relex.photodraweeview.PhotoDraweeView;

/**
 * 图片浏览ViewPager的Adapter
 */
public class PhotoViewAdapter extends PagerAdapter {
    public final static String TAG = "PhotoViewAdapter";

    public Context context;
    public List<String> imagePaths;
    public PhotoDraweeView photoView;

    public float scale;

    public PhotoViewAdapter(Context context, List<String> image) {
        this.context  = context;
        this.imagePaths = image;
    }

    public List<PhotoDraweeView> photoViews = new ArrayList<>();

    public BitmapFactory.Options decodeOptions;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_photo,
                null);
        photoView = (PhotoDraweeView) convertView.findViewById(R.id.photoDraweeView);
        // photoView is overwritten each time another page is instantiated, which can happen before
        // this page's image finishes loading. Capturing the view in a final local keeps the
        // callback tied to its own page.
        final PhotoDraweeView pageView = photoView;
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
        controller.setUri("file://"+imagePaths.get(position));
        // Passing the view's current controller lets Fresco reuse it when it can, instead of
        // always starting fresh.
        controller.setOldController(photoView.getController());
        controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable
                    animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // Without image info there are no dimensions to hand to the view, so the callback
                // stops here.
                if (imageInfo == null) {
                    return;
                }

                if (pageView != null) {
                    // Passing the decoded size lets PhotoDraweeView lay out and scale the image to
                    // its real aspect ratio.
                    pageView.update(imageInfo.getWidth(), imageInfo.getHeight());
                }
            }
        });
        photoView.setController(controller.build());

        try {
            container.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The returned view is the key that destroyItem removes and that isViewFromObject compares
        // by identity.
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
