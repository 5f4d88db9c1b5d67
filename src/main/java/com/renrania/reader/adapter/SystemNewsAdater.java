/*
 * Lists system notices as either an image card or a text card, chosen per item by its type field.
 * Items accumulate through addAll and are dropped all at once by clear, and both redraw the whole
 * list. onBindViewHolder converts each item's start time from seconds to milliseconds and formats
 * it as month and day through formatDate. Only image cards respond to taps; they hand the item's
 * link type and link parameter to Navigator.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.SystemNewsBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.navigator.NavigatorParams;
import com.renrania.reader.utils.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SystemNewsAdater extends RecyclerView.Adapter {

    public Context context;
    /**
     * Starts empty and changes only through addAll and clear; getItem and getItemCount read it
     * directly.
     */
    public List<SystemNewsBean.DataBean> dataList = new ArrayList<>();
    public SystemNewsAdater(Context context) {
        this.context = context;
    }

    public void addAll(List<SystemNewsBean.DataBean> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout attributes on the item's root are not turned
        // into layout params at this point.
        View rootView = View.inflate(context, R.layout.item_system_news, null);
        return new ItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SystemNewsBean.DataBean item = getItem(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // start_time is a string of seconds, and multiplying by 1000 gives the milliseconds Date
        // expects; for example "90" becomes 90000. A non-numeric string makes Long.parseLong
        // throw.
        long startTime_ms = Long.parseLong(item.getStart_time()) * 1000;
        // Both branches set the visibility of both layouts because holders are recycled. A row
        // last used as an image card must have its image layout hidden again when it shows a text
        // item.
        if (item.getType().equals("1")) {
            itemViewHolder.textLayout.setVisibility(View.GONE);
            itemViewHolder.imageLayout.setVisibility(View.VISIBLE);
            itemViewHolder.imageTitle.setText(item.getTitle());
            // The image is requested at the full screen width and a fixed height of 201.
            ImageLoaderUtils.displayImageDp(item.getImage_url(), itemViewHolder.imageView, ScreenUtils.getScreenWidth(context), 201);
            itemViewHolder.imageTime.setText(formatDate(new Date(startTime_ms)));
            itemViewHolder.imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.jumpToActivityWithAction(context, new NavigatorParams().withAction(item.getLink_type()).withParems(item.getLink_param()));
                }
            });
        } else {
            itemViewHolder.textLayout.setVisibility(View.VISIBLE);
            itemViewHolder.imageLayout.setVisibility(View.GONE);
            itemViewHolder.textTitle.setText(item.getTitle());
            itemViewHolder.textContent.setText(item.getDescription());
            itemViewHolder.textTime.setText(formatDate(new Date(startTime_ms)));
        }
    }
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView imageTitle;
        public SimpleDraweeView imageView;
        public RelativeLayout imageLayout;
        public TextView textTitle;
        public TextView textContent;
        public RelativeLayout textLayout;
        public TextView imageTime;
        public TextView textTime;


        public ItemViewHolder(View itemView) {
            super(itemView);
            imageTitle = (TextView) itemView.findViewById(R.id.system_news_img_title);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.system_news_img);
            imageLayout = (RelativeLayout) itemView.findViewById(R.id.system_news_img_rl);
            textTitle = (TextView) itemView.findViewById(R.id.system_news_text_title);
            textContent = (TextView) itemView.findViewById(R.id.system_news_text_content);
            textLayout = (RelativeLayout) itemView.findViewById(R.id.system_news_text_rl);
            imageTime = (TextView) itemView.findViewById(R.id.system_news_img_time);
            textTime = (TextView) itemView.findViewById(R.id.system_news_text_time);
        }
    }
    public final SystemNewsBean.DataBean getItem(int position) {
        return dataList.get(position);
    }

    @NonNull
    public final String formatDate(Date date) {
        String pattern = "MM月dd日";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }
}
