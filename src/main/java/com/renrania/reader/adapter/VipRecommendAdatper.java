/*
 * Shows up to six recommended works as cover-and-title cells; tapping one logs a click event and
 * opens that work's info screen. Each bind may also send a show event, guarded by a flag held on
 * the WorkInfoBean itself. That flag follows the bean across rebinds and is shared with any other
 * list holding the same bean. The click and show events carry the same page name, resource id and
 * work id.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

import java.util.List;

public class VipRecommendAdatper extends RecyclerView.Adapter<VipRecommendAdatper.ItemHolder> {
    public List<WorkInfoBean> works;
    public Context context;
    public   LayoutInflater inflater;

    public VipRecommendAdatper(Context context, List<WorkInfoBean> works) {
        this.works = works;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Caps the count at 6. With 10 works only positions 0 to 5 are bound; with 4 works all
        // four are bound.
        return works.size() > 6 ? 6 : works.size();
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        // Final so that the click listener captures this bean rather than reading the list again
        // at click time.
        final WorkInfoBean work = works.get(position);
        // The cover is requested at 123x164 dp.
        ImageLoaderUtils.displayImageDp(work.getVertical_image_url(), holder.coverView, 123, 164);
        holder.titleView.setText(work.getTitle());

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WKParams params = new WKParams("myhome_member");
                params.setResource_id("1020030");
                params.setComic_id(work.getId());
                StatisticalUtils.eventValueCount("wxc_myhome_member_rec10029_item_click", params);
                Navigator.navigateToWorksInfoActivity(context, work.getId());
            }
        });
        // 埋点
        if (work.isReportedData()) {
            WKParams params = new WKParams("myhome_member");
            params.setResource_id("1020030");
            params.setComic_id(work.getId());
            StatisticalUtils.eventValueCount("wxc_myhome_member_rec10029_item_show", params);
            work.setReportedData();
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_reader_works, null);
        ItemHolder holder = new ItemHolder(view);
        return holder;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView coverView;  //封面
        public RelativeLayout contentLayout;    //内容
        public TextView titleView;  //标题

        public ItemHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.dis_works_title);
            coverView = (SimpleDraweeView) view.findViewById(R.id.dis_works_iv);
            contentLayout = (RelativeLayout) view.findViewById(R.id.item_dis_ll_con);
        }
    }
}
