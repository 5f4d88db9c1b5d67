/*
 * Displays a list of works as rows with cover, title, description and author nickname, and opens
 * the work's info screen when a row's content area is tapped. setDatas swaps in a new list and
 * redraws everything. onCreateViewHolder inflates a row, ViewHolder looks up its views once, and
 * onBindViewHolder then fills them for each position. selectedWork is shared state: every bind
 * overwrites it with the bound work, and a click sets it again to the tapped one.
 */
package com.renrania.reader.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.navigator.Navigator;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.ViewHolder> {

    public Context context;
    public final LayoutInflater inflater;
    /**
     * Starts empty, so getItemCount returns 0 before setDatas is called; setDatas stores the
     * caller's list itself, so that list must not be null.
     */
    public List<WorkInfoBean> works = new ArrayList<>();
    // 选择的作品
    public WorkInfoBean selectedWork;

    public UserListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setDatas(List<WorkInfoBean> works) {
        this.works = works;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return works.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        selectedWork = works.get(position);

        holder.coverImage.setImageURI(Uri.parse(selectedWork.getCover_image_url()));
        holder.titleView.setText(selectedWork.getTitle());
        holder.descriptionView.setText(selectedWork.getDescription());
        holder.authorView.setText(selectedWork.getAuthor().getNickname());

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the bind-time position and reads the list again at click
                // time. The stored context must be an Activity for the cast below to succeed.
                selectedWork = works.get(position);
                Navigator.navigateToWorksInfoActivity((Activity) context, selectedWork.getId(),false);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed, so the inflater does not apply the row root's layout params from
        // XML.
        View view = inflater.inflate(R.layout.item_author_production, null);
        return new ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id names the same work only while the list order is
        // unchanged.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView coverImage;
        public TextView titleView, descriptionView, authorView;
        public LinearLayout contentLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.sdv_image);
            titleView = itemView.findViewById(R.id.tv_title);
            descriptionView = itemView.findViewById(R.id.tv_desc);
            contentLayout = itemView.findViewById(R.id.ll_content);
            authorView = itemView.findViewById(R.id.tv_author_name);
        }
    }
}
