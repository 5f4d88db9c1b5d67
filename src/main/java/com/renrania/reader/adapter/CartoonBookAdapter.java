/*
 * Shows PictureBook items as grid cells with a cover and post title, and opens
 * CartoonBookDetailActivity when a cover is tapped. The tap passes ids, titles, an avatar path and
 * the whole PictureBook to that activity. The class uses the imageLoader and animateFirstListener
 * it inherits from MyBaseAdapter, and replaces the inherited options with its own configuration.
 * Before the activity starts, a tap also stores the cover's disc-cache path in GlobalParams. The
 * context must be an Activity, because the click handler casts it to set the transition animation.
 */
package com.renrania.reader.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.activity.cartoonbook.CartoonBookDetailActivity;
import com.renrania.reader.domain.PictureBook;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

public class CartoonBookAdapter extends MyBaseAdapter {
    private static final String TAG = "CartoonBookAdapter";
    private List<PictureBook> segmentDataList;
    private Context context;



    public CartoonBookAdapter(Context context, List<PictureBook> segmentDataList) {
        super(context, segmentDataList);
        this.segmentDataList = segmentDataList;
        this.context = context;

        // This assigns the options field inherited from MyBaseAdapter, so every displayImage call
        // in getView uses this configuration.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.cartoon_book)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565) //设置最低配置，RGB_565占用内存比ARGB_8888少一半
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();//创建DisplayImageOptions对象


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

        // The width rule falls back to the screen width when the parent has not been laid out yet.
        // On a 720 px screen that gives 720 / 3 - 15 = 225 px wide and (int) (225 * 1.326) = 298
        // px high.
        if (parentWidth != 0) {
            gridViewWidth = parentWidth / 3 - 15;
        } else {
            gridViewWidth = GlobalParams.screenWidth / 3 - 15;
        }

        float sample = 13260.0F;
        Log.i(TAG, "=2==parentWidth:" + parentWidth + "  screenWidth:" + GlobalParams.screenWidth + "  layoutWidth:" + gridViewWidth + " sample:" + sample + " height:" + (int) (gridViewWidth * sample / 10000.0F));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridViewWidth, (int) (gridViewWidth * sample / 10000.0F));
        iv_icon.setLayoutParams(params);
        iv_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Items without an attachment skip the loader entirely and show the cartoon_book drawable
        // directly.
        if (segmentDataList.get(position).getAttachment()!=null){
            imageLoader.displayImage(segmentDataList.get(position).getAttachment().getFile(),iv_icon, options,animateFirstListener);
        } else {
            iv_icon.setImageResource(R.drawable.cartoon_book);
        }
        tv_name.setText(segmentDataList.get(position).getPost_title());
        iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(context, "rm_to_hb");
                MobclickAgent.onEvent(context, "cartoonbook");

                MobclickAgent.onEvent(context, "zz_to_hb");
                MobclickAgent.onEvent(context, "hbsy");

                Log.i(TAG, "破绘本：" + segmentDataList.get(position));
                Intent intent = new Intent(context, CartoonBookDetailActivity.class);

                // Both a Java null and the text "null" count as a missing serial id. In that case
                // the category id is sent under the serialId key instead.
                if (segmentDataList.get(position).getSerial_id() == null || "null".equals(segmentDataList.get(position).getSerial_id())) {
                    Log.i(TAG, "=1===serialId==========:" + segmentDataList.get(position).getCategory_id());
                    intent.putExtra("serialId", segmentDataList.get(position).getCategory_id());
                } else {
                    Log.i(TAG, "==2==serialId==========:" + segmentDataList.get(position).getSerial_id());
                    intent.putExtra("serialId", segmentDataList.get(position).getSerial_id());
                }

                intent.putExtra("postId", segmentDataList.get(position).getPost_id());
                Log.i(TAG,"Adapter页点击："+"getPost_id:" + segmentDataList.get(position).getPost_id());
                intent.putExtra("username", segmentDataList.get(position).getAuthor());


                // A missing serial title, tested the same way, is replaced by the post title.
                if (segmentDataList.get(position).getSerial_title()==null||"null".equals(segmentDataList.get(position).getSerial_title())){
                    Log.i(TAG, "=1===serial_title==========:" + segmentDataList.get(position).getPost_title());
                    intent.putExtra("serial_title",segmentDataList.get(position).getPost_title());
                } else {
                    Log.i(TAG, "==2==serial_title==========:" + segmentDataList.get(position).getSerial_title());
                    intent.putExtra("serial_title",segmentDataList.get(position).getSerial_title());
                }
                // A missing avatar is replaced by the thumbnail path. When both are missing,
                // whatever getAuthor_avatar_thumb returns is sent.
                if (segmentDataList.get(position).getAuthor_avatar() == null|| "null".equals(segmentDataList.get(position).getAuthor_avatar())) {
                    Log.i(TAG, "=1===avatar_path==========:" + segmentDataList.get(position).getAuthor_avatar_thumb());
                    intent.putExtra("avatar_path", segmentDataList.get(position).getAuthor_avatar_thumb());
                } else {
                    Log.i(TAG, "==2==avatar_path==========:" + segmentDataList.get(position).getAuthor_avatar());
                    intent.putExtra("avatar_path", segmentDataList.get(position).getAuthor_avatar());
                }

                // The cast needs PictureBook to implement Serializable; if it does not, the cast
                // throws ClassCastException when the cover is tapped.
                intent.putExtra("pictureBook", (Serializable) segmentDataList.get(position));
                // items without an attachment have no cached cover to share
                if (segmentDataList.get(position).getAttachment() != null) {
                    // getDiscCache().get(url) returns the File the loader's disc cache uses for
                    // that URL. Its absolute path replaces any earlier value in the global
                    // share_circle_imagePath.
                    GlobalParams.share_circle_imagePath = (ImageLoader.getInstance().getDiscCache().get(segmentDataList.get(position).getAttachment().getFile()).getAbsolutePath());
                }

                // overridePendingTransition must follow startActivity, because it applies to the
                // activity start just made.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.stay);

            }
        });
        return view;
    }


}
