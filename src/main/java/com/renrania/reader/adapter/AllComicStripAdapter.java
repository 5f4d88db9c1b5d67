/*
 * Binds a list of ComicStrip items to grid cells, each showing a cover image and a series title,
 * and opens HotComicStripActivity when a cover is tapped. The constructor builds the image options
 * once and takes the shared ImageLoader instance. getView then sizes each cover from the parent's
 * width, starts the asynchronous image load, and attaches a click handler that reads the same list
 * by position. The context must be an Activity, because the click handler casts it to set the
 * transition animation.
 */
package com.renrania.reader.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrania.reader.GlobalParams;
import com.renrania.reader.HotComicStripActivity;
import com.renrania.reader.R;
import com.renrania.reader.callback.AnimateFirstDisplayListener;
import com.renrania.reader.domain.ComicStrip;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AllComicStripAdapter extends BaseAdapter {
    private List<ComicStrip> mDataList;
    private static final String TAG = "AllComicStripAdapter";

    private Context context;

    /**
     * One listener instance is shared by every image load this adapter starts.
     */
    private  ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public DisplayImageOptions options;

    private ImageLoader imageLoader;

    public AllComicStripAdapter(Context context, List<ComicStrip> mDataList) {
        this.context = context;
        this.mDataList = mDataList;

        // While a cover is loading, the cartoon_book drawable is shown. Covers are cached in
        // memory and on disc, so a cover that has already loaded can be served from cache.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.cartoon_book)
                .cacheInMemory(true).cacheOnDisc(true)
                .build();
        imageLoader = ImageLoader.getInstance();

    }

    @Override
    public int getCount() {
        return mDataList.size();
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
        View view = View.inflate(context, R.layout.item_mine_author_gridview, null);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_mine_item_icon);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_homeitem_name);

        int parentWidth = parent.getWidth();
        int gridViewWidth;

        // parent.getWidth() is 0 before the grid has been laid out, so the global screen width is
        // used instead. For example, a 1080 px parent gives 1080 / 3 - 15 = 345 px per cell.
        if (parentWidth != 0) {
            gridViewWidth = parentWidth / 3 - 15;
        } else {
            gridViewWidth = GlobalParams.screenWidth / 3 - 15;
        }

        float sample = 13260.0F;
        Log.i(TAG, "=2==parentWidth:" + parentWidth + "  screenWidth:" + GlobalParams.screenWidth + "  layoutWidth:" + gridViewWidth + " sample:" + sample + " height:" + (int) (gridViewWidth * sample / 10000.0F));
        // Height is the width times 13260 / 10000, which is 1.326. For a 345 px cell that is (int)
        // 457.47 = 457 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridViewWidth, (int) (gridViewWidth * sample / 10000.0F));
        iv_icon.setLayoutParams(params);

        iv_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An item without an attachment throws when getFile is reached. The catch then shows the
        // cartoon_book drawable, so the cell still renders with its title.
        try {
            imageLoader.displayImage(mDataList.get(position).getAttachment().getFile(), iv_icon, options, animateFirstListener);
        } catch (Exception e) {
            iv_icon.setImageResource(R.drawable.cartoon_book);
            e.printStackTrace();
        }
        iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(context, "qbtm_to_tm");
                MobclickAgent.onEvent(context, "comicstrip");

                Intent intent = new Intent(context, HotComicStripActivity.class);
                intent.putExtra("seriesId", mDataList.get(position).getSeries_id());
                intent.putExtra("series_title", mDataList.get(position).getSeries_title());
                // width, hight and filePath are sent only when the item has an attachment, so the
                // receiving activity can get an intent without them.
                if (mDataList.get(position).getAttachment() != null) {
                    intent.putExtra("width", mDataList.get(position).getAttachment().getWidth());
                    intent.putExtra("hight", mDataList.get(position).getAttachment().getHeight());
                    intent.putExtra("filePath", mDataList.get(position).getAttachment().getFile());
                }
                // piecePathes is always this fixed string, whatever item was tapped.
                intent.putExtra("piecePathes", "TestFromAllComicStripAdapter");

                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.stay);
            }
        });
        tv_name.setText(mDataList.get(position).getSeries_title());

        return view;
    }


}
