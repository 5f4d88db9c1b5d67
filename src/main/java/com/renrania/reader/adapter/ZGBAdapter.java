/*
 * Lists works as rows with a cover, title, author, description, category tags and an optional
 * badge, and opens the topic home screen for a tapped row. The adapter owns its list: setData
 * replaces it, addData appends to it and clearData empties it, and each one redraws the whole
 * list. currentWork is a single field overwritten on every bind, so the click handler looks the
 * work up again by its bound position instead of relying on that field.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.TopicHomeActivity;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ZGBAdapter extends RecyclerView.Adapter<ZGBAdapter.MyViewHolder> {
    private List<WorkInfoBean> works = new ArrayList<>();
    /**
     * Holds whichever work was bound or clicked last; it has no meaning between calls.
     */
    private WorkInfoBean currentWork ;
    private LayoutInflater inflater;
    private Context context;

    public ZGBAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {

        return works.size();
    }

    @Override
    public ZGBAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root layout parameters from the item layout are not
        // applied.
        View view = inflater.inflate(R.layout.item_zgb, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        currentWork = works.get(position);
        String postType = currentWork.getPost_type();
        // Post type "1" shows the dujia_bg badge and "2" shows the label_tg badge; any other
        // value, null included, hides the badge. Setting GONE is needed because a recycled holder
        // may still show the badge from its previous row.
        if ("1".equals(postType)) {
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setImageResource(R.drawable.dujia_bg);
        } else if ("2".equals(postType)) {
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setImageResource(R.drawable.label_tg);
        } else {
            holder.typeView.setVisibility(View.GONE);
        }
        ImageLoaderUtils.displayImageDp(currentWork.getVertical_image_url(), holder.cover, 108, 144);
        holder.titleView.setText(currentWork.getTitle());
        holder.authorView.setText(currentWork.getAuthor().getNickname());
        holder.infoView.setText(currentWork.getDescription());
        if (currentWork.getCate() != null) {
            String tag = "";
            // Joins all category names in the map's iteration order, each followed by a space; for
            // the values "A" and "B" the text is "A B ".
            for (Iterator entry = currentWork.getCate().entrySet().iterator(); entry.hasNext(); ) {
                Map.Entry<String, String> next = (Map.Entry<String, String>) entry.next();
                tag += next.getValue() + " ";
            }
            holder.categoryView.setText(tag);
        } else {
            // Cleared explicitly so a recycled row does not keep the previous work's tags.
            holder.categoryView.setText("");
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentWork = works.get(position);
                TopicHomeActivity.startTopicHomeActivity(context, currentWork.getId(), false);
            }
        });
    }

    public void setData(List<WorkInfoBean> list) {
        works.clear();
        // Copies the items into the adapter's own list, so later changes to the caller's list do
        // not show until the next setData or addData.
        works.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<WorkInfoBean> list) {
        works.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        works.clear();
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView cover;
        private TextView titleView;
        private TextView authorView;
        private TextView infoView;
        private ImageView typeView;
        private TextView categoryView;
        private View rootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.sdv_image);
            rootView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            authorView = (TextView) itemView.findViewById(R.id.tv_author_name);
            infoView = (TextView) itemView.findViewById(R.id.tv_info);
            typeView = (ImageView) itemView.findViewById(R.id.tv_type);
            categoryView = (TextView) itemView.findViewById(R.id.tv_category);
        }
    }
}
