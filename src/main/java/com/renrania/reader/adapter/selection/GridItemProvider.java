/*
 * Binds a selection section with an icon-and-title header, a two-column grid of works in a nested
 * RecyclerView, and a "more" link. The nested list is rebuilt only when the holder's RecyclerView
 * is tagged with a different section item, so rebinding the same item keeps the adapter it already
 * has. A click on a work calls Navigator.navigateToReadPageDialog with that work's first word
 * count and id, then logs a click event. A show event is logged while the item's isReportedData()
 * returns true.
 */
package com.renrania.reader.adapter.selection;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.SecondaryPageActivity;
import com.renrania.reader.bean.selection.SWorksInfoBean;
import com.renrania.reader.bean.selection.SWorksListBean;
import com.renrania.reader.bean.selection.SelectionListBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

import java.util.List;

/**
 * @desc: 作品宫格
 */
public class GridItemProvider extends BaseItemProvider<SelectionListBean.SelectionBean, BaseViewHolder> {

    /**
     * Shared by the GridLayoutManager and the item decoration so that the column count and the
     * spacing layout agree.
     */
    public static final int SPAN_COUNT = 2;
    public int spacing = 0;
    public Context context;

    public GridItemProvider(Context context) {
        this.context = context;
        // Pixel spacing from DensityUtils.dp2px(4f), computed once per provider and handed to
        // every grid decoration it creates.
        spacing = DensityUtils.dp2px(4f);
    }

    @Override
    public int viewType() {
        return SelectionAdapter.TYPE_OPERATION_GRID;
    }

    @Override
    public int layout() {
        return R.layout.selection_item_grid;
    }

    @Override
    public void convert(BaseViewHolder helper, SelectionListBean.SelectionBean item, int position) {
        RecyclerView recyclerView = helper.getView(R.id.selection_item_grid_rlv);
        // The tag holds the section item last bound to this recycled view, so binding the same
        // item again skips the rebuild.
        if (!item.equals(recyclerView.getTag())) {
            Object object = SelectionListBean.getData(item, SWorksListBean.class);
            // Returning here ends convert, so a section whose data is not an SWorksListBean logs
            // no show event either.
            if (!(object instanceof SWorksListBean)) {
                return;
            }
            SWorksListBean worksListBean = (SWorksListBean) object;
            helper.setText(R.id.selection_item_grid_title, worksListBean.getTitle());
            SimpleDraweeView sdvIcon = helper.getView(R.id.selection_item_grid_icon);
            ImageLoaderUtils.displayImageDp(worksListBean.getIcon(), sdvIcon,  16, 16);

            // The nested RecyclerView stays with the recycled holder, so this setup runs once per
            // view; calling addItemDecoration on every bind would add more decorations and stack
            // the spacing.
            if (recyclerView.getLayoutManager() == null) {
                GridLayoutManager grid = new GridLayoutManager(context, SPAN_COUNT);
                recyclerView.setLayoutManager(grid);
                recyclerView.addItemDecoration(new WorksRecyclerItemDecoration(spacing, SPAN_COUNT));
            }

            List<SWorksInfoBean> list = worksListBean.getList();
            // Each rebuild makes a fresh adapter over the section's list and passes the section
            // position along.
            WorksType1Adapter adapter = new WorksType1Adapter(context, R.layout.item_works_type1, list, position);
            adapter.setType(SelectionAdapter.TYPE_OPERATION_GRID);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int itemPosition) {
                    // itemPosition indexes the same captured list the adapter was built with, so
                    // the clicked cell and the looked-up work match.
                    Navigator.navigateToReadPageDialog(context, list.get(itemPosition).getFirst_words_num(), String.valueOf(list.get(itemPosition).getWorks_id()));
                    WKParams wkParams = new WKParams("quality_comic");
                    wkParams.setResource_id("1020009");
                    wkParams.setComic_id(list.get(itemPosition).getWorks_id() + "");
                    // position is the section's place in the outer list, logged as the module
                    // number.
                    wkParams.setResource_module_number(position);
                    StatisticalUtils.eventValueCount("wxc_quality_comic_rec10008_item_click", wkParams);
                }
            });

            recyclerView.setAdapter(adapter);

            helper.getView(R.id.selection_item_grid_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SecondaryPageActivity.startActivity(context, worksListBean.getTitle(), item.getId(), 2);
                }
            });

            // The tag is set only after a full bind, so a failed or partial bind is retried on the
            // next call.
            recyclerView.setTag(item);
        }

        // Sits outside the rebuild block, so it is checked on every bind, but setReportedData() is
        // called right after the event.
        if (item.isReportedData()) {
            WKParams wkParams = new WKParams("quality_comic");
            wkParams.setResource_id("1020009");
            wkParams.setResource_module_number(position);
            StatisticalUtils.eventValueCount("wxc_quality_comic_rec10008_show", wkParams);
            item.setReportedData();
        }
    }

}
