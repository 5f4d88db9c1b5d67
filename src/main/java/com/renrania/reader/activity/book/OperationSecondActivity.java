/*
 * Shows a paged list of novels for one operation slot, using the id and title passed in through
 * startActivity's intent extras. onCreate runs init, initToolbar, initView, initListener and
 * initData in that order. init must come first, because initToolbar reads title and initView
 * attaches layoutManager and bookAdapter. getData posts the current page and pageSize, and
 * NovelListResponse then replaces or appends the adapter data, advances page, and shows a
 * no-more-data footer or an error view. Pull-to-refresh resets page to 1, while load-more only
 * requests once page has moved past 1.
 */
package com.renrania.reader.activity.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.adapter.book.BookTagAdapter;
import com.renrania.reader.bean.book.NovelDetailChildBean;
import com.renrania.reader.bean.book.NovelFilterFreeBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;

import java.util.List;

/**
 * 运营位列表页面
 */ 
public class OperationSecondActivity extends BaseActivity {

    public static final int TYPE_OPERATION = 5;

    public RecyclerView recyclerView;
    public EasyRefreshLayout refreshLayout;
    public SecondaryPageTitleView titleView;

    public LinearLayoutManager layoutManager;
    public BookTagAdapter bookAdapter;
    public NovelListResponse responseListener;
    /**
     * Holds the next page to request, starting at 1. It is reset to 1 on refresh and increased
     * only in the response callback, so while a request is in flight it still equals the page that
     * was requested.
     */
    public int page = 1;//页码
    public int pageSize = 20;
    public LinearLayout errorView;//错误视图展示
    /**
     * Stays 0 when the intent carries no "id" extra.
     */
    public int operationId;//运营位id
    public String title;//标题

    /**
     * 打开小说列表界面
     *
     * @param context Context
     */
    public static void startActivity(Context context, int operationId, String title) {
        // The extra keys "title" and "id" must match the keys read back in init.
        Intent intent = new Intent(context, OperationSecondActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", operationId);
        context.startActivity(intent);
    }

    @Override
    public String onPageName() {
        return "novel_list1006";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isEventOpen = true;
        isEventShow = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_second);

        // init has to run before initToolbar and initView, since they use title, layoutManager and
        // bookAdapter, which init creates.
        init();//初始化
        initToolbar();
        initView();//找控件
        initListener();//监听事件
        initData();//初始化数据
    }

    /**
     * 获取数据
     */
    public void getData() {
        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.novelChosenList());
        params.with("id", operationId);
        params.withPage(page);
        params.withLimit(pageSize);
        // Does not change page; the shared responseListener advances it once the result arrives.
        ServiceProvider.postAsyn(this, responseListener, params, NovelFilterFreeBean.class, this);
    }

    @Override
    public void init() {
        responseListener = new NovelListResponse();
        layoutManager = new LinearLayoutManager(this);
        bookAdapter = new BookTagAdapter(TYPE_OPERATION);
        title = getIntent().getStringExtra("title");
        operationId = getIntent().getIntExtra("id", 0);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.book_rlv);
        refreshLayout = (EasyRefreshLayout) findViewById(R.id.book_refresh);
        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(this));
        refreshLayout.setRefreshHeadView(new SimpleRefreshHeaderView(this));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(bookAdapter);
        errorView = (LinearLayout) findViewById(R.id.error_view);
        // Load-more starts in this mode, and onRefreshing sets it again because the callback
        // switches it to NONE when the last page is reached.
        refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
    }

    @Override
    public void initListener() {

        //刷新监听事件
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onRefreshing() {
                refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
                // Makes the callback treat the next result as a fresh first page, replacing the
                // list instead of appending to it.
                page = 1;
                getData();
                // Removes the footer left by the previous end of the list; it is added back if the
                // new first page turns out short.
                if (bookAdapter.getFooterLayoutCount() > 0) {
                    bookAdapter.removeAllFooterView();
                }
            }

            @Override
            public void onLoadMore() {
                // page is still 1 until the first page has arrived, so load-more only stops its
                // spinner instead of requesting page 1 a second time.
                if (page != 1) {
                    getData();
                } else {
                    refreshLayout.loadMoreComplete();
                }
            }
        });

        /**
         * item监听事件
         */
        bookAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data list, and the cast expects every item to be
                // a NovelDetailChildBean.
                NovelDetailChildBean novelDetailChildBean = (NovelDetailChildBean) adapter.getData().get(position);
                Navigator.navigateToBookDetailActivity(OperationSecondActivity.this, novelDetailChildBean.getId());
                // Logs the click with this page name and the clicked novel's id as a statistics
                // event.
                WKParams params = new WKParams(onPageName()).setNovel_id(String.valueOf(novelDetailChildBean.getId())).setResource_id("1030014");
                StatisticalUtils.eventValueCount(StatisticalUtils.itemClickEventId(onPageName()), params);
            }
        });
    }

    @Override
    public void initData() {
        getData();
    }

    /**
     * 初始化Toolbar
     */
    public final void initToolbar() {
        titleView = (SecondaryPageTitleView) findViewById(R.id.toolbar);
        titleView.setTitle(title);
        titleView.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View view) {
                OperationSecondActivity.this.finish();
            }
        });
    }

    /**
     *回调网络请求结果
     */
    public class NovelListResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData response) {
            //如果refreshLayout 为空则不执行回调
            if (refreshLayout == null) return;

            // Both are completed because this one callback serves refresh and load-more alike.
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();

            //将错误界面移除并setVisibility(GONE)
            if (errorView.getVisibility() == View.VISIBLE) {
                // Clears earlier error content so that views added by a later failure do not stack
                // up.
                errorView.removeAllViews();
                errorView.setVisibility(View.GONE);
            }

            if (DataRequestTool.noError(OperationSecondActivity.this, response, false)) {
                if (response.getData() instanceof NovelFilterFreeBean) {

                    List<NovelDetailChildBean> data = ((NovelFilterFreeBean) response.getData()).getData().getNovel();


                    // Page 1 replaces the list and later pages append. For example, the first
                    // response makes page 2, and the next load-more appends page 2 and makes page
                    // 3.
                    if (page == 1) {
                        bookAdapter.setNewData(data);
                    } else {
                        bookAdapter.addData(data);
                    }

                    //返回每页小于10条时，表示已经没有数据了
                    if (data.size() < 10) {
                        // The end is detected at fewer than 10 items, not at pageSize 20. A page
                        // of 15 keeps load-more on, while a page of 7 adds the footer once and
                        // turns load-more off.
                        if (bookAdapter.getFooterLayoutCount() == 0) {
                            bookAdapter.addFooterView(noMoreData);
                        }
                        refreshLayout.setLoadMoreModel(LoadModel.NONE);
                    }
                    // Advances even on the last short page; a refresh resets it.
                    page++;
                }
            } else {
                //12002 无数据时显示空视图，12004 显示没有更多数据并停止加载更多
                if (response.getCode() == 12002) {
                    // For code 12002 the empty view appears only when nothing is loaded yet, so a
                    // failure on a later page keeps the items already shown.
                    if (bookAdapter.getData().size() == 0) {
                        errorView.addView(noDateView);
                        errorView.setVisibility(View.VISIBLE);
                    }
                } else if (response.getCode() == 12004) {
                    // Code 12004 ends paging the same way as a short page, but page is not
                    // advanced.
                    if (bookAdapter.getFooterLayoutCount() == 0) {
                        bookAdapter.addFooterView(noMoreData);
                    }
                    refreshLayout.setLoadMoreModel(LoadModel.NONE);
                } else {
                    // Any other failure shows the network error view, again only when the list is
                    // empty.
                    if (bookAdapter.getData().size() == 0) {
                        errorView.addView(noNet);
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
