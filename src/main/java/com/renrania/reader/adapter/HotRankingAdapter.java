/*
 * Shows a ranked list of comics, either as a ranking board or, when type is -1, as a
 * quality-comics list. The two modes differ only in the analytics they send. addBeanList appends
 * beans and clearData empties the list, and both rebind all rows. Each bind fills in the cover,
 * author, title, categories and latest chapter, picks a trend badge and a rank badge, and attaches
 * a click that logs and opens the reader. A bind may also send a show event, depending on the
 * works' reporting flag.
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
import com.renrania.reader.bean.childbean.HotRankingBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HotRankingAdapter extends RecyclerView.Adapter<HotRankingAdapter.RankingViewHolder> {

    public Context context;
    public List<HotRankingBean> items;
    public int type;//-1 品质漫画，其他 排行榜

    public HotRankingAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        items = new ArrayList<>();
    }

    /**
     * Form used for the quality-comics mode, with type fixed to -1.
     */
    public HotRankingAdapter(Context context) {
        this.context = context;
        this.type = -1;
        items = new ArrayList<>();
    }

    /**
     * Appends without removing anything. Rank badges come from list position, so the order in
     * which lists are appended decides the ranks shown.
     */
    public void addBeanList(List<HotRankingBean> beans) {
        items.addAll(beans);
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RankingViewHolder holder, int i) {
        final int position = i;
        final HotRankingBean bean = items.get(position);
        ImageLoaderUtils.displayImageDp(bean.getWorks().getVertical_image_url(), holder.cover, 108, 144);
        holder.author.setText(bean.getAuthor().getNickname());
        holder.title.setText(bean.getWorks().getTitle());

        // Joins the category map's values with a space after each. For example, values "A" and "B"
        // become "A B " with a trailing space. Order follows the map's own iteration, and an empty
        // or missing map leaves the text blank.
        StringBuffer buffer = new StringBuffer();
        if (EmptyUtils.isNotEmpty(bean.getWorks().getCate())) {
            Set<Map.Entry<String, String>> entrySet = bean.getWorks().getCate().entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                buffer.append(entry.getValue() + " ");
            }
        }

        holder.categoryText.setText(buffer);
        holder.updateText.setText("更新至 " + bean.getLast_comic_title());

        // The position code picks the trend badge. "1" (up) and "2" (down) show the step through
        // the matching format string, "3" and "4" show only an icon, and any other value hides the
        // whole badge. Each branch sets visibility explicitly because holders are recycled and
        // could otherwise keep a previous row's badge.
        if ("1".equals(bean.getPosition())) {
            holder.statusIcon.setImageResource(R.drawable.top_ic_raise);
            String status = String.format(context.getString(R.string.hot_raking_up), bean.getStep());
            holder.statusText.setText(status);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusLayout.setVisibility(View.VISIBLE);
        } else if ("2".equals(bean.getPosition())) {
            holder.statusIcon.setImageResource(R.drawable.top_ic_down);
            String status = String.format(context.getString(R.string.hot_raking_down), bean.getStep());
            holder.statusText.setText(status);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusLayout.setVisibility(View.VISIBLE);
        } else if ("3".equals(bean.getPosition())) {
            holder.statusIcon.setImageResource(R.drawable.top_ic_stable);
            holder.statusText.setVisibility(View.GONE);
            holder.statusLayout.setVisibility(View.VISIBLE);
        } else if ("4".equals(bean.getPosition())) {
            holder.statusIcon.setImageResource(R.drawable.top_ic_new);
            holder.statusText.setVisibility(View.GONE);
            holder.statusLayout.setVisibility(View.VISIBLE);
        } else {
            holder.statusLayout.setVisibility(View.GONE);
        }


        // The first three positions use medal icons, and every later row shows its one-based
        // number, so position 3 reads "4". Both views' visibility is set in each branch for the
        // same recycling reason.
        if (position == 0) {
            holder.noIcon.setImageResource(R.drawable.top_ic_no1);
            holder.noIcon.setVisibility(View.VISIBLE);
            holder.noText.setVisibility(View.GONE);
        } else if (position == 1) {
            holder.noIcon.setImageResource(R.drawable.top_ic_no2);
            holder.noIcon.setVisibility(View.VISIBLE);
            holder.noText.setVisibility(View.GONE);
        } else if (position == 2) {
            holder.noIcon.setImageResource(R.drawable.top_ic_no3);
            holder.noIcon.setVisibility(View.VISIBLE);
            holder.noText.setVisibility(View.GONE);
        } else {
            holder.noIcon.setVisibility(View.GONE);
            holder.noText.setVisibility(View.VISIBLE);
            holder.noText.setText(String.valueOf(position + 1));
        }

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Exactly one of the two branches matches, so each click sends one event before
                // navigating.
                if (type != -1) {
                    WKParams params = new WKParams("comic_top")
                            .setResource_id("1030002")
                            .setFromComicCollection(bean.getWorks().getIs_favorite())
                            .setComic_id(bean.getWorks().getId());
                    StatisticalUtils.eventValueCount(StatisticalUtils.itemClickEventId("comic_top"), params);
                } else if (type == -1) {
                    WKParams params = new WKParams("quality_comic").setResource_id("1020031").setComic_id(bean.getWorks().getId());
                    StatisticalUtils.eventValueCount("wxc_quality_comic_rec10032_item_click", params);
                }


                // Opens the reader at the work's first-words number, passing the work id as a
                // string.
                Navigator.navigateToReadPageDialog(context, bean.getWorks().getFirst_words_num(), String.valueOf(bean.getWorks().getId()));
            }
        });

        // The show event fires only while isReportedData() returns true, and setReportedData() is
        // called right after. The works' own flag therefore decides whether later binds of the
        // same row send it again. Ranking and quality modes use different page names, resource ids
        // and event names.
        if (type != -1 && bean.getWorks().isReportedData()) {
            WKParams params = new WKParams("comic_top")
                    .setComic_id(String.valueOf(bean.getWorks().getId()))
                    .setResource_id("1030002");
            StatisticalUtils.eventValueCount(StatisticalUtils.itemShowEventId("comic_top"), params);
            bean.getWorks().setReportedData();
        } else if (type == -1 && bean.getWorks().isReportedData()) {
            WKParams params = new WKParams("quality_comic").setComic_id(String.valueOf(bean.getWorks().getId())).setResource_id("1020031");
            StatisticalUtils.eventValueCount("wxc_quality_comic_rec10032_item_show", params);
            bean.getWorks().setReportedData();
        }
    }

    @Override
    public RankingViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hot_ranking, null);

        RankingViewHolder holder = new RankingViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding does not search the
     * view hierarchy again.
     */
    public static class RankingViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView cover;
        public TextView title;
        public View itemView;
        public TextView author;
        public TextView categoryText;
        public TextView updateText;
        public ImageView statusIcon;
        public TextView statusText;
        public ImageView noIcon;
        public LinearLayout statusLayout;
        public TextView noText;
        public RelativeLayout root;
        public RelativeLayout noLayout;

        public RankingViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            cover = itemView.findViewById(R.id.sdv_hot_ranking_icon);
            title = itemView.findViewById(R.id.tv_hot_ranking_title);
            author = itemView.findViewById(R.id.tv_hot_ranking_author);
            categoryText = itemView.findViewById(R.id.tv_hot_ranking_type);
            updateText = itemView.findViewById(R.id.tv_hot_ranking_update);
            statusIcon = itemView.findViewById(R.id.iv_hot_ranking_status);
            statusText = itemView.findViewById(R.id.tv_hot_ranking_status);
            noIcon = itemView.findViewById(R.id.iv_hot_ranking_no);
            statusLayout = itemView.findViewById(R.id.ll_hot_ranking_status);
            noText = itemView.findViewById(R.id.tv_hot_ranking_no);
            root = itemView.findViewById(R.id.rl_hot_ranking);
            noLayout = itemView.findViewById(R.id.rl_hot_ranking_no);
        }
    }
}
