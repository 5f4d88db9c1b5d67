/*
 * Renders a horizontal similar-works strip. convert builds a new SameWorksAdatper each time the
 * list's tag differs from the item, sets it on the list and tags the view with the item. It then
 * sends a show event carrying the work id and its favorite state. Spacer header and footer views
 * are created together with the layout manager, so they are added only on the first bind of a
 * given RecyclerView.
 */
package com.renrania.reader.adapter.worksinfo;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.renrania.reader.R;
import com.renrania.reader.adapter.SameWorksAdatper;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.SizeUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

import java.util.List;

public class SameWorksProvider extends BaseItemProvider<WorkInfoBean, BaseViewHolder> {

    public Context context;
    public SameWorksAdatper sameWorksAdapter;

    public SameWorksProvider(Context context) {
        this.context = context;
    }

    @Override
    public int layout() {
        return R.layout.view_works_same;
    }

    @Override
    public int viewType() {
        return WorksInfoAdapter.TYPE_WORKS_INFO_RECOMMEND;
    }

    @Override
    public void convert(BaseViewHolder helper, WorkInfoBean item, int position) {

        RecyclerView mRecyclerView = helper.getView(R.id.rlv_read_page_similar);
        mRecyclerView.setNestedScrollingEnabled(false);
        if (!item.equals(mRecyclerView.getTag())) {
            // Up to 3 recommend_works; here the size is used only as the footer's insertion index.
            List data = CommonUtils.subListMax(item.getRecommend_works(), 3);
//        同类推荐，猜你喜欢
            sameWorksAdapter = new SameWorksAdatper(context, item);
            sameWorksAdapter.setTYPE(1);

            if (mRecyclerView.getLayoutManager() == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                mRecyclerView.setLayoutManager(layoutManager);
                TextView headTv = new TextView(context);
                TextView footTv=new TextView(context);
                // The 4 dp header and 12 dp footer are converted to pixels and fill the height,
                // and they work as leading and trailing gaps in the horizontal list.
                headTv.setLayoutParams(new ViewGroup.LayoutParams(SizeUtils.dp2px(context, 4), ViewGroup.LayoutParams.MATCH_PARENT));
                footTv.setLayoutParams(new ViewGroup.LayoutParams(SizeUtils.dp2px(context, 12), ViewGroup.LayoutParams.MATCH_PARENT));
                sameWorksAdapter.addHeaderView(headTv, 0, 0);
                sameWorksAdapter.addFooterView(footTv, data.size(), 0);
            }
            mRecyclerView.setAdapter(sameWorksAdapter);
            mRecyclerView.setTag(item);
        }

        // The event is sent only when isReportedData is true, and it carries the source work id
        // and its favorite state before setReportedData updates the bean.
        if (item.isReportedData()) {
            WKParams params = new WKParams("comic_home");
            params.setResource_id("1020019");
            params.setFromComicId(item.getId());
            params.setFromComicCollection(item.getIs_favorite());
            StatisticalUtils.eventValueCount("wxc_comic_home_rec10018_show", params);
            item.setReportedData();
        }

    }
}
