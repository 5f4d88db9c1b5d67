/*
 * Shows topics in one of three modes fixed at construction, and the mode decides both the row
 * layout and what is clickable. Edit mode uses a compact row with title and cover and makes the
 * whole row clickable. Recommend mode uses the full row with a description and makes the row
 * clickable, with no delete icon. Selected mode shows the delete icon and makes only that icon
 * clickable. Every click goes to the adapter's onClick, which forwards the clicked view and the
 * position stored in its tag to the registered listener.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.TopicBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;

import java.util.ArrayList;

public class TopicItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public Context context;
    /**
     * Holds the caller's list itself, so addTopicBeens and clearTopicBeens change that list in
     * place, while setTopicBeens replaces the reference.
     */
    public ArrayList<TopicBean> topics;
    public OnRecyclerViewItemClickListener itemClickListener;
    //用来标识 Tag 分别是哪一种类型，选择后是已选、推荐，还是编辑状态下的已选。
    public final int type;
    public static final int TYPE_SELECTED = 1;//已选
    public static final int TYPE_RECOMMEND = 2;//推荐
    public static final int TYPE_EDIT_STATUS = 3;//编辑状态的已选
    public final LayoutInflater inflater;

    public TopicItemAdapter(Context context, ArrayList<TopicBean> topics, int type) {
        this.context = context;
        this.topics = topics;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    public void addTopicBeens(ArrayList<TopicBean> topicBeens) {
        this.topics.addAll(topicBeens);
        notifyDataSetChanged();
    }

    public void clearTopicBeens() {
        topics.clear();
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast matches onCreateViewHolder because both read the same final type, so every
        // holder this adapter makes is of the class picked here.
        if (type == TYPE_EDIT_STATUS) {
            EditTopicViewHolder viewHolder = (EditTopicViewHolder) holder;
            viewHolder.title.setText(topics.get(position).getTitle());
            ImageLoaderUtils.displayImageDp(topics.get(position).getCover_image(), viewHolder.icon, 20, 20);
            viewHolder.root.setOnClickListener(this);
            viewHolder.root.setTag(position);
        } else {
            final TopicViewHolder viewHolder = (TopicViewHolder) holder;
            // 已选：有删除按钮；推荐：无删除按钮
            if (type == TYPE_RECOMMEND) {
                viewHolder.root.setOnClickListener(this);
                viewHolder.root.setTag(position);
                viewHolder.deleteIcon.setVisibility(View.GONE);
            } else if (type == TYPE_SELECTED) {
                viewHolder.deleteIcon.setOnClickListener(this);
                viewHolder.deleteIcon.setTag(position);
                viewHolder.deleteIcon.setVisibility(View.VISIBLE);
            }
            // Image and text are bound the same way in both non-edit modes. A type outside the
            // three constants still reaches here, with the delete icon left as inflated.
            ImageLoaderUtils.displayImageDp(topics.get(position).getCover_image(), viewHolder.icon, 20, 20);
            viewHolder.title.setText(topics.get(position).getTitle());
            viewHolder.description.setText(topics.get(position).getDescription());
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before any listener is registered are ignored.
        if (itemClickListener != null)
            itemClickListener.onRecyclerViewItemClick(view, (Integer) view.getTag());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Edit mode inflates a different layout whose root is a LinearLayout, which is why it has
        // a separate holder class.
        if (type == TYPE_EDIT_STATUS) {
            //编辑状态下的已选
            View view = inflater.inflate(R.layout.item_edit_topic, null);
            return new EditTopicViewHolder(view);
        } else {
            //其他状态下已选和推荐
            View view = inflater.inflate(R.layout.item_topic, null);
            return new TopicViewHolder(view);
        }
    }

    public void setTopicBeens(ArrayList<TopicBean> topicBeen) {
        this.topics = topicBeen;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener l) {
        itemClickListener = l;
    }

    public class TopicViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView icon;
        public TextView title;
        public TextView description;
        public ImageView deleteIcon;
        public RelativeLayout root;

        public TopicViewHolder(View itemView) {
            super(itemView);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.sdv_topic_icon);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete_topic);
            title = (TextView) itemView.findViewById(R.id.tv_item_topic);
            description = (TextView) itemView.findViewById(R.id.tv_item_topic_desc);
            // The same id is found as a RelativeLayout here and as a LinearLayout in
            // EditTopicViewHolder, because the two holders inflate different layouts.
            root = (RelativeLayout) itemView.findViewById(R.id.ll_topic_root);
        }
    }

    /**
     * 编辑状态的专题
     */
    public class EditTopicViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public SimpleDraweeView icon;
        public LinearLayout root;

        public EditTopicViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_item_topic);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.sdv_topic_icon);
            root = (LinearLayout) itemView.findViewById(R.id.ll_topic_root);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onRecyclerViewItemClick(View view, int position);
    }
}
