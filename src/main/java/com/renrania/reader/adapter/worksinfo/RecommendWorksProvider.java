/*
 * Renders a three-column recommendation grid on the works page and lets the user swap its contents
 * with a network request. convert picks its mode from type_provider_mm. A value of 1113 shows up
 * to 3 recommend_works with no change button. Any other value shows up to 6 same_tag_works, adds a
 * change button, and picks the title from the recommend_switch preference. Tapping change calls
 * requestRecommendChange, which sets loading, stores the bean in currentWork and posts an async
 * request. RecommendResponseHandler then replaces the adapter's list with up to 6 returned works
 * and clears loading.
 */
package com.renrania.reader.adapter.worksinfo;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.renrania.reader.R;
import com.renrania.reader.adapter.ReaderTjAdatper;
import com.renrania.reader.adapter.itemdecoration.SimilarItemDecoration;
import com.renrania.reader.bean.WorkListBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;
import com.zennora.lib_common.utils.SPUtils;

import java.util.List;

public class RecommendWorksProvider extends BaseItemProvider<WorkInfoBean, BaseViewHolder> {
    public Context context;
    public ReaderTjAdatper recommendAdapter;
    /**
     * Blocks a second change request while one is in flight; cleared in onResponse.
     */
    public boolean loading = false;
    /**
     * The bean whose change request is pending, handed to the adapter along with the new list.
     */
    public WorkInfoBean currentWork;

    public RecommendResponseHandler responseHandler;

    public RecommendWorksProvider(Context context) {
        this.context = context;
        responseHandler = new RecommendResponseHandler();
    }

    @Override
    public int layout() {
        return R.layout.item_works_change;
    }

    @Override
    public int viewType() {
        return WorksInfoAdapter.TYPE_WORKS_INFO_TAG;
    }

    @Override
    public void convert(BaseViewHolder helper, final WorkInfoBean bean, int position) {

        RecyclerView recyclerView = helper.getView(R.id.rlv_read_page_recommend);
        recyclerView.setNestedScrollingEnabled(false);
        // The views are rebuilt only when the list's tag differs from the bean, and each rebuild
        // creates a new ReaderTjAdatper. The statistics block below still runs on every bind.
        if (!bean.equals(recyclerView.getTag())) {
            View recommend_change_bottom = helper.getView(R.id.recommend_change_bottom);
            TextView recommend_change_tv = helper.getView(R.id.recommend_change_tv);
            LinearLayout read_page_over_recommend_change = helper.getView(R.id.read_page_over_recommend_change);

            if (bean.getType_provider_mm() == 1113) {
                recommend_change_bottom.setVisibility(View.GONE);
                read_page_over_recommend_change.setVisibility(View.GONE);
                recommend_change_tv.setText(R.string.topic_home_info_similar_works);
                recommendAdapter = new ReaderTjAdatper(context, CommonUtils.subListMax(bean.getRecommend_works(), 3), bean);
                //同类推荐
                recommendAdapter.setTYPE(1);
            } else {
                recommend_change_bottom.setVisibility(View.VISIBLE);
                read_page_over_recommend_change.setVisibility(View.VISIBLE);
                // The preference defaults to 1 and is unboxed for the comparison, so any value
                // other than 1 selects the hot-works title.
                Integer recommendSwitch = (Integer) SPUtils.get("share_data", "recommend_switch", 1);
                //推荐开关，1是猜你喜欢（默认），2是热门漫画；
                if (recommendSwitch == 1) {
                    recommend_change_tv.setText(R.string.topic_home_info_recommend_works);
                } else {
                    recommend_change_tv.setText(R.string.topic_home_info_hot_works);
                }
                recommendAdapter = new ReaderTjAdatper(context, CommonUtils.subListMax(bean.getSame_tag_works(), 6), bean);
                recommendAdapter.setTYPE(2);
            }


            // addItemDecoration stacks one more decoration on each call, so the grid and the
            // decoration are added only when the list has no layout manager yet.
            if (recyclerView.getLayoutManager() == null) {
                //三列
                GridLayoutManager manager = new GridLayoutManager(context, 3);
                recyclerView.setLayoutManager(manager);
                recyclerView.addItemDecoration(new SimilarItemDecoration());
            }
            recyclerView.setAdapter(recommendAdapter);

            // The listener captures this bind's bean, so the request is made for the work
            // currently shown in this row.
            helper.getView(R.id.read_page_over_recommend_change).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestRecommendChange(bean);
                }
            });

            recyclerView.setTag(bean);
        }

        // The show event is sent only when isReportedData is true; setReportedData then updates
        // the bean.
        if (bean.isReportedData()) {
            WKParams params = new WKParams("comic_home");
            params.setResource_id("1020020");
            StatisticalUtils.eventValueCount("wxc_comic_home_rec10019_show", params);
            bean.setReportedData();
        }

    }

    /**
     * Receives the change request's result and replaces the current adapter's list.
     */
    public class RecommendResponseHandler implements IDataResponse {
        @Override
        public void onResponse(BaseData dataSet) {
            // With no adapter there is no list to update, so the response is dropped here.
            if (recommendAdapter == null) {
                return;
            }
            if (DataRequestTool.noError(context, dataSet)) {
                // A successful response whose payload is not a WorkListBean leaves the grid
                // unchanged but still clears loading.
                if (!(dataSet.getData() instanceof WorkListBean)) {
                    loading = false;
                    return;
                }
                WorkListBean listBean = (WorkListBean) dataSet.getData();
                List<WorkInfoBean> data = listBean.getData();
                // Returned works are capped at 6, e.g. 10 results show the first 6.
                recommendAdapter.setWorkInfoBeanList(CommonUtils.subListMax(data, 6), currentWork);
            }
            loading = false;
        }
    }

    /**
     * The call does nothing while loading is true or the bean is null; otherwise it records
     * currentWork before posting, so the handler pairs the result with this bean.
     */
    public final void requestRecommendChange(WorkInfoBean bean) {
        if (loading) return;
        if (bean == null) return;
        loading = true;
        currentWork = bean;
        ApiParams apiParams = new ApiParams();
        apiParams.with(Constants.RequestAction.worksRecommendChange());
        apiParams.with("worksId", bean.getId());
        ServiceProvider.postAsyn(context, responseHandler, apiParams, WorkListBean.class, this);
    }

}
