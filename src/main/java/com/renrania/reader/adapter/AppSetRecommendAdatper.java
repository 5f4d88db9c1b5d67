/*
 * Feeds a RecyclerView with up to four app-set entries. The list supplied through setData or
 * addData is shown as cover, title and description. Tapping a row's content layout fires an
 * AppSetRecommendClickListener given this adapter and the row position, and the static getters let
 * that listener read the current list and context.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.AppBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppSetRecommendClickListener;

public class AppSetRecommendAdatper extends RecyclerView.Adapter<AppSetRecommendAdatper.AppSetViewHolder> {
    private Context context;
    private List<AppBean> apps = new ArrayList<>();

    // 供点击监听器访问
    public static Context getContext(AppSetRecommendAdatper adatper) {
        return adatper.context;
    }

    public static List getApps(AppSetRecommendAdatper adatper) {
        return adatper.apps;
    }

    public AppSetRecommendAdatper(Context context) {
        this.context = context;
    }

    public void setData(List<AppBean> apps) {
        // The passed list is stored by reference, so addData later writes into the caller's list.
        this.apps = apps;
        notifyDataSetChanged();
    }

    public void addData(List<AppBean> apps) {
        this.apps.addAll(apps);
        notifyDataSetChanged();
    }

    @Override
    public AppSetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_app_set_recommend, null);
        return new AppSetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppSetViewHolder holder, final int position) {
        AppBean appBean = apps.get(position);
        holder.coverView.setImageURI(Uri.parse(appBean.getCover_image_url()));
        holder.titleView.setText(appBean.getTitle());
        holder.descView.setText(appBean.getDescription());

        // Only the content layout is clickable, and the position handed to the listener is always
        // below four because of getItemCount.
        holder.contentLayout.setOnClickListener(new AppSetRecommendClickListener(this,position));
    }

    /**
     * 最多只显示四个应用
     */
    @Override
    public int getItemCount() {
        // Caps the count at four: six apps give 4 rows, three apps give 3 and an empty list gives
        // 0, and entries past index 3 stay in the list but are never bound.
        if (apps.size() < 4) {
            return apps.size();
        }
        return 4;
    }

    public class AppSetViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView coverView;
        private TextView titleView;
        private TextView descView;
        private LinearLayout contentLayout;

        public AppSetViewHolder(View itemView) {
            super(itemView);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_app_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_app_name);
            descView = (TextView) itemView.findViewById(R.id.tv_app_desc);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
        }
    }
}
