/*
 * Binds a book-list section with an icon-and-title header, a vertical list of works in a nested
 * RecyclerView, and a "more" link. The nested list is rebuilt only when the RecyclerView's tag is
 * a different section item. A tapped work opens Navigator.navigateToReadPageDialog with its first
 * word count and id, then logs a click event. A show event is logged on any bind while
 * isReportedData() returns true.
 */
package com.renrania.reader.adapter.selection;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

import java.util.List;

/**
 * @desc: 动漫书单
 */
public class ListItemProvider extends BaseItemProvider<SelectionListBean.SelectionBean, BaseViewHolder> {

    public Context context;

    public ListItemProvider(Context mContext) {
        this.context = mContext;
    }

    @Override
    public int viewType() {
        return SelectionAdapter.TYPE_OPERATION_LIST;
    }

    @Override
    public int layout() {
        return R.layout.selection_item_list;
    }

    @Override
    public void convert(BaseViewHolder helper, SelectionListBean.SelectionBean item, int position) {
        RecyclerView recyclerView = helper.getView(R.id.selection_item_list_rlv);
        // The tag records the section item last bound to this recycled view, and an equal item
        // skips rebuilding the adapter.
        if (!item.equals(recyclerView.getTag())) {
            Object object = SelectionListBean.getData(item, SWorksListBean.class);
            // Returning here also skips the show event below, so a section with unexpected data is
            // never reported.
            if (!(object instanceof SWorksListBean)) {
                return;
            }

            SWorksListBean worksListBean = (SWorksListBean) object;
            helper.setText(R.id.selection_item_list_title, worksListBean.getTitle());
            SimpleDraweeView sdvIcon = helper.getView(R.id.selection_item_list_icon);
            ImageLoaderUtils.displayImageDp(worksListBean.getIcon(), sdvIcon,  16, 16);

            // LinearLayoutManager defaults to a vertical list and is set once per recycled view,
            // because the holder keeps its nested RecyclerView between binds.
            if (recyclerView.getLayoutManager() == null) {
                LinearLayoutManager linear = new LinearLayoutManager(context);
                recyclerView.setLayoutManager(linear);
            }

            List<SWorksInfoBean> list = worksListBean.getList();
            // A new adapter is created on every rebuild, with the section position passed along.
            WorksType5Adapter adapter = new WorksType5Adapter(context, R.layout.item_works_type5, list, position);
            // position1 indexes the captured list that was given to the adapter, while position is
            // the outer section index logged as the module number.
            adapter.setOnItemClickListener((adapter1, view, position1) -> {
                // 点击图书
                Navigator.navigateToReadPageDialog(context, list.get(position1).getFirst_words_num(), String.valueOf(list.get(position1).getWorks_id()));
                WKParams params = new WKParams("quality_comic");
                params.setResource_id("1020010");
                params.setComic_id(list.get(position1).getWorks_id() + "");
                params.setResource_module_number(position);
                StatisticalUtils.eventValueCount("wxc_quality_comic_rec10009_item_click", params);
            });

            recyclerView.setAdapter(adapter);

            helper.getView(R.id.selection_item_list_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SecondaryPageActivity.startActivity(context, worksListBean.getTitle(), item.getId(), 2);
                }
            });

            // Tagged last, so only a completed bind lets a later call skip the rebuild.
            recyclerView.setTag(item);
        }

        // Checked on every bind, outside the rebuild block, and setReportedData() follows each
        // event.
        if (item.isReportedData()) {
            WKParams wkParams = new WKParams("quality_comic");
            wkParams.setResource_id("1020010");
            wkParams.setResource_module_number(position);
            StatisticalUtils.eventValueCount("wxc_quality_comic_rec10009_show", wkParams);
            item.setReportedData();
        }
    }


}
