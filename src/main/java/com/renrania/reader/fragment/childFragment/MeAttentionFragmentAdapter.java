/*
 * RecyclerView adapter with two modes. One is a header plus a single footer view; the other is a
 * header followed by one row per TopicBean. Whether footerView is set decides both getItemCount
 * and getItemViewType. onCreateViewHolder wraps the stored header or footer view as given and
 * inflates item_comic_list for rows. onBindViewHolder fills only item rows and attaches a
 * MeAttentionItemClickListener built with this adapter and the position.
 */
package com.renrania.reader.fragment.childFragment;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.TopicBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.MeAttentionItemClickListener;

public class MeAttentionFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //item viewType
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private Context context;
    private View headerView;
    private View footerView;
    public List<TopicBean> topics = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Holds only the most recently bound topic; each bind overwrites it.
     */
    private TopicBean currentTopic;

    public MeAttentionFragmentAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Does not notify, so a new header appears only after the next refresh, such as setData or
     * setBottomView.
     */
    public void setmHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * A footer switches the adapter to header-plus-footer mode with exactly two positions,
     * whatever topics holds. The notify redraws the list in that mode.
     */
    public void setBottomView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    public void setData(List<TopicBean> topics){

        // The caller's list is kept, not copied, so later changes to it show after the next
        // notify.
        this.topics = topics;
        notifyDataSetChanged();
    }
    /**
     * Example: with no footer, a header and 3 topics give 4 positions; with a footer set, the
     * count is 2 even with 3 topics.
     */
    @Override
    public int getItemCount() {
        if (footerView != null){
            return 2;   //顶部视图 + 底部视图
        }else {
            if (headerView == null){
                return topics.size();
            }else {
                return topics.size() + 1;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header type. With a footer every later position is the footer;
        // without one every later position is an item.
        if (footerView != null){
            if (position == 0){
                return TYPE_HEADER;
            }
            else {
                return TYPE_FOOTER;
            }
        }else {
            if (position == 0){
                return TYPE_HEADER;
            }
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Header and footer holders wrap the stored views as they are; only item rows are
        // inflated.
        switch (viewType){
            case TYPE_HEADER:
                holder = new HeaderViewHolder(headerView);
                break;
            case TYPE_FOOTER:
                holder = new FooterViewHolder(footerView);

                break;
            case TYPE_ITEM:
                View view = inflater.inflate(R.layout.item_comic_list,null,false);
                holder = new ItemViewHolder(view);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Example with a header: position 1 binds topics.get(0) and position 3 binds
        // topics.get(2).
        if (holder instanceof ItemViewHolder) {
            //头部视图占了一个位置，所以数据项位置需要减一
            //设置绑定数据
            currentTopic = topics.get(position - 1);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.coverImage.setImageURI(Uri.parse(currentTopic.getCover_image_url()));
            itemViewHolder.titleView.setText(currentTopic.getTitle());
            itemViewHolder.praiseView.setText(currentTopic.getDescription());
            itemViewHolder.dateView.setText(currentTopic.getUser().getNickname());
            // The listener gets the adapter position, not the topic index, and each bind sets a
            // new listener in place of the old one.
            itemViewHolder.contentLayout.setOnClickListener(new MeAttentionItemClickListener(this,position));
        }
    }
    /**
     * 自定义头部ViewHolder
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder{

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 自定义item ViewHolder
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout contentLayout;
        private SimpleDraweeView coverImage;
        private TextView titleView;
        /**
         * praiseView shows the topic description and dateView the user's nickname, as set in
         * onBindViewHolder.
         */
        private TextView praiseView;
        private TextView dateView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_image);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            praiseView = (TextView) itemView.findViewById(R.id.tv_praise_number);
            dateView = (TextView) itemView.findViewById(R.id.tv_current_date);
        }
    }
    /**
     * 自定义底部ViewHolder
     */
    class FooterViewHolder extends RecyclerView.ViewHolder{

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
