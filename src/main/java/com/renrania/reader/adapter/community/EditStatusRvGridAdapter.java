/*
 * Shows a grid of local image files as 60 by 60 dp thumbnails, each with a delete icon, followed
 * by one trailing add tile. getItemCount and getItemViewType together make the last position the
 * footer, so positions 0 to size-1 map directly onto imageList. Taps are not handled here but
 * forwarded: delete taps report the item's position to the remove listener, and add taps go to the
 * add listener. Callers change the contents through setList, which swaps the list and rebinds
 * every item.
 */
package com.renrania.reader.adapter.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;

import java.util.ArrayList;

public class EditStatusRvGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids; onCreateViewHolder compares against these to choose the layout and holder.
     */
    public int imageItemViewType = 0;
    public int footItemViewType = 1;
    public ArrayList<String> imageList = new ArrayList<>() ;
    public Context context;
    public OnAddClickListener addClickListener;
    public boolean editMode;

    public OnRemoveClickListener removeClickListener;


    /**
     * A null list leaves the initial empty list in place, while a non-null list is kept by
     * reference rather than copied.
     */
    public EditStatusRvGridAdapter(Context context, ArrayList<String> list, boolean mode) {
        this.context = context ;
        if(list != null){
            imageList = list;
        }
        editMode = mode;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position: three images give four items, and position 3 is
        // the add tile.
        if (position + 1 == getItemCount()) {
            return footItemViewType;
        } else {
            return imageItemViewType;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder){
            ViewHolder viewHolder = (ViewHolder) holder;

            String imageUrl = imageList.get(position);//把传递过来的url地址，转换成string
            // Entries are bare file paths, so the file scheme is prefixed before loading.
            ImageLoaderUtils.displayImageDp("file://"+imageUrl,viewHolder.iv_image, 60,60);

            viewHolder.iv_delete_image.setVisibility(View.VISIBLE);
            viewHolder.iv_delete_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no remove listener set, the tap does nothing; the position passed on is
                    // the one this item was bound at.
                    if (removeClickListener != null){
                        removeClickListener.onClick(position);
                    }
                }
            });


        }else if (holder instanceof FootViewHolder){
            FootViewHolder footViewHolder = (FootViewHolder)holder;

            // Position 9 is the footer only when nine images are listed, so the add tile hides
            // once nine are chosen.
            if (position == 9){
                footViewHolder.iv_add.setVisibility(View.GONE);
            }else {
                footViewHolder.iv_add.setVisibility(View.VISIBLE);
            }

            footViewHolder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored until setOnAddClickListener has been called.
                    if (addClickListener != null){
                        addClickListener.onClick();
                    }
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == imageItemViewType) {
            View viewImage = LayoutInflater.from(context).inflate(R.layout.item_edit_status_grid, parent, false);
            return new ViewHolder(viewImage);
        }else if(viewType == footItemViewType){
            View viewAdd = LayoutInflater.from(context).inflate(R.layout.item_edit_status_add, parent, false);
            return new FootViewHolder(viewAdd);
        }

        // getItemViewType only ever yields the two ids above.
        return null ;
    }

    /**
     * A null list keeps the current images, but the mode is still updated and all items are
     * rebound.
     */
    public void setList(ArrayList<String> list ,boolean mode){
        if(list != null){
            imageList = list;
        }
        editMode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Both branches yield size plus one, so an empty list still shows a lone add tile.
        return imageList.size() == 0 ? 1 : 1 + imageList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public SimpleDraweeView iv_image;
        public ImageView iv_delete_image;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_image = (SimpleDraweeView) itemView.findViewById(R.id.iv_images);
            iv_delete_image = (ImageView)itemView.findViewById(R.id.iv_delete_image);
        }
    }

    public class FootViewHolder extends RecyclerView.ViewHolder{
        public ImageView iv_add;
        public FootViewHolder(View itemView) {
            super(itemView);
            iv_add = (ImageView) itemView.findViewById(R.id.iv_add);
        }
    }


    public interface OnAddClickListener{
        void onClick();
    }

    public void setOnAddClickListener(OnAddClickListener listener){
        this.addClickListener = listener;
    }


    public interface OnRemoveClickListener{
        void onClick(int position);
    }

    public void setOnRemoveClickListener(OnRemoveClickListener listener){
        this.removeClickListener = listener;
    }

}
