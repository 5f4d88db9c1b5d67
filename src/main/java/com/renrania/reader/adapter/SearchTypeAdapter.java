/*
 * Shows one text row per category in a RecyclerView. Tapping a row records a statistics event and
 * opens SearchTypeActivity with the category's name and id, or shows a network toast when the name
 * is null. The context is cast to Activity, so it must be one.
 */
package com.renrania.reader.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrania.reader.R;
import com.renrania.reader.activity.SearchTypeActivity;
import com.renrania.reader.bean.childbean.CategoryInfoBean;
import com.renrania.reader.utils.StatisticalTools;
import com.renrania.reader.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchTypeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CategoryInfoBean> categories = new ArrayList<>();

    public SearchTypeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the caller must refresh the view
     * itself.
     */
    public void setCategoryInfoBean(List<CategoryInfoBean> categories) {
        this.categories = categories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_search_type, null);
        RecyclerView.ViewHolder viewHolder = new TypeViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TypeViewHolder typeViewHolder = (TypeViewHolder) holder;
        // The category is captured as final for the click handler, so each tap uses the bean that
        // was bound to that row.
        final CategoryInfoBean category = categories.get(position);
        typeViewHolder.nameView.setText(category.getName());

        typeViewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event id joins "1000" with position + 4 as text: position 0 gives "10004",
                // and position 6 gives "100010".
                StatisticalTools.eventCount(context, "1000" + (position + 4));
                if (category.getName() != null) {
                    // A non-null name is taken as proof the category loaded. The last argument, 1,
                    // is passed unchanged to SearchTypeActivity.
                    SearchTypeActivity.startSearchTypeActivity((Activity) context, category.getName(), category.getId(), 1);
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
        private TextView nameView;

        public TypeViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.item_search_text);
        }
    }

}
