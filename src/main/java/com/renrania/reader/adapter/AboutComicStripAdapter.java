/*
 * Supplies a three-column grid of comic strips from the list passed in, building a fresh cell on
 * every getView call without reusing convertView. Each cover is a third of the parent's width less
 * 15 wide and 1.326 times that tall. Its image is fetched by URL over a bundled placeholder
 * through the inherited image loader. Tapping a cover opens AboutComicStripActivity with that
 * strip's post id, series title, attachment size and file path.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrania.reader.AboutComicStripActivity;
import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.domain.ComicStrip;

import java.util.List;

public class AboutComicStripAdapter extends MyBaseAdapter {

    private static final String TAG = "CartoonBookAdapter";
    private List<ComicStrip> segmentDataList;
    private Context context;

    /**
     * The same list reference goes to the superclass and is kept here, so getCount and getView
     * render whatever the caller's list holds at the time.
     */
    public AboutComicStripAdapter(Context context, List<ComicStrip> mDataList) {
        super(context, mDataList);
        this.segmentDataList = mDataList;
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
        View  view = View.inflate(context, R.layout.item_main_gridview, null);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_homeitem_icon);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_homeitem_name);

        // A parent width of 0, as before the grid has been measured, falls back to the screen
        // width. Example: 1080 px gives 1080 / 3 - 15 = 345 wide and (int)(345 * 13260 / 10000) =
        // 457 high.
        int parentWidth = parent.getWidth();
        int layoutWidth;
        if(parentWidth!=0){
            layoutWidth = parentWidth / 3 - 15;
        }else{
            layoutWidth = GlobalParams.screenWidth / 3 - 15;
        }
        float sample = 13260;//13260萎缩后的值(漫画书)
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                layoutWidth, (int) (layoutWidth * sample / 10000));

        iv_icon.setLayoutParams(params);
        iv_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder is set first so the cell shows it until the asynchronous load replaces
        // it; each strip needs a non-null attachment, or the next line throws.
        iv_icon.setImageResource(R.drawable.cartoon_book);
        imageLoader.displayImage(segmentDataList.get(position).getAttachment().getFile(), iv_icon, animateFirstListener);

        tv_name.setText(segmentDataList.get(position).getPost_title());
        iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is final, so the listener reads the entry this cell was built for at
                // the moment it is tapped.
                Log.i(TAG,position+"-----点击----："+segmentDataList.get(position));
                Intent intent = new Intent(context, AboutComicStripActivity.class);
                intent.putExtra("postId",segmentDataList.get(position).getPost_id());
                intent.putExtra("series_title",segmentDataList.get(position).getSeries_title());
                intent.putExtra("width",segmentDataList.get(position).getAttachment().getWidth());
                intent.putExtra("hight",segmentDataList.get(position).getAttachment().getHeight());
                intent.putExtra("filePath",segmentDataList.get(position).getAttachment().getFile());
                intent.putExtra("piecePathes","TestFromAboutComicStripAdapter");
                context.startActivity(intent);
            }
        });
        return view;
    }

}
