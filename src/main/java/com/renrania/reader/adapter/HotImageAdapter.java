/*
 * Builds the home grid of characters, one square cell per list entry, each showing a cover image
 * and a title. Tapping the image records two analytics events and opens the author intro screen
 * for that entry. Images load asynchronously through the loader and listener inherited from
 * MyBaseAdapter, using the options built once in the constructor. The adapter reads the list it
 * was given directly, so later changes to that list show on the next redraw.
 */
package com.renrania.reader.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.account.AuthorBriefIntroActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 首页漫画书的适配器
 *
 */
public class HotImageAdapter extends MyBaseAdapter<com.renrania.reader.domain.Character> {


    private static final String TAG = "CartoonBookAdapter";
    /**
     * Used both to inflate cells and to start activities; the click handler casts it to Activity,
     * so it must be an Activity or a tap throws ClassCastException.
     */
    private Context context;
    private List<com.renrania.reader.domain.Character> segmentDataList;
    public DisplayImageOptions options;


    /**
     * 初始化适配器
     */
    public HotImageAdapter(Context context, List<com.renrania.reader.domain.Character> segmentDataList) {
        super(context, segmentDataList);
        this.segmentDataList = segmentDataList;
        this.context = context;
        // Built once and shared by every getView call: a stub image while loading, exact scaling,
        // RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888), and both memory and disk
        // caching.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.iv_author_avatar_hot_small) // 加载过程中显示的图片
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .cacheOnDisc(true).build(); // 创建一个配置对象

    }

    @Override
    public int getCount() {
        return segmentDataList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh cell is inflated on every call and convertView is ignored, so no reused view
        // carries state from another position.
        View view = View.inflate(context, R.layout.item_main_gridview, null);
        // 从当前视图中找到ImageView对象
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_homeitem_icon);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_homeitem_name);
        // Three cells per row, with 15 px trimmed from each; before layout the parent width is 0,
        // so the screen width is used instead. Example: a parent 1080 px wide gives 1080 / 3 - 15
        // = 345, a 345x345 image.
        int layoutWidth = parent.getWidth() != 0 ? parent.getWidth() / 3 - 15 : GlobalParams.screenWidth / 3 - 15;
        // 设置图片布局参数
        // 创建父容器的布局参数并且将其设置给自己
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                layoutWidth, layoutWidth);
        // 动态修和图片的高度
        iv_icon.setLayoutParams(params); // 给控件设置布局参数对象
        iv_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // 设置加载过程中显示的图片
        iv_icon.setImageResource(R.drawable.cartoon_book);

        /***************************图片异步加载上****************/
        if (segmentDataList.get(position).getAttachment() == null) {
            // Without an attachment, the cartoon_book placeholder set above stays as the image and
            // this avatar drawable is set behind it as the background.
            iv_icon.setBackgroundResource(R.drawable.iv_author_avatar_hot);
        } else {
            // imageLoader and animateFirstListener are not declared in this class, so they are
            // fields inherited from the superclass.
            imageLoader.displayImage(segmentDataList.get(position).getAttachment().getFile(), iv_icon, options, animateFirstListener);


        }
        /*****************************图片异步加载下****************/
        tv_name.setText(segmentDataList.get(position).getPost_title());

        iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context,"rmxx_to_zz");
                MobclickAgent.onEvent(context, "author");

                Intent intent = new Intent(context, AuthorBriefIntroActivity.class);
                // position is the final parameter captured when the cell was built, so the tap
                // opens the author of that entry.
                intent.putExtra("authorUser", segmentDataList.get(position).getAuthor_user());
                intent.putExtra("username", segmentDataList.get(position).getAuthor());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.stay);

            }
        });

        return view;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
