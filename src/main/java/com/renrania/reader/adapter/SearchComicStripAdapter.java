/*
 * Binds a list of ComicStrip items to grid cells, each showing a cover image and a title. getCount
 * reports the list size. For each call, getView inflates a new item_main_gridview cell, puts a
 * fixed placeholder drawable in the icon, and passes the strip's attachment file to the inherited
 * image loader with the inherited display options and listener.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrania.reader.R;
import com.renrania.reader.domain.ComicStrip;

import java.util.List;

public class SearchComicStripAdapter extends MyBaseAdapter {
    private static final String TAG = "CartoonBookAdapter";
    private List<ComicStrip> segmentDataList;
    private Context context;

    /**
     * Keeps the caller's list by reference, so edits the caller makes to it show once the adapter
     * is told its data changed.
     */
    public SearchComicStripAdapter(Context context, List<ComicStrip> segmentDataList) {
        super(context,segmentDataList);
        this.segmentDataList = segmentDataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return segmentDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        view = View.inflate(context, R.layout.item_main_gridview, null);
        final ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_homeitem_icon);
        final TextView tv_name = (TextView) view.findViewById(R.id.tv_homeitem_name);
        iv_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Shown until the loader delivers the attachment image into the same view.
        iv_icon.setImageResource(R.drawable.cartoon_book);
        imageLoader.displayImage(segmentDataList.get(position).getAttachment().getFile(), iv_icon, options, animateFirstListener);
        tv_name.setText(segmentDataList.get(position).getPost_title());
        return view;
    }
}
