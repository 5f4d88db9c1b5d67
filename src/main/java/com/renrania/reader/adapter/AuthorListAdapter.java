/*
 * Feeds a list of works, one row per WorkInfoBean, each row showing cover, title and description
 * and opening the work's detail screen when tapped. setDatas swaps in the list and notifies, after
 * which getCount and getView read from it. getView reuses inflated rows through a ViewHolder kept
 * in each row's tag.
 */
package com.renrania.reader.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.navigator.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 作者页作品列表Adapter
 */

public class AuthorListAdapter extends BaseAdapter {

    /**
     * setDatas replaces this wholesale with the caller's own list object, so later changes to that
     * list show up on the next rebind; it must stay non-null because getCount calls size on it.
     */
    public List<WorkInfoBean> works = new ArrayList<>();
    public Context context;
    /**
     * Overwritten on every getView and every click, so it holds only the last row bound or
     * clicked.
     */
    public WorkInfoBean currentWork;

    public AuthorListAdapter(Context context) {
        this.context = context;

    }


    @Override
    public int getCount() {
        return works.size();
    }

    @Override
    public Object getItem(int i) {
        return works.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids shift whenever the data changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        currentWork = works.get(position);
        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are cached in a holder on the tag; a recycled row pulls the holder back instead of
        // searching again.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_author_production, null);
            holder = new ViewHolder();
            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_content);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.sdv_image);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.image.setImageURI(Uri.parse(currentWork.getCover_image_url()));
        holder.title.setText(currentWork.getTitle());
        holder.desc.setText(currentWork.getDescription());
        // Re-reads the bean at click time rather than trusting currentWork, which a later getView
        // may have overwritten; context must be an Activity, because it is cast before navigating.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentWork = works.get(position);
                Navigator.navigateToWorksInfoActivity((Activity) context,currentWork.getId());
            }
        });

        return convertView;
    }

    public class ViewHolder {
        public LinearLayout container;
        public SimpleDraweeView image;
        public TextView title;
        public TextView desc;

    }


    public void setDatas(List<WorkInfoBean> data) {

        this.works = data;

        notifyDataSetChanged();

    }

}
