/*
 * Binds the "update recommendation" section, which has a title, an icon, a horizontal strip of
 * works and a "more" link to SecondaryPageActivity. A full rebuild creates a new WorksType2Adapter
 * with that row's list, click handler and module number. The RecyclerView's tag holds the bean it
 * was last built for, so rebinding the same bean skips the rebuild. Clicks on works send an
 * item-click event, and the section itself sends a show event while its bean reports pending.
 */
package com.renrania.reader.adapter.selection;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.SecondaryPageActivity;
import com.renrania.reader.adapter.itemdecoration.SpacesItemDecoration;
import com.renrania.reader.bean.selection.SWorksInfoBean;
import com.renrania.reader.bean.selection.SWorksListBean;
import com.renrania.reader.bean.selection.SelectionListBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

import java.util.List;

public class UpdateItemProvider extends BaseItemProvider<SelectionListBean.SelectionBean, BaseViewHolder> {
    public Context context;
    /**
     * Gap between works in the horizontal strip, converted from 4 dp to pixels once at
     * construction.
     */
    public int spacing = 0;

    public UpdateItemProvider(Context context) {
        this.context = context;
        spacing = DensityUtils.dp2px(4.0F);
    }

    @Override
    public int viewType() {
        return SelectionAdapter.TYPE_UPDATE;
    }

    @Override
    public int layout() {
        return R.layout.selection_item_update;
    }

    @Override
    public void convert(BaseViewHolder helper, SelectionListBean.SelectionBean data, int position) {


        RecyclerView rlv = helper.getView(R.id.selection_item_update_rlv);

        // When the recycled strip is already tagged with an equal bean, the rebuild is skipped,
        // but the show-event check below still runs.
        if (data.equals(rlv.getTag())) {

        } else {
            // If the payload does not convert to SWorksListBean, the method returns before tagging
            // the view and before the show-event check.
            Object object = SelectionListBean.getData(data, SWorksListBean.class);
            if (!(object instanceof SWorksListBean)) {
                return;
            }
            // Each full bind builds its own adapter for its row, with that row's data, click
            // listener and module number.
            WorksType2Adapter worksAdapter = new WorksType2Adapter(context, R.layout.item_collector_header_card, null);
            // The row's adapter position becomes the module number used in WorksType2Adapter's
            // item-show events.
            worksAdapter.setAdapterPosition(position);
            SWorksListBean mBean = (SWorksListBean) object;
            helper.setText(R.id.selection_item_update_title, mBean.getTitle());
            SimpleDraweeView view = helper.getView(R.id.selection_item_update_icon);
            ImageLoaderUtils.displayImageDp(mBean.getIcon(), view, 16, 16);

            // Recycled views keep their layout manager and decorations, so both are set only the
            // first time. Adding the decoration on every bind would stack the gaps.
            if (rlv.getLayoutManager() == null) {
                rlv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                rlv.addItemDecoration(new SpacesItemDecoration(spacing));
            }

            // The click listener reads this list, so clicked indexes refer to the data the strip
            // was built with.
            final List<SWorksInfoBean> list = mBean.getList();
            worksAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int itemPosition) {
                    // Opens the work by its id, converted to a String by appending "".
                    Navigator.navigateToWorksInfoActivity(context, list.get(itemPosition).getWorks_id() + "", false);
                    // 资源位标识:1020007 | 运营位编号 | 作品ID
                    WKParams params = new WKParams(SelectionAdapter.pageName);
                    params.setResource_id("1020007");
                    params.setComic_id(list.get(itemPosition).getWorks_id() + "");
                    // Position is the section's position captured at bind time, not the work's
                    // index in the strip.
                    params.setResource_module_number(position);
                    StatisticalUtils.eventValueCount("wxc_quality_comic_rec10006_item_click", params);
                }
            });
            rlv.setAdapter(worksAdapter);
            worksAdapter.setNewData(list);

            helper.getView(R.id.selection_item_update_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the section title and the bean's id to the secondary page.
                    SecondaryPageActivity.startActivity(context, mBean.getTitle(), data.getId(), 1);
                }
            });

            // Tagging last records that this view now shows this bean, which lets the next bind of
            // the same bean skip the rebuild.
            rlv.setTag(data);
        }
        // Section show event: sent while the bean's isReportedData() is true, after which
        // setReportedData() is called on it.
        if (data.isReportedData()) {
            // 资源位标识:1020007 | 运营位编号
            WKParams params = new WKParams(SelectionAdapter.pageName);
            params.setResource_id("1020007");
            params.setResource_module_number(position);
            StatisticalUtils.eventValueCount("wxc_quality_comic_rec10006_show", params);
            data.setReportedData();
        }
    }


}
