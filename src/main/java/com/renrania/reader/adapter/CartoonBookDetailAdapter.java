/*
 * Shows each Attachment's file as one page image, using the base adapter's shared loader and
 * default options.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.renrania.reader.domain.Attachment;

import java.util.List;

/**
 * 绘本详情：一页一张图，按屏宽等比显示
 */
public class CartoonBookDetailAdapter extends MyBaseAdapter<Attachment> {

    public CartoonBookDetailAdapter(Context context, List<Attachment> attachments) {
        super(context, attachments);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view; the setup below runs only when a new ImageView is created.
        ImageView page = (ImageView) convertView;
        if (page == null) {
            page = new ImageView(context);
            // Adjusting bounds together with a wrap-content height lets each page's height follow
            // its image's aspect ratio at full width.
            page.setAdjustViewBounds(true);
            page.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        imageLoader.displayImage(list.get(position).getFile(), page, options, animateFirstListener);
        return page;
    }
}
