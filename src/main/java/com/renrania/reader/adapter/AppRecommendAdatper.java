/*
 * Feeds a RecyclerView with app recommendation rows. setData or addData fill the list of AppBean
 * entries, and each bind copies one entry's cover URL, title and description into the row's views.
 * Each row's download button gets an AppRecommendClickListener built from this adapter and the row
 * position. The static getters expose the list and context to that listener, so it sees whichever
 * list is current when it fires.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.AppBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppRecommendClickListener;

public class AppRecommendAdatper extends RecyclerView.Adapter<AppRecommendAdatper.AppViewHolder> {
    private Context context;
    private List<AppBean> apps = new ArrayList<>();

    // 供点击监听器访问
    public static List getApps(AppRecommendAdatper adatper) {
        return adatper.apps;
    }

    public static Context getContext(AppRecommendAdatper adatper) {
        return adatper.context;
    }

    public AppRecommendAdatper(Context context) {
        this.context = context;
    }

    public void setData(List<AppBean> apps) {
        // The caller's list is kept, not copied, so a later addData appends into that same list
        // object, and passing null makes getItemCount throw a NullPointerException.
        this.apps = apps;
        notifyDataSetChanged();
    }

    public void addData(List<AppBean> apps) {
        // Every call redraws all rows rather than notifying only the inserted range, so appending
        // an empty list still triggers a full refresh.
        this.apps.addAll(apps);
        notifyDataSetChanged();
    }


    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_app_recommend, null);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, final int position) {
        AppBean appBean = apps.get(position);
        holder.icon.setImageURI(Uri.parse(appBean.getCover_image_url()));
        holder.appName.setText(appBean.getTitle());
        holder.appDesc.setText(appBean.getDescription());

        // A new listener is created on each bind, so a recycled holder's button always carries the
        // position it was last bound to.
        holder.downloadButton.setOnClickListener(new AppRecommendClickListener(this,position));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView icon;
        private TextView appName;
        private TextView appDesc;
        private Button downloadButton;

        public AppViewHolder(View itemView) {
            super(itemView);
            // Full width, with the height of the
            // content. This is needed because inflating with a null parent drops the root's XML
            // layout params.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            icon = (SimpleDraweeView) itemView.findViewById(R.id.sdv_app_icon);
            appName = (TextView) itemView.findViewById(R.id.tv_app_name);
            appDesc = (TextView) itemView.findViewById(R.id.tv_app_desc);
            downloadButton = (Button) itemView.findViewById(R.id.btn_download);
        }
    }
}
