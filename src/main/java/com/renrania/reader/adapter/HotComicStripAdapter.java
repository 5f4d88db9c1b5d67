/*
 * Shows ComicStrip items as grid cells with a cover and post title, and opens
 * HotComicStripActivity when a cover is tapped, passing the series id, the title and the cover
 * attachment's details. The class relies on the imageLoader and animateFirstListener supplied by
 * MyBaseAdapter. Every item must have an attachment, because both getView and the click handler
 * call getAttachment() without a null check, and a missing one throws NullPointerException. The
 * context must be an Activity, because the click handler casts it to set the transition.
 */
package com.renrania.reader.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrania.reader.GlobalParams;
import com.renrania.reader.HotComicStripActivity;
import com.renrania.reader.R;
import com.renrania.reader.domain.ComicStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HotComicStripAdapter extends MyBaseAdapter {
    private static final String TAG = "CartoonBookAdapter";
    private List<ComicStrip> segmentDataList;
    private Context context;


    public HotComicStripAdapter(Context context, List<ComicStrip> segmentDataList) {
        super(context, segmentDataList);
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = View.inflate(context, R.layout.item_main_gridview, null);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_homeitem_icon);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_homeitem_name);


        int parentWidth = parent.getWidth();
        int gridViewWidth;

        // Each cell is a third of the parent's width minus 15 px, using the screen width before
        // layout. Its height is 1.326 times that width, so a 1080 px parent gives cells 345 by 457
        // px.
        if (parentWidth != 0) {
            gridViewWidth = parentWidth / 3 - 15;
        } else {
            gridViewWidth = GlobalParams.screenWidth / 3 - 15;
        }

        float sample = 13260.0F;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridViewWidth, (int) (gridViewWidth * sample / 10000.0F));
        iv_icon.setLayoutParams(params);

        // FIT_CENTER scales the whole cover to fit inside the cell, leaving empty space when its
        // proportions differ.
        iv_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        iv_icon.setImageResource(R.drawable.cartoon_book);//显示加载过程中的图片
        // No options are passed here, so the loader's configured defaults apply. The drawable set
        // just above stays visible until the image arrives.
        imageLoader.displayImage(segmentDataList.get(position).getAttachment().getFile(), iv_icon, animateFirstListener);
        tv_name.setText(segmentDataList.get(position).getPost_title());

        iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(context, "zz_to_tm");

                MobclickAgent.onEvent(context, "rmtm_to_tm");

                MobclickAgent.onEvent(context, "comicstrip");

                Log.i(TAG, position + "-----点击----：" + segmentDataList.get(position));
                Intent intent = new Intent(context, HotComicStripActivity.class);
                // seriesId falls back to the category id when the series id is null or the text
                // "null".
                if (segmentDataList.get(position).getSeries_id() != null && !"null".equals(segmentDataList.get(position).getSeries_id())) {
                    intent.putExtra("seriesId", segmentDataList.get(position).getSeries_id());
                } else {
                    intent.putExtra("seriesId", segmentDataList.get(position).getCategory_id());
                }
                // series_title carries the post title here, not a series title.
                intent.putExtra("series_title", segmentDataList.get(position).getPost_title());
                intent.putExtra("width", segmentDataList.get(position).getAttachment().getWidth());
                intent.putExtra("hight", segmentDataList.get(position).getAttachment().getHeight());
                intent.putExtra("filePath", segmentDataList.get(position).getAttachment().getFile());

                intent.putExtra("piecePathes", "TestFromHotComicStripAdapter");
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.stay);

            }
        });
        return view;
    }

}
