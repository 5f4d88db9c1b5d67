/*
 * Shows a list of ranking types and, beside it, the works of the selected ranking, filled by two
 * asynchronous requests. initData requests the ranking index. DataResponse then fills rankingTypes
 * and selects the type whose id matches the rankingID extra, or the first type if none matches.
 * selectType then requests that ranking's works, which WorksDataResponse puts into worksAdapter
 * with a no-more-data footer. Tapping another type moves the check and requests its works; tapping
 * a work opens the book detail page and counts a click event. rankingId holds the most recently
 * requested ranking, which the works retry button uses.
 */
package com.renrania.reader.activity.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.adapter.rankingnovel.RankingListTypeAdapter;
import com.renrania.reader.adapter.rankingnovel.RankingListWorksAdapter;
import com.renrania.reader.bean.RankingListBean;
import com.renrania.reader.bean.RankingListWorksBean;
import com.renrania.reader.bean.childbean.RankingListType;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.SizeUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.FailedView;
import com.renrania.reader.views.SecondaryPageTitleView;

import java.util.ArrayList;
import java.util.List;

public class NovelRankingListActivity extends BaseActivity {

    private SecondaryPageTitleView titleView;
    private RecyclerView typeRecyclerView;
    private RecyclerView worksRecyclerView;
    /**
     * Backing data for the type list. The type click handler reads and updates the checked states
     * by position.
     */
    private List<RankingListType> rankingTypes = new ArrayList<>();
    /**
     * Starts as the rankingID extra (0 when absent), then is replaced by the id of each type that
     * gets selected.
     */
    private int rankingId;
    private View emptyView;
    private RankingListTypeAdapter typeAdapter;
    private RankingListWorksAdapter worksAdapter;
    private DataResponse typeResponse;
    private WorksDataResponse worksResponse;
    private LinearLayout errorLayout;
    private FailedView worksFailedView;


    private void initToolbar() {
        titleView = (SecondaryPageTitleView) findViewById(R.id.toolbar);
        titleView.setTitle("小说排行榜");
        titleView.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static void startActivity(Context context, int id) {
        Intent intent = new Intent(context, NovelRankingListActivity.class);
        intent.putExtra("rankingID", id);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        rankingId = intent.getIntExtra("rankingID", 0);
        typeResponse = new DataResponse();
        worksResponse = new WorksDataResponse();
        typeAdapter = new RankingListTypeAdapter();
        worksAdapter = new RankingListWorksAdapter();
        // A plain View used as the works empty view after a successful load, so an empty ranking
        // shows a blank area instead of an earlier error view.
        emptyView = new View(this);
    }

    @Override
    public void initView() {
        typeRecyclerView = (RecyclerView) findViewById(R.id.ranking_list_type_rlv);
        worksRecyclerView = (RecyclerView) findViewById(R.id.ranking_list_works_rlv);
        typeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        typeRecyclerView.setAdapter(typeAdapter);
        worksRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        worksRecyclerView.setAdapter(worksAdapter);
        errorLayout = (LinearLayout) findViewById(R.id.error_view);
    }

    @Override
    public void initListener() {
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //判断当前是否被选中
                if (!rankingTypes.get(position).isChecked()) {
                    // Leaves exactly the tapped type checked.
                    for (int i = 0; i < rankingTypes.size(); i++) {
                        if (position == i) {
                            rankingTypes.get(i).setChecked(true);
                        } else {
                            rankingTypes.get(i).setChecked(false);
                        }
                    }
                    //刷新类型列表
                    typeAdapter.notifyDataSetChanged();
                    //清理列表
                    worksRecyclerView.stopScroll();
                    // The footer is removed here and added back by addNoMoreFooter once the new
                    // works arrive.
                    worksAdapter.removeAllFooterView();
                    //获取新的排行榜内容
                    rankingId = rankingTypes.get(position).getId();
                    getRankingListInfo(rankingId);
                }
            }
        });
        worksAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Casts the adapter's item to RankingListWorks and uses its novel id for both
                // navigation and the click event.
                RankingListWorksBean.RankingListWorks dataBean = (RankingListWorksBean.RankingListWorks) adapter.getData().get(position);
                Navigator.navigateToBookDetailActivity(NovelRankingListActivity.this, dataBean.getNovel().getId());
                //埋点
                WKParams wkParams = new WKParams(onEventName());
                wkParams.setNovel_id(String.valueOf(dataBean.getNovel().getId()));
                wkParams.setResource_id("1030001");
                // The click event carries the novel id and the shared resource id.
                StatisticalUtils.eventValueCount(StatisticalUtils.itemClickEventId(onEventName()), wkParams);
            }
        });
    }

    @Override
    public void initData() {
        getRankingList();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        isEventOpen = true;
        isEventShow = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_ranking_list);
        initToolbar();
        init();
        initView();
        initListener();
        initData();
    }

    public void getRankingList() {
        ApiParams apiParams = new ApiParams().with(Constants.RequestAction.novelRankingListIndex());
        // The result goes to DataResponse.
        ServiceProvider.postAsyn(this, typeResponse, apiParams, RankingListBean.class, this);
    }

    /**
     * Each works request also counts an open event whose name is built from the id. For example,
     * id 7 gives "wxc_novel_topid7_open". The result goes to WorksDataResponse.
     */
    public void getRankingListInfo(int id) {
        WKParams wkParams = new WKParams(onPageName());
        wkParams.setResource_id("1030001");
        StatisticalUtils.eventValueCount("wxc_novel_topid" + id + "_open", wkParams);
        ApiParams apiParams = new ApiParams().with(Constants.RequestAction.novelRankingListInfo());
        apiParams.with("type", id);
        ServiceProvider.postAsyn(this, worksResponse, apiParams, RankingListWorksBean.class, this);
    }

    @Override
    public void reload() {
        // Starts over from the type index; a successful response then selects a type and loads its
        // works.
        getRankingList();
    }

    @Override
    public String onPageName() {
        return "novel_top";
    }

    @Override
    public String onEventName() {
        return "novel_top";
    }

    private class WorksDataResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {
            // Skips handling while the views have not been assigned.
            if (null == typeRecyclerView) {
                return;
            }
            if (DataRequestTool.noError(NovelRankingListActivity.this, data, false)) {
                // Set before new data arrives, so an empty result shows the blank view rather than
                // a leftover no-data or failed view.
                worksAdapter.setEmptyView(emptyView);
                RankingListWorksBean rankingListWorksBean = (RankingListWorksBean) data.getData();
                //刷新适配器
                worksAdapter.setNewData(rankingListWorksBean.getData());
                //滚动到头部
                worksRecyclerView.smoothScrollToPosition(0);
                //添加末尾无更多内容
                addNoMoreFooter();
            } else {
                // Code 12002 clears the list and shows noDateView. Any other failure clears the
                // list and shows a retry view.
                if (data.getCode() == 12002) {
                    worksAdapter.setNewData(null);
                    worksAdapter.setEmptyView(noDateView);
                } else {
                    // Created once and then reused. The retry reads rankingId when tapped, so it
                    // reloads whichever ranking is current at that moment.
                    if (worksFailedView == null) {
                        worksFailedView = new FailedView(NovelRankingListActivity.this);
                        worksFailedView.setListener(new FailedView.onRelordListener() {
                            @Override
                            public void onRelord() {
                                //重新加载
                                getRankingListInfo(rankingId);
                            }
                        });
                    }
                    // Emptying the data is what makes the adapter display the failed view set as
                    // its empty view.
                    worksAdapter.setNewData(null);
                    //显示加载失败布局
                    worksAdapter.setEmptyView(worksFailedView);
                }
            }
        }
    }

    private class DataResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {
            if (null == typeRecyclerView) {
                return;
            }
            // Clears the previous error view before each response, so repeated failures do not
            // stack views.
            errorLayout.removeAllViews();
            errorLayout.setVisibility(View.GONE);
            if (DataRequestTool.noError(NovelRankingListActivity.this, data, false)) {
                RankingListBean rankingListBean = (RankingListBean) data.getData();
                // Appends to the existing list rather than replacing it.
                rankingTypes.addAll(rankingListBean.getData());
                //刷新适配器
                typeAdapter.setNewData(rankingTypes);

                //初始化 默认id为rankingId的排行榜被选中
                boolean hasDefaultType = false;
                // Every type whose id equals rankingId is checked and triggers its own works
                // request.
                for (RankingListType rankingType : rankingTypes) {
                    if (rankingType.getId() == rankingId) {
                        hasDefaultType = true;
                        selectType(rankingType);
                    }
                }
                //如果没有找到默认的排行榜（或者默认排行榜id为0） 默认选中第一个
                if (!hasDefaultType) {
                    // For example, an extra of 0 with types 5 and 6 selects type 5.
                    RankingListType defaultListType = rankingTypes.get(0);
                    selectType(defaultListType);
                }
            } else {
                // The same 12002 split as the works response, but shown in errorLayout instead of
                // the adapter's empty view.
                if (12002 == data.getCode()) {
                    errorLayout.addView(noDateView);
                    errorLayout.setVisibility(View.VISIBLE);
                } else {
                    errorLayout.addView(failedView);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void addNoMoreFooter() {
        // Adds the footer only when none exists, so repeated successful loads keep a single
        // footer.
        if (worksAdapter.getFooterLayoutCount() == 0) {
            TextView textView = new TextView(NovelRankingListActivity.this);
            // Full width and 60dp tall, with 24dp of top padding and the text centered
            // horizontally.
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    SizeUtils.dp2px(context, 60)));
            textView.setText(R.string.hot_raking_no_more_data);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTextColor(getResources().getColor(R.color.light_color));
            textView.setTextSize(12);
            textView.setPadding(0, SizeUtils.dp2px(context, 24), 0, 0);
            worksAdapter.addFooterView(textView);
        }
    }

    /**
     * Checks the given type, records its id as current, and requests its works. It does not clear
     * checks on other types.
     */
    private void selectType(RankingListType type) {
        type.setChecked(true);
        this.rankingId = type.getId();
        //根据rankingId的内容来请求排行榜的list内容
        getRankingListInfo(rankingId);
    }
}
