/*
 * Shows Author entries as a three-column grid of square avatars with names beneath. Every getView
 * call inflates a new cell and sizes the avatar to a third of the parent width less 15 on both
 * sides. It then asks the shared ImageLoader singleton to fetch the thumbnail URL with the options
 * built in the constructor. Tapping an avatar logs two analytics events, then opens
 * AuthorBriefIntroActivity for that author with a slide-in transition.
 */
package com.renrania.reader.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.account.AuthorBriefIntroActivity;
import com.renrania.reader.callback.AnimateFirstDisplayListener;
import com.renrania.reader.domain.Author;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 我关注的作者
 */
public class AccountMineAuthorAdapter extends BaseAdapter {

    private static final String TAG = "MineAuthorAdapter";
    private Context context;
    // default DisplayImageOptions
    public DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private ImageLoader imageLoader;
    private List<Author> mDataList;

    public AccountMineAuthorAdapter(Context context, List<Author> mDataList) {

        this.context = context;
        this.mDataList = mDataList;


        // The stub drawable shows while loading. EXACTLY decodes to the target view's size, and
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. Results are cached in memory
        // and on disk, so scrolling back does not refetch.
        options= new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.iv_author_avatar_hot_small)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisc(true)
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
        int layoutWidth;
        // Width 0 means the parent has not been measured yet, so the screen width is used; for a
        // 720 px screen the cell is 720 / 3 - 15 = 225 px square.
        if (parentWidth != 0) {
            layoutWidth = parentWidth / 3 - 15;
        } else {
            layoutWidth = GlobalParams.screenWidth / 3 - 15;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutWidth, layoutWidth);
        iv_icon.setLayoutParams(params);
        // FIT_CENTER keeps the whole avatar visible inside the square instead of cropping it,
        // unlike the CENTER_CROP covers in the book grids.
        iv_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageLoader.displayImage(mDataList.get(position).getAuthor_avatar_thumb(), iv_icon, options, animateFirstListener);

        iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(context, "sczz_to_zz");
                MobclickAgent.onEvent(context, "author");

                Intent intent = new Intent(context, AuthorBriefIntroActivity.class);
                intent.putExtra("authorUser",mDataList.get(position).getAuthor_user());
                intent.putExtra("username",mDataList.get(position).getAuthor());
                // The context must be an Activity: it is cast to apply the in_from_right/stay
                // transition right after startActivity, and any other context throws
                // ClassCastException.
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.in_from_right,R.anim.stay);
            }
        });

        tv_name.setText(mDataList.get(position).getAuthor());
        return view;
    }

}
