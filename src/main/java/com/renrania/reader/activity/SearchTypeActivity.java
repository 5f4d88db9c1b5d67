/*
 * Shows a paged list of works, or a three-column grid of authors when the keyword is "作者", for one
 * category passed in through the launching Intent. onCreate registers for EventBus, reads the
 * extras, builds the matching adapter and posts the first load. loadPage builds the request map
 * and tags each request with a sequence number, so only the newest response reaches
 * responseListener. The listener replaces or appends rows, decides from the page size whether more
 * pages exist, and moves the page counter forward. Subscription events update the favorite flag of
 * works already shown.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import android.view.View;

import com.renrania.reader.R;
import com.renrania.reader.adapter.DiscoveryMoreAdapter;
import com.renrania.reader.adapter.SearchAuthorListAdapter;
import com.renrania.reader.bean.AuthorListBean;
import com.renrania.reader.bean.WorkListBean;
import com.renrania.reader.bean.childbean.AuthorInfoBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.DingyueEvent;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.views.FullyLinearLayoutManager;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.loadingmore.HeaderAndFooterRecyclerViewAdapter;
import com.renrania.reader.views.loadingmore.HeaderSpanSizeLookup;
import com.renrania.reader.views.loadingmore.LoadingFooter;
import com.renrania.reader.views.loadingmore.OnListLoadNextPageListener;
import com.renrania.reader.views.loadingmore.RecyclerViewStateUtils;
import com.renrania.reader.views.loadingmore.RecyclerViewUtils;
import com.renrania.reader.views.pulltorefreshview.PullToRefreshLayout;
import com.renrania.reader.views.pulltorefreshview.PullableRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchTypeActivity extends BaseActivity {
    private PullToRefreshLayout refreshLayout;
    private PullableRecyclerView recyclerView;
    private DiscoveryMoreAdapter workAdapter;
    private List<WorkInfoBean> works;

    /**
     * 搜索关键词
     */
    private String keyWord;
    /**
     * Only created in author mode; stays null while works are shown.
     */
    private List<AuthorInfoBean> authors;
    private SearchAuthorListAdapter authorAdapter;
    private String cateId;
    /**
     * 0 selects the category-type request, which also sends type_id; any other value selects the
     * category-info request.
     */
    private int type;
    /**
     * Next page to request; refreshData resets it to 1 and each successful response increments it.
     */
    private int page = 1;
    /**
     * Gates the next-page listener; cleared when a load starts and on every response, and set
     * again only when a full page arrives.
     */
    private boolean hasMore = false;
    private HeaderAndFooterRecyclerViewAdapter workHeaderAdapter = null;
    private HeaderAndFooterRecyclerViewAdapter authorHeaderAdapter = null;
    /**
     * 1 means refresh (replace the list), 2 means append the next page; set by loadPage and read
     * by responseListener.
     */
    private int loadMode;
    /**
     * Incremented per request so stale responses can be recognised and dropped.
     */
    private int requestSeq = 0;

    /**
     * type is read back with a default of 0, so callers that omit it get the category-type
     * request.
     */
    public static void startSearchTypeActivity(Activity activity, String keyWord, String cateId, int type) {
        Intent intent = new Intent(activity, SearchTypeActivity.class);
        intent.putExtra("keyWord", keyWord);
        intent.putExtra("cateId", cateId);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    private IDataResponse responseListener = new IDataResponse() {
        @Override
        public void onResponse(BaseData datas) {
            finishRefresh();
            // Reset first so a failed response leaves paging off until the next refresh.
            hasMore = false;
            if (DataRequestTool.noError(SearchTypeActivity.this, datas, true)) {
                RecyclerViewUtils.removeHeaderView(recyclerView);
                // Clearing only on a refresh lets pull-to-refresh replace the rows, while page
                // loads append to them.
                if (loadMode == 1) {
                    if ("作者".equals(keyWord)) {
                        authors.clear();
                    } else {
                        works.clear();
                    }
                }
                // Both start empty, and only the list for the current mode is replaced, so the
                // other keeps size 0 in the checks below.
                List<AuthorInfoBean> authorTmp = new ArrayList<>();
                List<WorkInfoBean> workTmp = new ArrayList<>();
                if ("作者".equals(keyWord)) {
                    authorTmp = ((AuthorListBean) datas.getData()).getData();
                    if (!authorTmp.isEmpty()) {
                        authors.addAll(authorTmp);
                        authorAdapter.notifyDataSetChanged();
                    }
                } else {
                    workTmp = ((WorkListBean) datas.getData()).getData();
                    if (!workTmp.isEmpty()) {
                        works.addAll(workTmp);
                        workAdapter.notifyDataSetChanged();
                    }
                }
                // A page is treated as full at 20 rows, matching the limit sent in loadPage: 20
                // works returned gives true, 13 gives false.
                hasMore = (authorTmp.size() == 20) | (workTmp.size() == 20);
                // Because one temp list is always empty, the size clause holds whenever hasMore is
                // false, so the footer choice depends only on page: a short first page gets
                // Normal, a short later page gets TheEnd. When hasMore is true the footer is left
                // as it is.
                if (!hasMore && page == 1 && (authorTmp.size() < 20) | (workTmp.size() < 20)) {
                    RecyclerViewStateUtils.setFooterViewState(SearchTypeActivity.this, recyclerView, 20, LoadingFooter.State.Normal, null);
                } else if (!hasMore && page != 1 && (authorTmp.size() < 20) | (workTmp.size() < 20)) {
                    RecyclerViewStateUtils.setFooterViewState(SearchTypeActivity.this, recyclerView, 20, LoadingFooter.State.TheEnd, null);
                }
                // Only advanced on success, so after an error the same page is requested again.
                page++;
            } else {
                /*errcode*/
                if (datas.getCode() == 12004 | datas.getCode() == 12002) {
                    // These error codes switch the header to the no-network state.
                    RecyclerViewUtils.setAdapterHeaderState(RecyclerViewUtils.NONET, recyclerView, SearchTypeActivity.this);
                }
                /*网络异常*/
                if (datas.getCode() == -1) {
                    RecyclerViewUtils.setAdapterHeaderState(RecyclerViewUtils.NONET, recyclerView, SearchTypeActivity.this);
                }
                // On any error the footer goes back to Normal.
                RecyclerViewStateUtils.setFooterViewState(SearchTypeActivity.this, recyclerView, 20, LoadingFooter.State.Normal, null);
            }
        }
    };

    @Override
    public String onPageName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topics);
        init();
        initView();
        initData();
        initListener();
    }

    private void initToolbar() {
        SecondaryPageTitleView secondaryPageTitleView = (SecondaryPageTitleView) findViewById(R.id.toolbar);
        secondaryPageTitleView.setTitle(keyWord);
        secondaryPageTitleView.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public void initView() {
        keyWord = getIntent().getStringExtra("keyWord");
        cateId = getIntent().getStringExtra("cateId");
        type = getIntent().getIntExtra("type", 0);
        initToolbar();
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.rrl);
        recyclerView = (PullableRecyclerView) refreshLayout.getPullableView();
        // Pull-up is off; further pages come from the next-page listener instead.
        refreshLayout.setPullUpEnable(false);
        refreshLayout.setOnPullListener(pullListener);
        recyclerView.setNextPageListener(new OnListLoadNextPageListener() {
            @Override
            public void onLoadNextPage(View view) {
                // hasMore is cleared right after the request starts, so repeated scroll callbacks
                // before the response cannot send duplicate requests.
                if (hasMore) {
                    RecyclerViewStateUtils.setFooterViewState(SearchTypeActivity.this, recyclerView, 20, LoadingFooter.State.Loading, null);
                    loadPage(page, 2);
                    hasMore = false;
                }
            }
        });

    }

    @Override
    public void initData() {
        // The keyword alone picks the adapter, the list type and the layout manager.
        if (!"作者".equals(keyWord)) {
            if (workAdapter == null) {
                works = new ArrayList<>();
                workAdapter = new DiscoveryMoreAdapter(context, works);
            }
            // The header/footer wrapper is what RecyclerViewUtils and RecyclerViewStateUtils act
            // on for headers and footer states.
            workHeaderAdapter = new HeaderAndFooterRecyclerViewAdapter(workAdapter, this);
            FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(workHeaderAdapter);
        } else {
            if (authorAdapter == null) {
                authors = new ArrayList<>();
                authorAdapter = new SearchAuthorListAdapter(context, authors);
            }
            authorHeaderAdapter = new HeaderAndFooterRecyclerViewAdapter(authorAdapter, this);
            recyclerView.setAdapter(authorHeaderAdapter);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            // The span lookup reads the adapter back from the view, so setAdapter has to run
            // before this line.
            gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter(), gridLayoutManager.getSpanCount()));
            recyclerView.setLayoutManager(gridLayoutManager);
        }
        refreshData();
    }

    private void refreshData() {
        // Posted to the layout's message queue, so the first load runs after onCreate has
        // finished.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                page = 1;
                loadPage(page, 1);
            }
        });
    }


    private void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.refreshFinish(0);
        }
    }

    /**
     * 加载数据
     *
     * @param postPage 默认1
     */
    private void loadPage(int postPage, int loadMode) {
        Map<String, Object> map = new HashMap<>();
        this.loadMode = loadMode;
        map.put("cate_id", cateId);
        map.put("page", postPage + "");
        map.put("limit", "20");

        // cate_id is always sent; the type 0 branch also sends the same id as type_id.
        if (type == 0) {
            map.put(Constants.APIKEY, Constants.RequestAction.getCategoryTypeInfo());
            map.put("type_id", cateId);
        } else {
            map.put(Constants.APIKEY, Constants.RequestAction.getCategoryInfo());
            map.put("cate_id", cateId);
        }

        // Example: a refresh starts request 3 while page request 2 is still pending; when response
        // 2 arrives, requestSeq is 3, so it is dropped.
        final int requestId = ++requestSeq;
        IDataResponse listener = new IDataResponse() {
            @Override
            public void onResponse(BaseData datas) {
                if (requestId == requestSeq) {
                    responseListener.onResponse(datas);
                }
            }
        };
        // The response class chosen here must match the cast responseListener applies for the same
        // keyword check.
        if (keyWord.equals("作者")) {
            ServiceProvider.postAsyn(this, listener, map, AuthorListBean.class, false);
        } else {
            ServiceProvider.postAsyn(this, listener, map, WorkListBean.class, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration done in init during onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void init() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void initListener() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DingyueEvent event) {
        // In author mode works is null, so events are ignored.
        if (works == null || workAdapter == null) {
            return;
        }
        // Every work whose id matches gets the new favorite flag, then the whole list is redrawn.
        for (WorkInfoBean workInfo : works) {
            if (workInfo.getId().equals(event.getWorkId())) {
                workInfo.setIs_favorite(event.getIs_favorite());
            }
        }
        workAdapter.notifyDataSetChanged();
    }

    PullToRefreshLayout.OnPullListener pullListener = new PullToRefreshLayout.OnPullListener() {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Pull-down resets page to 1 and replaces the list through loadMode 1.
            refreshData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        }
    };
}
