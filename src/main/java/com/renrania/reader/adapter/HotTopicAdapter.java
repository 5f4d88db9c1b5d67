/*
 * Lists hot topics on the home screen: each row shows a wide cover image, the title and a short
 * date, and tapping the cover logs analytics events and opens the topic detail screen. Rows are
 * recycled through a ViewHolder stored as the view's tag, so only new rows pay for inflating and
 * view lookups. Before leaving, the click stores the cover's disk-cache path in GlobalParams for
 * later sharing and passes the whole Topic in the intent.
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
import com.renrania.reader.domain.Topic;
import com.renrania.reader.topic.TopicDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 首页热门专题适配器
 *
 */
public class HotTopicAdapter extends MyBaseAdapter<Topic> {


    private static final String TAG = "TopicAdapter";
    public DisplayImageOptions optionsTopic;
    private Context context;
    private List<Topic> segmentDataList;

    /**
     * 初始化适配器
     */
    public HotTopicAdapter(Context context, List<Topic> segmentDataList) {
        super(context, segmentDataList);
        this.segmentDataList = segmentDataList;
        this.context = context;

        // Shared by every row; the same iv_topic_big drawable serves as the loading stub and as
        // the fallback below when a topic has no cover URL.
        optionsTopic = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.iv_topic_big) // 加载过程中显示的图片
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)//图片缩放类型
                .build(); // 创建一个配置对象
    }

    @Override
    public int getCount() {
        return segmentDataList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        View v;
        ViewHolder holder;
        // A recycled view already holds its ViewHolder in its tag; a new view is inflated once and
        // tagged, so later reuse skips findViewById.
        if (convertView != null) {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        } else {
            v = View.inflate(context, R.layout.item_listview_topic_hot, null);
            holder = new ViewHolder();
            holder.ivTopic = (ImageView) v.findViewById(R.id.ivTopic);
            holder.tvBriefIntro = (TextView) v.findViewById(R.id.tvBriefIntro);
            holder.post_date = (TextView) v.findViewById(R.id.tvDate);
            v.setTag(holder);
        }

        // The width is the screen width less 10 px, and the height is 0.4333 of it, a fixed aspect
        // for the cover. Example: screenWidth 720 gives 710 wide and (int)(710 * 4333 / 10000) =
        // (int)307.643 = 307 high. The layout params are reapplied on every bind, whether the row
        // is recycled or new.
        int imageWidth = GlobalParams.screenWidth - 10;
        float sample = 4333;

        Log.i(TAG, "screenWidth:" + GlobalParams.screenWidth + "  imageWidth:" + imageWidth + " sample:" + sample + " height:" + (int) (imageWidth * sample / 10000));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                imageWidth,
                (int) (imageWidth * sample / 10000));
        // 动态修和图片的高度
        holder.ivTopic.setLayoutParams(params); // 给控件设置布局参数对象
        holder.ivTopic.setScaleType(ImageView.ScaleType.CENTER_CROP);

        /***************************图片异步加载上****************/
        if (segmentDataList.get(position).getAttachment() != null && segmentDataList.get(position).getAttachment().getFile() != null) {
            ImageLoader.getInstance().displayImage(segmentDataList.get(position).getAttachment().getFile(), holder.ivTopic, optionsTopic, animateFirstListener);
        } else {
            holder.ivTopic.setImageResource(R.drawable.iv_topic_big);
        }
        /*****************************图片异步加载下****************/
        holder.tvBriefIntro.setText(segmentDataList.get(position).getPost_title());
        // Keeps characters 5 through 9 of post_date; for a value laid out as YYYY-MM-DD... that is
        // the MM-DD part. A date string shorter than 10 characters throws
        // StringIndexOutOfBoundsException here.
        String data = segmentDataList.get(position).getPost_date().substring(5, 10);


        holder.post_date.setText(data);
        Log.i(TAG, position + "============================" + segmentDataList.get(position));
        // A new listener replaces the old one on each bind, so a recycled row never opens the
        // topic it showed before.
        holder.ivTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//热门专题到专题详情
                MobclickAgent.onEvent(context,"rmzt_to_zt");
                MobclickAgent.onEvent(context, "topic");

                //组装界面跳转时要要携带的数据
                Intent intent = new Intent(context, TopicDetailActivity.class);
                intent.putExtra("topicId", segmentDataList.get(position).getTopic_id());
                //获取封面图片路径
                if (segmentDataList.get(position).getAttachment() != null && segmentDataList.get(position).getAttachment().getFile() != null) {
                    // The disk cache maps the cover URL to a file, and its path goes into a shared
                    // static for the detail screen's sharing. The static is only written when a
                    // cover URL exists, so for a topic without one the previous path stays in
                    // place.
                    File file = ImageLoader.getInstance().getDiscCache().get(segmentDataList.get(position).getAttachment().getFile());
                    GlobalParams.share_circle_imagePath = file.getAbsolutePath();
                }
                intent.putExtra("postId", segmentDataList.get(position).getPost_id());
                // The cast needs Topic to implement Serializable; if it did not, the tap would
                // throw ClassCastException.
                intent.putExtra("topic", (Serializable) segmentDataList.get(position));
                //启动TopicDetailActivity界面页
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.stay);


            }
        });
        return v;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 列表项目持有的view
     */
    private class ViewHolder {
        /**
         * 封面图片
         */
        ImageView ivTopic;
        /**
         * 简介
         */
        TextView tvBriefIntro;
        /**
         * 测评日期
         */
        TextView post_date;

    }
}
