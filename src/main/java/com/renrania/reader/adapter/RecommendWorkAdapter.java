/*
 * Shows recommended works as cover images with a like count, and tapping a cover opens the topic
 * home screen. setInfoBeens swaps in a new list and refreshes the view. onBindViewHolder formats
 * each work's likes through formatLikes. It also attaches a click handler that logs a statistics
 * event based on the row's position before navigating.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.TopicHomeActivity;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.StatisticalTools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *   作品推荐adapter
 */
public class RecommendWorkAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the list handed to setInfoBeens directly, so clear() empties that same list.
     */
    private List<WorkInfoBean> works;
    private DecimalFormat formatter;

    public RecommendWorkAdapter(Context context){
        formatter = new DecimalFormat("0.0");
        works = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setInfoBeens(List<WorkInfoBean> infoBeens) {
        this.works = infoBeens;
        notifyDataSetChanged();
    }

    // 清除数据
    public void clear(){
        // This does not call notifyDataSetChanged, so the RecyclerView is not refreshed by this
        // call alone.
        works.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recommend_work, parent, false);
        return new WorkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        WorkViewHolder viewHolder = (WorkViewHolder) holder;
        final WorkInfoBean work = works.get(position);
        // The cover is requested at 124 by 72.
        ImageLoaderUtils.displayImageDp(work.getCover_image_url(),viewHolder.cover, 124, 72);
        String likes = formatLikes(work.getLikes());
        viewHolder.likesText.setText("收到了" + likes + "赞");
        viewHolder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event id appends the 1-based position: position 0 logs "30101" and position
                // 2 logs "30103".
                StatisticalTools.eventCount(context, "3010"+(position+1));
                TopicHomeActivity.startTopicHomeActivity(context,work.getId(),false);
            }
        });
    }


    @Override
    public int getItemCount() {
        return works.size();
    }


    /**
     * 点赞数超过四位时以万为单位显示
     * @param likes 作品点赞数
     * @return 处理后字符串
     */
    @Nullable
    private String formatLikes(String likes) {
        // TextUtils.isEmpty already covers both null and "", so either one becomes an empty label.
        if (TextUtils.isEmpty(likes) || likes.equals("")) {
            likes = "";
        } else {
            // The value is parsed even when the string is returned unchanged, so a non-numeric
            // string throws NumberFormatException.
            Float likeCount = Float.parseFloat(likes);
            // Five or more characters switch to units of ten thousand with one decimal. "12345"
            // gives 1.2345, formatted as "1.2万", while "9999" stays as it is.
            if (likes.length() > 4) {
                likes = formatter.format(likeCount / 10000f) + "万";
            }
        }
        return likes;
    }


    static class WorkViewHolder extends RecyclerView.ViewHolder{
        SimpleDraweeView cover;
        TextView likesText;


        public WorkViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.item_recommend_work_sdv);
            likesText = itemView.findViewById(R.id.item_recommend_work_tv);
        }
    }

}
