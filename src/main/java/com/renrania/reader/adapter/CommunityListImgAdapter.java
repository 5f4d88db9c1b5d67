/*
 * Feeds a RecyclerView of square community thumbnails, one per ImageBean in the list passed at
 * construction. Each bind forces the image view to imageSize by imageSize pixels, then loads the
 * URL at that same pixel size. This keeps every cell the same square whatever size the layout file
 * gives it.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.ImageBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区图片列表对应适配器
 */
public class CommunityListImgAdapter extends RecyclerView.Adapter {

    public Context context;
    public LayoutInflater inflater;
    /**
     * The empty default is replaced by the constructor argument, which is held by reference;
     * getItemCount reads its size directly.
     */
    public List<ImageBean> images = new ArrayList<>();
    public String label;

    /**
     * Measured in pixels, since it is written straight into LayoutParams and passed to
     * displayImagePx.
     */
    public int imageSize;// 图片大小
    public int spacing;

    public CommunityListImgAdapter(Context context, int imageSize,List<ImageBean> images,int spacing,String label) {
        super();
        this.imageSize = imageSize;
        this.spacing = spacing;
        this.context = context;
        this.images = images;
        this.inflater = LayoutInflater.from(context);
        this.label = label;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // 得到LayoutParams
        ViewGroup.LayoutParams params = ((ItemViewHolder) holder).image.getLayoutParams();
        // 设置宽度
        params.width = imageSize;
        // 设置高度
        params.height = imageSize;
        // 重新设置
        ((ItemViewHolder) holder).image.setLayoutParams(params);
        // Each position maps one-to-one to the images list; there is no header offset.
        String imageUrl = images.get(position).getU();
        ImageLoaderUtils.displayImagePx(imageUrl,((ItemViewHolder) holder).image,imageSize,imageSize);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_community_img,parent,false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        public SimpleDraweeView image;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView)itemView.findViewById(R.id.item_hot_community_img_slv);
        }

    }

}
