/*
 * Mirrors MyBaseAdapter for expandable lists. It holds the group list and image tools and answers
 * group and child lookups by index, leaving counts and views to subclasses.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.BaseExpandableListAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.renrania.reader.callback.AnimateFirstDisplayListener;

import java.util.List;

/**
 * 可展开列表适配器父类：持有数据列表和图片加载工具，与 MyBaseAdapter 相同；每组的子项即该组的数据
 */
public abstract class MyExpandableListBaseAdapter<T> extends BaseExpandableListAdapter {
    protected Context context;
    protected List<T> list;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Unlike MyBaseAdapter's round options, this one also decodes to RGB_565, and it is the only
     * display option defined here.
     */
    protected DisplayImageOptions roundOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new RoundedBitmapDisplayer(1000)).build();
    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public MyExpandableListBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored, so every child of a group resolves to the same list element.
        return list.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; only the pair of group id and child id tells children
        // apart.
        return childPosition;
    }
}
