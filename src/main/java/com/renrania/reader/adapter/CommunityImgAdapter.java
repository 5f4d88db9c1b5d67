/*
 * Supplies ViewPager pages for a zoomable image browser, one page per ImageBean. Each page is
 * inflated from item_photo, given a Fresco controller for the image's URL, and added to the pager.
 * The page view itself is the key ViewPager tracks, which is why isViewFromObject compares by
 * identity and destroyItem removes that same object. Once Fresco delivers the decoded image, its
 * width and height are handed to the PhotoDraweeView so zooming works against the real image size.
 */
package com.renrania.reader.adapter;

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
import com.renrania.reader.bean.childbean.ImageBean;

import java.util.ArrayList;
import java.util.List;

import me.relex.photodraweeview.PhotoDraweeView;

/**
 * 社区图片浏览器适配器，重写PagerAdapter
 * 加入放大缩小功能
 */
public class CommunityImgAdapter extends PagerAdapter{

	public final static String TAG = "CommunityImgAdapter";
	public Context context;
	public List<PhotoDraweeView> views;
	public List<ImageBean> images;//图片集合
    /**
     * Reassigned in every instantiateItem, so it refers to the most recently created page.
     * ViewPager builds neighbouring pages ahead of time, so this need not be the page on screen.
     */
    public PhotoDraweeView currentView;
    public float scale;
    public BitmapFactory.Options decodeOptions;

	public CommunityImgAdapter(Context context, List<ImageBean> images){
		super();
		views = new ArrayList<>();
		this.context = context;
		this.images = images;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		// The page count follows the list given at construction, which is held by reference.
		return images.size();
	}

	/**
	 * 重写destroyItem方法将内部View 对象从父容器中移除
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	/**
	 * 重写instantiateItem方法添加内部View 对象到父容器中
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

        // Inflated without a parent, so the layout root's own params are not applied; the
        // MATCH_PARENT size passed to addView below is used instead.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_photo, null);

        currentView = (PhotoDraweeView)view.findViewById(R.id.photoDraweeView);

        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
        controller.setUri(images.get(position).getU());

        controller.setOldController(currentView.getController());
        //图片加载完成后按图片尺寸更新本页的视图
        final PhotoDraweeView photoView = currentView;
        controller.setControllerListener(new BaseControllerListener<ImageInfo>(){

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);

                // Returns early when Fresco reports no image info, leaving the page's zoom bounds
                // untouched.
                if (imageInfo == null || photoView == null) {
                    return;
                }

                photoView.update(imageInfo.getWidth(),imageInfo.getHeight());
            }
        });
        currentView.setController(controller.build());
        try {
            // A failure to attach the page is only printed; the view is still returned as the page
            // key.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
	}

}
