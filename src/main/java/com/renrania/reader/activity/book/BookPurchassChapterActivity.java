/*
 * Lists the chapters the user has bought for one novel, in a paged list with pull-to-refresh and
 * load-more. The intent gives the novel id and the title; requestChapters posts the current page
 * and page size, and only the reply to the most recent request reaches responseHandler. That
 * handler replaces the list on page 1, appends on later pages and then advances page. Tapping a
 * chapter with a non-zero id opens the reader at that chapter.
 */
package com.renrania.reader.activity.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.adapter.book.BookPurchassChapterAdapter;
import com.renrania.reader.bean.book.NovelChapterListBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;

public class BookPurchassChapterActivity extends BaseActivity {

    private final static String INTENT_KEY_NOVEL_ID = "novel_id";
    private final static String INTENT_KEY_TITLE = "title";

    private SecondaryPageTitleView toolbar;
    private RecyclerView recyclerView;
    private EasyRefreshLayout refreshLayout;
    private BookPurchassChapterAdapter adapter;

    private int novelId;
    private String title;
    /**
     * Entries per request; a first page with at least this many entries removes the footer views.
     */
    private int pageSize = 20;
    /**
     * Next page to request: it starts at 1, refresh resets it to 1, and each non-empty successful
     * reply increments it, so after the first load it is 2.
     */
    private int page = 1;
    /** Only the response to the latest request is applied. */
    private int requestSeq = 0;

    /**
     * 跳转到已购章节页面
     * <p/>
     * context        上下文
     * novelId        小说id
     * title          小说标题
     */
    public static void startActivity(Context context, int novelId, String title) {

        Intent intent = new Intent(context, BookPurchassChapterActivity.class);
        intent.putExtra(INTENT_KEY_NOVEL_ID, novelId);
        intent.putExtra(INTENT_KEY_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        // A missing novel id gives 0, and a missing title leaves title null.
        novelId = getIntent().getIntExtra(INTENT_KEY_NOVEL_ID, 0);
        title = getIntent().getStringExtra(INTENT_KEY_TITLE);

        adapter = new BookPurchassChapterAdapter();
    }

    @Override
    public void initListener() {

        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // While page is still 1 the first page has not loaded any data yet, so the
                // load-more indicator is just stopped and nothing is requested.
                if (page != 1)
                    requestChapters();
                else
                    refreshLayout.loadMoreComplete();
            }

            @Override
            public void onRefreshing() {
                // Resetting page to 1 makes the reply replace the list, and because the new
                // request takes a higher sequence number, any load-more reply still in flight is
                // discarded.
                page = 1;
                requestChapters();
            }
        });

        toolbar.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView() {
        toolbar = (SecondaryPageTitleView) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.rlv_purchased);
        refreshLayout = (EasyRefreshLayout) findViewById(R.id.erl_purchased);

        toolbar.setTitle(title);

        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(this));
        refreshLayout.setRefreshHeadView(new SimpleRefreshHeaderView(this));
        // Each first-page reply sets this mode again, undoing the LoadModel.NONE that a 12004
        // reply sets.
        refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                NovelChapterListBean.NovelChapter bean = (NovelChapterListBean.NovelChapter) adapter.getData().get(position);

                // Entries with chapter id 0 ignore the tap.
                if (bean.getChapter_id() != 0) {
                    NovelReadActivity.startActivity(BookPurchassChapterActivity.this, String.valueOf(novelId), bean.getChapter_id());
                }
            }
        });
    }

    /**
     * 请求已购章节
     */
    private void requestChapters() {

        ApiParams params = new ApiParams().with(Constants.RequestAction.novelUserOrderChapterList());
        params.with("novel_id", novelId);
        params.withPage(page);
        params.withLimit(pageSize);

        // For example, if load-more sent seq 2 and a refresh then sends seq 3, the seq 2 reply
        // fails 2 == 3 and is dropped; the indicators are stopped by the seq 3 reply.
        final int seq = ++requestSeq;
        ServiceProvider.postAsyn(this, new IDataResponse() {
            @Override
            public void onResponse(BaseData data) {
                if (seq == requestSeq) {
                    responseHandler.onResponse(data);
                }
            }
        }, params, NovelChapterListBean.class, this);
    }

    IDataResponse responseHandler = new IDataResponse() {
        @Override
        public void onResponse(BaseData data) {

            // refreshLayout is only set in initView, so while it is null no views are bound and
            // the reply is ignored.
            if (refreshLayout == null) {
                return;
            }
            // Both indicators stop on every handled reply, whatever the outcome.
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();

            if (DataRequestTool.noError(BookPurchassChapterActivity.this, data)) {

                // A null payload or an empty list leaves both the list and page unchanged.
                if (data.getData() == null) {
                    return;
                }

                NovelChapterListBean chapterList = (NovelChapterListBean) data.getData();
                if (chapterList == null || CommonUtils.listIsEmpty(chapterList.getData())) {
                    return;
                }

                if (page == 1) {
                    if (chapterList.getData().size() >= pageSize) {
                        adapter.removeAllFooterView();
                    }
                    refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
                    adapter.setNewData(chapterList.getData());
                } else {
                    adapter.addData(chapterList.getData());
                }
                // page only advances here, so a failed or empty reply makes the next request ask
                // for the same page again.
                page++;
            } else {
                // Code 12002 shows noDateView as the empty view, 12004 adds the noMoreData footer
                // and turns off load-more, and any other error shows failedView.
                if (data.getCode() == 12002) {
                    adapter.notifyDataSetChanged();
                    adapter.setEmptyView(noDateView);
                } else if (data.getCode() == 12004) {

                    adapter.setFooterView(noMoreData);
                    refreshLayout.setLoadMoreModel(LoadModel.NONE);
                } else {
                    adapter.notifyDataSetChanged();
                    adapter.setEmptyView(failedView);
                }
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_purchass_chapter);

        // init reads the intent and creates the adapter before initView sets the title and
        // attaches the adapter; initListener needs the views bound by initView.
        init();
        initView();
        initListener();
        initData();
    }

    @Override
    public void initData() {
        // The first load asks for page 1 with the default page size.
        requestChapters();
    }

    @Override
    public String onPageName() {
        return "myhome_purchasedlist";
    }
}
