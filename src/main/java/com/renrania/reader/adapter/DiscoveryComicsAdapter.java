/*
 * Feeds each horizontal discovery row with topics. setData stores the topic list, and each bind
 * loads the vertical cover through Picasso, shortens the title, shows the author nickname and
 * attaches a DiscoveryComicClickListener built from this adapter and the position. The static
 * getters give that listener the current topic list and context. setData does not notify, so it
 * must run before the adapter is attached, as DiscoveryAdatper does.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.renrania.reader.R;
import com.renrania.reader.bean.TopicsBean;
import com.renrania.reader.utils.CircleTransform;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.ScreenUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

import unnamed.DiscoveryComicClickListener;
import unnamed.ImageLoadListener;

public class DiscoveryComicsAdapter extends RecyclerView.Adapter<DiscoveryComicsAdapter.ComicViewHolder> implements Cloneable {
    private Context context;
    private LayoutInflater inflater;
    private int screenWidth;

    private List<TopicsBean> topics;

    // 供点击监听器访问
    public static List getTopics(DiscoveryComicsAdapter adapter) {
        return adapter.topics;
    }

    public static Context getContext(DiscoveryComicsAdapter adapter) {
        return adapter.context;
    }

    public DiscoveryComicsAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        screenWidth = ScreenUtils.getScreenWidth(context);
    }

    public void setData(List<TopicsBean> topics) {
        this.topics = topics;
    }


    @Override
    public ComicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_discovery_list, null);
        return new ComicViewHolder(view);
    }

    public float scale;
    /**
     * Shared by all binds and overwritten each time, so it only holds the title of the row bound
     * last.
     */
    String currentTitle;

    @Override
    public void onBindViewHolder(final ComicViewHolder holder, final int position) {
        final TopicsBean topicsBean = topics.get(position);

        // A null or empty URL loads nothing; any pending load is cancelled and the ImageView cleared.
        if (topicsBean.getVertical_image_url() != null && !"".equals(topicsBean.getVertical_image_url())) {
            // Covers are resized to the pixel sizes DensityUtils.dp2px gives for 101 by 134 and
            // passed through CircleTransform, with no placeholder shown while loading.
            Picasso.with(context)
                    .load(topicsBean.getVertical_image_url())
                    .noPlaceholder()
                    .transform(new CircleTransform())
                    .resize(DensityUtils.dp2px(101), DensityUtils.dp2px(134))
                    .into(holder.coverView);

        } else {
            Picasso.with(context).cancelRequest(holder.coverView);
            holder.coverView.setImageDrawable(null);
        }

        // Titles over seven characters are cut to seven plus "...": a ten-character title shows
        // its first seven characters then the ellipsis, while a seven-character title stays whole.
        // A null title throws here.
        if (topicsBean.getTitle().length() > 7) {
            currentTitle = topicsBean.getTitle().substring(0, 7) + "...";
        } else {
            currentTitle = topicsBean.getTitle();
        }

        holder.titleView.setText(currentTitle);

        // 发布人：UserBean
        holder.authorView.setText(topicsBean.getUser().getNickname());

        // The listener is rebuilt on each bind, and only the cover is clickable, not the title or
        // author.
        holder.coverView.setOnClickListener(new DiscoveryComicClickListener(this,position));
    }

    @NonNull
    private PipelineDraweeControllerBuilder createDraweeBuilder() {
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setTapToRetryEnabled(true);
        builder.setControllerListener(new ImageLoadListener(this));
        return builder;
    }

    @Override
    public int getItemCount() {
        // Throws a NullPointerException if setData has not been called, since topics starts null.
        return topics.size();
    }

    public class ComicViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverView;
        private final TextView authorView;
        private TextView titleView;

        public ComicViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.sdv_img);
            authorView = (TextView) itemView.findViewById(R.id.tv_author_name);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }


    // 实现Cloneable，重写clone方法
    @Override
    public DiscoveryComicsAdapter clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the clone shares this adapter's topic list,
        // context and inflater.
        return (DiscoveryComicsAdapter) super.clone();
    }
}
