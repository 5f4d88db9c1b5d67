/*
 * Binds comic page images for the reader dialog. Each row is sized to the screen width, with its
 * height following the page's aspect ratio. Fresco then loads the image from getU; the callback
 * tags the view with the bean on success, or with "" plus a retry message on failure. Pages
 * without a positive width and height collapse to 1x1 and get the bean tag at once.
 */
package com.renrania.reader.adapter;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.ImageBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.ScreenUtils;

import java.util.List;

public class NewReadPageDialogAdatper extends BaseQuickAdapter<ImageBean, BaseViewHolder> {


    /**
     * These view fields are overwritten on each convert, so they point at the most recently bound
     * row only.
     */
    public SimpleDraweeView imageView;      //图片

    public TextView messageView;
    public LinearLayout backgroundLayout;     //背景图
    public TextView pageNumView;        //设置页码
    public TextView loadingText;        //加载状态提示
    public View rootView;

    public NewReadPageDialogAdatper(@Nullable List<ImageBean> data) {
        super(R.layout.item_comic_reader_image, data);
    }


    @Override
    public void convert(@NonNull BaseViewHolder helper, ImageBean item) {
        imageView = helper.getView(R.id.dv_image);
        messageView = helper.getView(R.id.tv_msg);
        backgroundLayout = helper.getView(R.id.item_comic_reader_bg);
        pageNumView = helper.getView(R.id.item_comic_reader_bg_tv);
        loadingText = helper.getView(R.id.item_comic_reader_bg_tv1);
        rootView = helper.getView(R.id.item_comic_reader_root);

        int realW =  item.getW();
        int realH =  item.getH();

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        ViewGroup.LayoutParams params_bg = helper.getView(R.id.item_comic_reader_root).getLayoutParams();

        int screenSize = ScreenUtils.getScreenWidth(mContext);
        // Both sizes must be positive, which avoids dividing by a zero width and keeps the height
        // positive.
        if (realH > 0 && realW > 0) {


            imageView.setVisibility(View.VISIBLE);
            // The height keeps the page ratio. An 800x1200 page on a 1080-px screen gives scale
            // 1.5 and height 1620; the int cast drops any fraction.
            float scale = (float) realH / realW;
            int calculateHeight = (int) (scale * screenSize);
            params_bg.width = screenSize;
            params_bg.height = calculateHeight;
            rootView.setLayoutParams(params_bg);

            params.width = screenSize;
            params.height = calculateHeight;
            imageView.setLayoutParams(params);

            // Page numbers are 1-based, taken from the adapter position.
            pageNumView.setText(String.valueOf((helper.getAdapterPosition() + 1)));
            loadingText.setText("努力加载中…");
            // Final copies captured before the async load, so the callback updates this row's
            // views even after the shared fields move to another row.
            final SimpleDraweeView rowImageView = imageView;
            final TextView rowLoadingText = loadingText;


            ImageLoaderUtils.displayImagePx(item.getU(), imageView, realW,
                    realH, new  BaseControllerListener() {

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
                            rowImageView.setTag(item);
                        }

                        /**
                         * 加载失败时调用
                         */
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            rowImageView.setTag("");
                            rowLoadingText.setText("诶呀！加载失败，请点击重新加载~");
                        }


                        @Override
                        public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
                            super.onIntermediateImageSet(id, imageInfo);
                        }

                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {
                            super.onIntermediateImageFailed(id, throwable);
                        }
                    });


        } else {
            // A 1x1 root keeps the row in the list but nearly invisible; tagging the bean matches
            // what a successful load sets.
            params_bg.width = 1;
            params_bg.height = 1;
            rootView.setLayoutParams(params_bg);
            imageView.setTag(item);
            imageView.setVisibility(View.GONE);
        }



    }


}
