/*
 * Binds an activity row: a background image plus a horizontal list of works shown by
 * HotActivityItemAdapter, with a header and a footer inflated from the same layout. convert builds
 * a fresh child adapter, layout manager and click handler for each bean, then tags the inner
 * RecyclerView with that bean so a later bind with an equal bean returns early. Item clicks open
 * the read-page dialog for the clicked work and log a click statistic carrying the same module
 * number as the show event.
 */
package com.renrania.reader.adapter.hot;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.adapter.HotAdapter;
import com.renrania.reader.bean.hot.HotListBean;
import com.renrania.reader.bean.hot.HotListItemBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

public class HotActivityItemProvider extends BaseItemProvider<HotListBean,BaseViewHolder>{

    public Context context;
    /**
     * Holds the inner list of whichever row was bound last; it is reassigned on each full bind.
     */
    public RecyclerView recyclerView;
    public RelativeLayout rootLayout;
    public int readHistory;

    public HotActivityItemProvider(Context context) {
        this.context = context;
    }

    @Override
    public int viewType() {
        return HotAdapter.TYPE_OPERATION_ACTIVITY;
    }

    @Override
    public int layout() {
        return R.layout.item_hot_activity;
    }

    @Override
    public void convert(BaseViewHolder helper, final HotListBean data, final int position) {
        final int resourceModuleNumber = readHistory == 8?position + 1 : position + 2;
        // This early return keeps the existing adapter when the view is rebound with a bean that
        // HotListBean.equals treats as equal to the one already tagged.
        if(data.equals(((RecyclerView)helper.getView(R.id.rlv_hot_activity)).getTag())){
            return ;
        }else {
            if(data.isReportedData()){
                WKParams wkParams = new WKParams("home_hot");
                wkParams.setResource_id("1020005");
                wkParams.setResource_module_number(resourceModuleNumber);
                StatisticalUtils.eventValueCount("wxc_home_hot_rec10004_show", wkParams);
                data.setReportedData();
            }
            // The bean's description is passed as the hex colour for the item backgrounds.
            BaseQuickAdapter<HotListItemBean, BaseViewHolder> adapter = new HotActivityItemAdapter(data.getList(),data.getDescription(),resourceModuleNumber);
            // The context must be an Activity, because it is cast here to reach the layout
            // inflater.
            View headerView = ((Activity)context).getLayoutInflater().inflate(R.layout.item_hot_activity_header_footer, null, false);
            View footerView = ((Activity)context).getLayoutInflater().inflate(R.layout.item_hot_activity_header_footer, null, false);
            adapter.addHeaderView(headerView,0,LinearLayout.HORIZONTAL);
            adapter.addFooterView(footerView,data.getList().size(),LinearLayout.HORIZONTAL);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The click looks up the work by position in the bean's list and passes its
                    // first-words number and its works id to the read-page dialog.
                    Navigator.navigateToReadPageDialog(context, data.getList().get(position).getFirst_words_num(),
                            String.valueOf(data.getList().get(position).getWorks_id()));
                    WKParams wkParams = new WKParams("home_hot");
                    wkParams.setComic_id(data.getList().get(position).getWorks_id());
                    wkParams.setResource_module_number(resourceModuleNumber);
                    wkParams.setResource_id("1020005");
                    StatisticalUtils.eventValueCount(StatisticalUtils.itemClickEventId("home_hot_rec10004"), wkParams);
                }
            });
            ImageLoaderUtils.displayImage(data.getIcon(), (SimpleDraweeView) helper.getView(R.id.sdv_hot_activity_root));

            recyclerView =  helper.getView(R.id.rlv_hot_activity);
            LinearLayoutManager managers = new LinearLayoutManager(context);
            managers.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(managers);
            recyclerView.setAdapter(adapter);
            // The tag is set last, after the adapter is attached, so it marks the bean whose
            // content is now shown.
            recyclerView.setTag(data);
        }
    }

    public HotActivityItemProvider setReadHistory(int readHistory) {
        this.readHistory = readHistory;
        return this;
    }
}
