/*
 * Backs list adapters with a data list and a shared image-loading setup; subclasses only write
 * getView.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.renrania.reader.callback.AnimateFirstDisplayListener;

import java.util.List;

/**
 * 列表适配器父类：持有数据列表和图片加载工具（imageLoader、默认/圆角图片选项、首次显示淡入的监听）
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving decoded bitmap
     * memory; images are cached in memory and on disk.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * 头像用的圆形显示
     */
    protected DisplayImageOptions roundOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(1000)).build();
    /**
     * For subclasses to pass to displayImage, as CartoonBookDetailAdapter does.
     */
    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public MyBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reads as empty rather than failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change when items shift.
        return position;
    }
}
