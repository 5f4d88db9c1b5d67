/*
 * Shows topic tags as a list of text chips whose style depends on a type fixed at construction.
 * Selected tags show a delete icon on a selected background, recommended tags hide it on a
 * different background, and selected tags in edit mode hide it on the selected background. The
 * adapter itself is the click handler for every row. Binding stores the row position as the root
 * view's tag, and onClick reads it back and passes it, with the clicked view, to the registered
 * listener.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.TagsBean;

import java.util.ArrayList;

/**
 * topic 标签适配器
 */
public class TagItemAdapter extends RecyclerView.Adapter<TagItemAdapter.TagViewHolder> implements View.OnClickListener {

    public final LayoutInflater inflater;
    public OnRecyclerViewItemClickListener itemClickListener;
    public Context context;
    /**
     * Replaced by the list given to the constructor or to setTagsBeen, so clear empties that
     * caller's list too.
     */
    public ArrayList<TagsBean> tags = new ArrayList<>();
    //用来标识 Tag 分别是哪一种类型，选择后是已选、推荐，还是编辑状态下的已选。
    public final int type;
    public static final int TYPE_SELECTED = 1;//已选
    public static final int TYPE_RECOMMEND = 2;//推荐
    public static final int TYPE_EDIT_STATUS = 3;//编辑状态的已选


    public TagItemAdapter(Context context, ArrayList<TagsBean> tags, int type) {
        this.context = context;
        this.tags = tags;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    public void clear() {
        tags.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Clicks made before a listener is registered are dropped. The tag read here is the
        // Integer set in onBindViewHolder.
        if (itemClickListener != null)
            itemClickListener.onRecyclerViewItemClick(view, (Integer) view.getTag());
    }

    public void setTagsBeen(ArrayList<TagsBean> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, final int position) {
        holder.tagText.setText(tags.get(position).getName());
        //不同的Tag类型，赋不同的背景样式
        switch (type) {
            case TYPE_SELECTED:
                //已选
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.tagText.setBackgroundResource(R.drawable.bg_search_topic_tag_selected);
                break;
            case TYPE_RECOMMEND:
                //推荐
                holder.deleteIcon.setVisibility(View.GONE);
                holder.tagText.setBackgroundResource(R.drawable.bg_search_topic_tag_r);
                break;
            case TYPE_EDIT_STATUS:
                //编辑模式下的已选
                holder.deleteIcon.setVisibility(View.GONE);
                holder.tagText.setBackgroundResource(R.drawable.bg_search_topic_tag_selected);
                break;
        }
        holder.root.setOnClickListener(this);
        // The tag is reset on every bind, so a recycled row reports its current position, not the
        // one it was created for.
        holder.root.setTag(position);
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_tag, null);
        return new TagViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener l) {
        itemClickListener = l;
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView tagText;
        public ImageView deleteIcon;
        public RelativeLayout root;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagText = (TextView) itemView.findViewById(R.id.tv_item_tag);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete_topic);
            root = (RelativeLayout) itemView.findViewById(R.id.rl_tag_root);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onRecyclerViewItemClick(View view, int position);
    }
}
