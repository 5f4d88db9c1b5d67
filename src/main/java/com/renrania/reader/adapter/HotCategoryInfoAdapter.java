/*
 * Binds hot-category works into cards whose cover size is computed from the screen width on each
 * bind. Layout type "1" uses one proportion and any other value uses another. setData copies the
 * given beans into the adapter's own list and stores the layout type, and tapping a card opens the
 * work's detail page by its work id.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.HotCategoryInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 热漫列表适配器
 */
public class HotCategoryInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<HotCategoryInfoBean> items = new ArrayList<>();
    public Context context;

    /**
     * Scratch values rewritten by every bind. They hold the size of the last row bound, not a
     * setting.
     */
    public int itemWidth;
    public int itemHeight;
    public String layoutType;

    public HotCategoryInfoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InfoViewHolder viewHolder = (InfoViewHolder) holder;
        final HotCategoryInfoBean bean = items.get(position);

        // Widths scale from a 360-unit design width and heights follow from a fixed ratio, with
        // truncation to int. On a 1080-pixel screen, layout "1" gives 1080 / 360 * 109 = 327 wide
        // and 327 * 1.3394495 = 437 high. Any other layout type gives 504 wide and 293 high.
        if ("1".equals(layoutType)) {
            itemWidth = (int) (ScreenUtils.getScreenWidth(context) / 360f * 109);
            itemHeight = (int) (itemWidth * 1.3394495f);

        } else {
            itemWidth = (int) (ScreenUtils.getScreenWidth(context) / 360f * 168);
            itemHeight = (int) (itemWidth * 0.5833333f);
        }

        // New params are applied on every bind, so a recycled cover always takes the size just
        // computed.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        viewHolder.cover.setLayoutParams(lp);
        viewHolder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        viewHolder.cover.requestLayout();

        //设置图片
        ImageLoaderUtils.displayImageDp(bean.getImage_url(), viewHolder.cover, 168, 98);
        //设置数据
        viewHolder.title.setText(bean.getTitle());
        viewHolder.name.setText(bean.getDescription());

        // The listener captures the final bean, so the click opens the work this row showed when
        // it was bound.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.navigateToWorksInfoActivity(context, bean.getWork_id(), false);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dis_works_item, null);

        InfoViewHolder holder = new InfoViewHolder(itemView);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the beans instead of keeping the caller's list, so later changes to that list do not
     * reach the adapter until setData runs again. A null list fails in addAll.
     */
    public void setData(List<HotCategoryInfoBean> items, String layoutType) {
        this.items.clear();
        this.items.addAll(items);
        this.layoutType = layoutType;
        notifyDataSetChanged();
    }

    public class InfoViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView cover;
        public TextView title;
        public TextView name;
        public LinearLayout container;

        public InfoViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.dis_works_iv);
            title = itemView.findViewById(R.id.dis_works_title);
            name = itemView.findViewById(R.id.dis_works_name);
            container = itemView.findViewById(R.id.item_dis_ll_con);
        }
    }
}
