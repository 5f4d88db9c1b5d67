/*
 * Shows category tiles, each with an icon and a name, and starts SearchTypeActivity for the tapped
 * category. Tile size depends on how many categories there are. The tap handler logs an analytics
 * event and picks a search type from the name of the first category in the list.
 */
package com.renrania.reader.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.SearchTypeActivity;
import com.renrania.reader.bean.childbean.CategoryInfoBean;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ComicTypeAdapter extends RecyclerView.Adapter<ComicTypeAdapter.TypeViewHolder> {
    List<CategoryInfoBean> categories;
    private Context context;
    /**
     * Set on each tap just before the search starts; it only carries the chosen type into
     * startSearchTypeActivity.
     */
    private int clickType;

    public ComicTypeAdapter(Context context, List<CategoryInfoBean> categories) {
        super();
        this.context = context;
        this.categories = categories;
    }

    @Override
    public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TypeViewHolder holder = null;
        View view = View.inflate(context, R.layout.item_comic_type, null);
        holder = new TypeViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(TypeViewHolder holder, final int position) {
        final CategoryInfoBean categoryInfoBean = categories.get(position);
        LinearLayout.LayoutParams layoutParams;
        // Lists of more than four categories get 89 dp icons with a 14 dp top margin; four or
        // fewer get 58 dp icons with no margin.
        if (categories.size() > 4) {
            layoutParams = new LinearLayout.LayoutParams(
                    DensityUtils.dp2px(89), DensityUtils.dp2px(89));
            layoutParams.topMargin = DensityUtils.dp2px(14);
        } else {
            layoutParams = new LinearLayout.LayoutParams(
                    DensityUtils.dp2px(58), DensityUtils.dp2px(58));
        }
        holder.cover.setLayoutParams(layoutParams);
        holder.cover.setImageURI(Uri.parse(categoryInfoBean.getImage_url()));
        holder.nameView.setText(categoryInfoBean.getName());
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryInfoBean category = categories.get(position);
                // When the first category is named "作者", the tap uses type 0 and logs 10000 +
                // position, so position 2 logs "10002"; otherwise it uses type 1 and logs 10004 +
                // position, so position 2 logs "10006".
                if ("作者".equals(categories.get(0).getName())) {
                    MobclickAgent.onEvent(context, String.valueOf(10000 + position));
                    clickType = 0;
                } else {
                    clickType = 1;
                    MobclickAgent.onEvent(context, String.valueOf(10004 + position));
                }

                // context is cast to Activity here, so it must be one. A category without a name
                // shows a network toast instead of opening the search.
                if (category.getName() != null) {
                    SearchTypeActivity.startSearchTypeActivity((Activity) context, category.getName(), category.getId(),clickType);
                } else {
                    ToastUtils.showToast(context, "网络好像不太好，过几分钟刷新试试 >_<");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class TypeViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private TextView nameView;
        private SimpleDraweeView cover;

        public TypeViewHolder(View itemView) {
            super(itemView);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.sdv_type);
            container = (LinearLayout) itemView.findViewById(R.id.ll_type);
            nameView = (TextView) itemView.findViewById(R.id.tv_type);
        }
    }
}
