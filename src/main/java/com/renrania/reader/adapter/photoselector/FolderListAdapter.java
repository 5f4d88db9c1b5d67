/*
 * Binds a list of ImageFolderBean entries to rows inflated from folder_list. Each row shows the
 * folder's name, its image count, a thumbnail of its first image, and a check mark when any of its
 * images is currently selected according to PhotoMessage. The row's background comes from the
 * folder's own selected flag. Clicks are handled by the adapter itself, acting as one shared
 * OnClickListener: the row position stored as the view's tag is handed to the registered
 * OnRecyclerViewItemClickListener.
 */
package com.renrania.reader.adapter.photoselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.ImageFolderBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.photoselector.PhotoMessage;

import java.util.List;

/**
 * 相册文件夹RecyclerViewAdapter
 */
public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.FolderViewHolder> implements View.OnClickListener {
    public final static String TAG = "FolderListAdapter";

    public Context context;
    public List<ImageFolderBean> imageFolders;
    public OnRecyclerViewItemClickListener itemClickListener;

    public FolderListAdapter(Context context, List<ImageFolderBean> imageFolders) {
        this.context = context;
        this.imageFolders = imageFolders;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onRecyclerViewItemClick(v, (int) v.getTag());
        }
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {

        /**
         * This field holds the same view that the superclass already keeps in its own itemView.
         */
        public View itemView;
        public ImageView checkedView;
        public SimpleDraweeView thumbView;
        public TextView nameView;
        public TextView photoNumberView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            thumbView = (SimpleDraweeView) itemView.findViewById(R.id.iv_folder_thumb);
            nameView = (TextView) itemView.findViewById(R.id.tv_album_name);
            photoNumberView = (TextView) itemView.findViewById(R.id.tv_album_photo_number);
            checkedView = (ImageView) itemView.findViewById(R.id.iv_photo_filter_checked);
        }
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        // The check mark is hidden for each unselected path in turn and shown as soon as one
        // selected path is found, which ends the loop. Example: paths [a, b] with only b selected
        // go GONE, then VISIBLE. A folder with no paths never enters the loop, so a recycled
        // holder keeps whatever visibility it had before.
        for (String imagePath : imageFolders.get(position).getImagePaths()) {
            if (PhotoMessage.isPhotoSelected(imagePath)) {
                holder.checkedView.setVisibility(View.VISIBLE);
                break;
            } else {
                holder.checkedView.setVisibility(View.GONE);
            }
        }

        if (imageFolders.get(position).isSelected()) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.bg_community));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        holder.nameView.setText(imageFolders.get(position).getFolderName());

        // Without this check, get(0) would throw on an empty folder. When the folder is empty no
        // image is requested, so a recycled holder keeps the thumbnail it showed last.
        if (imageFolders.get(position).getImagePaths().size() > 0) {
            ImageLoaderUtils.displayImageDp("file://" + imageFolders.get(position).getImagePaths().get(0),
                    holder.thumbView,
                    (int) context.getResources().getDimension(R.dimen.iv_folder_thumb_w),
                    (int) context.getResources().getDimension(R.dimen.iv_folder_thumb_h));
        }
        // The album_photo_number resource acts as a format pattern, and the folder's image count
        // is filled into it.
        String photoNumber = String.format(context.getResources().getString(R.string.album_photo_number),
                imageFolders.get(position).getImageCounts());
        holder.photoNumberView.setText(photoNumber);
        holder.itemView.setOnClickListener(this);
        // The tag holds the position as of this bind, which onClick reads back and passes to the
        // listener.
        holder.itemView.setTag(position);
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.folder_list, parent, false);
        FolderViewHolder vh = new FolderViewHolder(view);
        return vh;
    }

    @Override
    public int getItemCount() {
        return imageFolders.size();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener
                                                           itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnRecyclerViewItemClickListener {
        public void onRecyclerViewItemClick(View view, int position);
    }
}
