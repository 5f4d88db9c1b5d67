/*
 * Shows a comic chapter's page images in a RecyclerView with the optional header and footer views
 * held by HeaderAndFooterAdapter, and sizes each page to the screen width once its image loads.
 * Adapter position 0 is the header, position p is images[p - 1], and the count adds one row each
 * for a present header and footer. Touches on a page row act either as taps that call the shared
 * OnClickListener or as horizontal swipes that open or close the DrawerLayout. CallBack fires
 * once, the first time the row at position images.size() - 1 is bound.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.bean.childbean.ImageBean;
import com.renrania.reader.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ComicReaderAdapter extends HeaderAndFooterAdapter<RecyclerView.ViewHolder> {

    private ComicInfoBean comicInfo;
    OnClickListener clickListener;
    private List<ImageBean> images = new ArrayList<>();
    private Context context;
    /**
     * Read once in the constructor; every page height is scaled against it.
     */
    private int screenWidth;
    private int layoutId;
    CallBack callBack;
    /**
     * Cleared after the first callBack and never set back, so the callback runs at most once for
     * this adapter.
     */
    private boolean needCallBack = true;
    private DrawerLayout drawerLayout;

    public interface CallBack {
        void callBack();
    }

    public ComicReaderAdapter(Context context, int layoutId) {
        super(context);
        this.context = context;
        this.layoutId = layoutId;
        screenWidth = ScreenUtils.getScreenWidth(context);
    }


    /**
     * Returns null for the header and footer rows; otherwise it subtracts one to map the adapter
     * position to an image index, so with a header, position 1 gives images[0].getU().
     */
    public String getEntityAt(int position) {
        if (header != null && position == 0) return null;
        if (footer != null && position == getItemCount() - 1) return null;
        return images.get(position - 1).getU();
    }

    /**
     * A null argument is ignored, so any drawer set earlier stays in place.
     */
    public void setDrawerLayout(DrawerLayout drawerLayout) {
        if (drawerLayout != null) {
            this.drawerLayout = drawerLayout;
        }
    }
    /**
     * Replaces images with the chapter's content list and returns this for chaining; it does not
     * notify, so the caller must refresh the rows.
     */
    public ComicReaderAdapter setDatas(ComicInfoBean comicInfo) {
        this.comicInfo = comicInfo;
        images = comicInfo.getContent();
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Type 0 wraps the header view, type 1 the footer view, and type 2 inflates layoutId for a
        // page row.
        switch (viewType) {
            case 0:
                holder = new HeaderViewHolder(header);
                break;
            case 2:
                holder = new ItemViewHolder(inflater.inflate(layoutId, parent, false));
                break;
            case 1:
                holder = new FooterViewHolder(footer);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // callBack must be set before this row is bound, because it is called without a null
            // check.
            if (position == images.size() - 1 && needCallBack) {
                callBack.callBack();
                needCallBack = false;
            }
            final  String imageUrl = getEntityAt(position);

            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
            controller.setUri(Uri.parse(imageUrl));
            // Tap-to-retry lets the user reload a page whose image failed to load.
            controller.setTapToRetryEnabled(true);
            ((ItemViewHolder) holder).image.setBackgroundResource(R.color.white);
            controller.setControllerListener(new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    applyImageHeight(id, (ImageInfo) imageInfo, animatable);
                }

                // Scales the image view's height so the image fills the screen width
                public void applyImageHeight(String id, ImageInfo info, Animatable animatable) {
                    super.onFinalImageSet(id, info, animatable);
                    if (info != null) {
                        // Height is the image's height-to-width ratio times the screen width: an
                        // 800 by 1200 image on a 1080-pixel-wide screen gives 1200 / 800 * 1080 =
                        // 1620 pixels.
                        double contentHeight = (double) (info.getHeight() * 1.0f / info.getWidth() * 1.0f) * screenWidth;

                        // Full-width params with the computed height replace the view's params;
                        // requestLayout makes the new size take effect.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) contentHeight);
                        ((ItemViewHolder) holder).image.setLayoutParams(layoutParams);
                        ((ItemViewHolder) holder).image.requestLayout();
                    }
                }
            });
            ((ItemViewHolder) holder).image.setController(controller.build());

                }
            }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        /**
         * Per-holder gesture state: downX is where the current touch began and lastX is the latest
         * x seen during a move.
         */
        float downX = 0;
        float lastX = 0;
        public ItemViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.dv_image);

            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            lastX = downX;
                            break;
                        case MotionEvent.ACTION_UP:
                            // An up event counts as a tap when the last recorded x is within 5
                            // pixels of the start in either direction.
                            if (downX - lastX > -5 && downX - lastX < 5) {
                                if (clickListener != null) clickListener.onClick();
                            }
                            downX = 0;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            lastX = event.getX();
                            // A drag of more than 80 pixels to the left opens the right drawer,
                            // and one of more than 80 pixels to the right closes all drawers; this
                            // needs setDrawerLayout to have been called.
                            if (downX - lastX > 80) drawerLayout.openDrawer(Gravity.RIGHT);
                            else if (lastX - downX > 80) drawerLayout.closeDrawers();
                            break;
                        default:
                            break;
                    }
                    // Returning true consumes every touch event on the row, so the row's own click
                    // handling never sees them.
                    return true;
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // For example, a header, a footer and 10 images give 12 rows, and a null images list
        // leaves only the header and footer rows.
        int count = (header == null ? 0 : 1) + (footer == null ? 0 : 1);
        if (images != null) {
            count += images.size();
        }
        return count;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }
    public interface OnClickListener {
        void onClick();
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Header and footer taps go to the same OnClickListener as page taps.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) clickListener.onClick();
                }
            });
        }
    }
    public  class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) clickListener.onClick();
                }
            });
        }
    }

}
