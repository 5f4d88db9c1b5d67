/*
 * RecyclerView adapter with two modes. One is a header plus a single unlogged view; the other is a
 * header followed by one row per ComicsBean. Whether unLoginView is set decides both getItemCount
 * and getItemViewType. onCreateViewHolder wraps the stored header or unlogged view as given and
 * inflates item_comic_list for rows. onBindViewHolder fills only item rows and attaches a
 * MeCollectionItemClickListener built with this adapter and the position.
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
import com.renrania.reader.bean.ComicsBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.MeCollectionItemClickListener;

public class MeCollectionFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //item viewType
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private Context context;
    private View headerView;
    private View unLoginView;
    public List<ComicsBean> comics = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Holds only the most recently bound comic; each bind overwrites it.
     */
    private ComicsBean currentComic;

    public MeCollectionFragmentAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Does not notify, so a new header appears only after the next refresh, such as setData or
     * setmUnLoginView.
     */
    public void setmHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Setting this view switches the adapter to a two-position mode, header then this view,
     * whatever comics holds. The notify redraws the list in that mode.
     */
    public void setmUnLoginView(View unLoginView) {
        this.unLoginView = unLoginView;
        notifyDataSetChanged();
    }

    public void setData(List<ComicsBean> comics){

        // The caller's list is kept, not copied, so later changes to it show after the next
        // notify.
        this.comics = comics;
        notifyDataSetChanged();
    }
    /**
     * Example: with no unlogged view, a header and 5 comics give 6 positions; with the view set,
     * the count is 2 even with 5 comics.
     */
    @Override
    public int getItemCount() {
        if (unLoginView != null){
            return 2;   //顶部视图 + 底部视图
        }else {
            if (headerView == null){
                return comics.size();
            }else {
                return comics.size() + 1;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header type. With the unlogged view set, every later position
        // uses the footer type; otherwise every later position is an item.
        if (unLoginView != null){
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
                holder = new FooterViewHolder(unLoginView);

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
        // Example with a header: position 1 binds comics.get(0) and position 5 binds
        // comics.get(4).
        if (holder instanceof ItemViewHolder) {
            //头部视图占了一个位置，所以数据项位置需要减一
            //设置绑定数据
            currentComic = comics.get(position - 1);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.coverImage.setImageURI(Uri.parse((currentComic.getCover_image_url())));
            itemViewHolder.titleView.setText(currentComic.getTitle());
            itemViewHolder.praiseView.setText(currentComic.getTopic().getTitle());
            itemViewHolder.dateView.setText(currentComic.getUser().getNickname());
            // The listener gets the adapter position, not the comic index, and each bind sets a
            // new listener in place of the old one.
            itemViewHolder.contentLayout.setOnClickListener(new MeCollectionItemClickListener(this,position));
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
         * praiseView shows the comic's topic title and dateView the user's nickname, as set in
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
