/*
 * Shows a paged, filterable list of novels for one of four modes: free, tag, category or finished.
 * The mode and an optional id and title come from the launching intent. Filter choices in two
 * synchronized header views update payType, status or sort, and reloadList then restarts paging at
 * page 1. getData builds request parameters from those fields and posts them asynchronously.
 * ResponseHandler fills or appends to the adapter, builds the filter rows once from the first
 * reply, and advances page. A fresh handler per first-page request lets replies from superseded
 * requests be ignored.
 */
package com.renrania.reader.activity.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.adapter.book.BookTagAdapter;
import com.renrania.reader.bean.book.CategoryFilterBean;
import com.renrania.reader.bean.book.NovelDetailChildBean;
import com.renrania.reader.bean.book.NovelFilterFreeBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.NovelTabHeaderView;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * All state lives in public fields that the listeners, getData and ResponseHandler read and write
 * directly, so changing one filter field changes the next request.
 */
public class NovelTagActivity extends BaseActivity {

    /**
     * One of the TYPE_ constants, or 0 when the intent has no TYPE extra; it selects the request
     * action, the filter rows and the statistics ids.
     */
    public int type;
    /**
     * Tag id or category id for the tag and category modes; the two-argument startActivity leaves
     * it at 0.
     */
    public int id = 0;
    /**
     * Value of the top filter row; initToolbar sets its start value per mode before the first
     * request.
     */
    public int payType = 0;
    /**
     * Value of the middle filter row; in finished mode that row holds pay filters, so this field
     * carries a pay choice there.
     */
    public int status = 0;
    public int sort = 1;
    /**
     * Next page to request; starts at 1 and is incremented only after a successful reply, so a
     * failed load repeats the same page.
     */
    public int page = 1;
    public int limit = 20;
    /**
     * Running sum of negated vertical scroll deltas since the last reload, so it is negative when
     * the list has moved down.
     */
    public int scrollDy;
    public String title;

    public EasyRefreshLayout refreshLayout;
    public BookTagAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public TextView topLabel;
    public LinearLayout errorView;
    /**
     * Header row added inside the list as an adapter header, so it scrolls away with the items.
     */
    public NovelTabHeaderView headerView;
    /**
     * Copy of the filter header placed in the layout outside the list, shown on demand while the
     * in-list header is off screen.
     */
    public NovelTabHeaderView tabHeader;

    /**
     * Values of type, passed in the TYPE extra.
     */
    public static final int TYPE_FREE = 1; //免费小说
    public static final int TYPE_TAG = 2; //标签
    public static final int TYPE_CATEGORY = 3; //分类
    public static final int TYPE_END = 4; //完结

    /**
     * Cleared before being handed to both header views, so they share one list object.
     */
    public ArrayList<String> checkedTags = new ArrayList<>();
    /**
     * Built once by setHeaderData; null until the first reply that carries filter data.
     */
    public List<CategoryFilterBean> categoryFilters;
    public List<CategoryFilterBean> statusFilters;
    public List<CategoryFilterBean> sortFilters;
    public SecondaryPageTitleView toolbar;
    /**
     * Replaced on every first-page request; only the current instance may apply a reply.
     */
    public ResponseHandler responseHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Intent extras fall back to 0 for numbers and null for the title when absent.
        type = getIntent().getIntExtra("TYPE", 0);
        id = getIntent().getIntExtra("ID", 0);
        title = getIntent().getStringExtra("TITLE");
        // Runs before super.onCreate, so page name, event ids and the event flags are already set
        // if the base class reads them while creating.
        initPageByType(type);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_tag);
        init();
        initView();
        // Must run before initData because it writes the default payType and status that the first
        // request sends.
        initToolbar();
        initListener();
        initData();
    }

    @Override
    public void init() {
        responseHandler = new ResponseHandler();
    }

    @Override
    public void initView() {
        headerView = new NovelTabHeaderView(this);
        layoutManager = new LinearLayoutManager(this);
        // The adapter is given the mode so it can differ per list type.
        adapter = new BookTagAdapter(type);
        recyclerView = (RecyclerView) findViewById(R.id.book_tag_rlv);
        refreshLayout = (EasyRefreshLayout)findViewById(R.id.book_tag_refresh);
        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(this));
        refreshLayout.setRefreshHeadView(new SimpleRefreshHeaderView(this));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        topLabel = (TextView) findViewById(R.id.book_tag_top_label);
        errorView = (LinearLayout) findViewById(R.id.view_error);
        tabHeader = (NovelTabHeaderView) findViewById(R.id.book_tag_header);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching adapter and layout manager before nulling the fields frees the list views from
        // the activity.
        recyclerView.setAdapter(null);
        recyclerView.setLayoutManager( null);
        adapter = null;
        recyclerView = null;
        // A null refreshLayout is what makes ResponseHandler ignore replies that arrive after
        // destruction.
        refreshLayout = null;
    }

    @Override
    public void initListener() {
        // Each callback stores the chosen value, shows its label in topLabel, reloads from page 1,
        // and refreshes the matching row of the fixed tabHeader so both headers show the same
        // choice.
        headerView.setOnClickTag(new NovelTabHeaderView.OnClickTag() {
            @Override
            public void clickTopView(int position, String value) {
                payType = position;
                topLabel.setText(value);
                reloadList();
                tabHeader.notifyDataSetChanged1();
            }

            @Override
            public void clickMView(int position, String value) {
                status =position;
                topLabel.setText(value);
                tabHeader.notifyDataSetChanged2();
                reloadList();
            }

            @Override
            public void clickDownView(int position, String value) {
                sort = position;
                topLabel.setText(value);
                tabHeader.notifyDataSetChanged3();
                reloadList();
            }
        });

        // Mirror of the listener above: choices made in the fixed header reload the list and
        // refresh the matching row of the in-list header.
        tabHeader.setOnClickTag(new NovelTabHeaderView.OnClickTag() {
            @Override
            public void clickTopView(int position, String value) {
                payType = position;
                topLabel.setText(value);
                reloadList();
                headerView.notifyDataSetChanged1();
            }

            @Override
            public void clickMView(int position, String value) {
                status =position;
                topLabel.setText(value);
                reloadList();
                headerView.notifyDataSetChanged2();
            }

            @Override
            public void clickDownView(int position, String value) {
                sort = position;
                topLabel.setText(value);
                reloadList();
                headerView.notifyDataSetChanged3();
            }
        });

        // Shows the fixed header and scrolls it to the in-list header's offset so the two line up.
        topLabel.setOnClickListener(v -> {
            tabHeader.setVisibility(View.VISIBLE);
            tabHeader.scrollTo(headerView.getTotalDy());
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Subtracting dy makes downward scrolling push scrollDy negative; at a density of
                // 2, dp2px(104) is 208 px, so the label appears once the list has moved at least
                // 208 px down since the last reload.
                scrollDy-=dy;
                if(scrollDy<=-DensityUtils.dp2px(104.0F)){
                    topLabel.setVisibility(View.VISIBLE);
                } else{
                    topLabel.setVisibility(View.GONE);
                }

                // Any scroll hides the fixed header again and copies its offset back to the
                // in-list header, keeping the two in step.
                if(tabHeader.getVisibility()==View.VISIBLE) {
                    tabHeader.setVisibility(View.GONE);
                    headerView.scrollTo(tabHeader.getTotalDy());
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });

        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // Page 1 here means no reply has succeeded yet, so load-more only finishes its
                // animation instead of requesting a page whose earlier pages were never loaded.
                if (page != 1) {
                    getData();
                } else {
                    refreshLayout.loadMoreComplete();
                }
            }

            @Override
            public void onRefreshing() {
                // Pull-to-refresh restarts at the first page; getData then clears the list and
                // swaps in a new response handler.
                page = 1;
                getData();
            }
        });

        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Opens the book's detail page, then logs a click event carrying the novel id and this
            // page's resourceId.
            NovelDetailChildBean bean= (NovelDetailChildBean) adapter.getData().get(position);
            Navigator.navigateToBookDetailActivity(this,bean.getId());
            WKParams wkParams=new WKParams(onPageName()).setNovel_id(String.valueOf(bean.getId())).setResource_id(resourceId);
            StatisticalUtils.eventValueCount(StatisticalUtils.itemClickEventId(onPageName()),wkParams);
        });
    }

    @Override
    public void initData() {
        getData();
    }

    public void setHeaderData(NovelFilterFreeBean filterBean) {
        // Filter rows are built only on the first reply that reaches here; later first-page
        // replies keep the existing lists so the user's selections stay.
        if(categoryFilters==null){
            // Tag and category pages already fix the category through id, so their top row is pay
            // filters; free and finished pages use the server's category list instead.
            if(TYPE_CATEGORY==type ||TYPE_TAG==type){
                categoryFilters=createPayFilters();
                statusFilters=createStatusFilters();
            } else if(TYPE_FREE==type){
                addAllCategory(filterBean);
                statusFilters=createStatusFilters();
            } else if(TYPE_END==type){
                addAllCategory(filterBean);
                // In finished mode the middle row is pay filters, matching initToolbar's status
                // default of -1, which is the id of the pay row's first entry.
                statusFilters=createPayFilters();
            }
            sortFilters=createSortFilters();
            checkedTags.clear();
            tabHeader.setData(categoryFilters,  statusFilters,  sortFilters,  checkedTags);
            headerView.setData(categoryFilters,  statusFilters,  sortFilters,  checkedTags);
        }

    }

    //分类添加全部
    public final void addAllCategory(NovelFilterFreeBean filterBean){
        // The list comes straight from the reply, and an entry with id 0, pre-checked, is inserted
        // in front of it, so the server's first category moves to index 1.
        categoryFilters = filterBean.getData().getCate_list();
        CategoryFilterBean bean=new CategoryFilterBean();
        bean.setChecked(true);
        bean.setId(0);
        bean.setName("全部");
        categoryFilters.add(0,bean);
    }


    /**
     * Ids -1, 0 and 1, with the -1 entry checked first; -1 is the default payType that initToolbar
     * sets for tag and category pages.
     */
    public final ArrayList<CategoryFilterBean> createPayFilters(){
        ArrayList<CategoryFilterBean> beans=new ArrayList<>();
        CategoryFilterBean bean=new CategoryFilterBean();
        bean.setId(-1);
        bean.setChecked(true);
        bean.setName("全部");
        beans.add(bean);
        CategoryFilterBean bean1=new CategoryFilterBean();
        bean1.setId(0);
        bean1.setChecked(false);
        bean1.setName("免费");
        beans.add(bean1);
        CategoryFilterBean bean2=new CategoryFilterBean();
        bean2.setId(1);
        bean2.setChecked(false);
        bean2.setName("付费");
        beans.add(bean2);
        return beans;
    }

    /**
     * Ids 0, 2 and 3, with 0 checked first, matching the default status of 0.
     */
    public final ArrayList<CategoryFilterBean> createStatusFilters(){
        ArrayList<CategoryFilterBean> beans=new ArrayList<>();
        CategoryFilterBean bean=new CategoryFilterBean();
        bean.setId(0);
        bean.setChecked(true);
        bean.setName("全部");
        beans.add(bean);
        CategoryFilterBean bean1=new CategoryFilterBean();
        bean1.setId(2);
        bean1.setChecked(false);
        bean1.setName("连载中");
        beans.add(bean1);
        CategoryFilterBean bean2=new CategoryFilterBean();
        bean2.setId(3);
        bean2.setChecked(false);
        bean2.setName("完结");
        beans.add(bean2);
        return beans;
    }

    /**
     * Ids 1 and 2, with 1 checked first, matching the field's start value sort = 1.
     */
    public final ArrayList<CategoryFilterBean> createSortFilters(){
        ArrayList<CategoryFilterBean> beans=new ArrayList<>();
        CategoryFilterBean bean=new CategoryFilterBean();
        bean.setId(1);
        bean.setChecked(true);
        bean.setName("热门作品");
        beans.add(bean);
        CategoryFilterBean bean1=new CategoryFilterBean();
        bean1.setId(2);
        bean1.setChecked(false);
        bean1.setName("最新上架");
        beans.add(bean1);
        return beans;
    }

    public final void initToolbar() {
        toolbar = (SecondaryPageTitleView) findViewById(R.id.toolbar);
        // Defaults match the first entry of each mode's rows: for example, tag mode starts with
        // payType -1 and status 0, the ids of the pre-checked pay and status entries.
        if(type==TYPE_FREE){
            payType=0;
            status=0;
            toolbar.setTitle("免费小说");
        }else if(type==TYPE_END){
            payType=0;
            status=-1;
            toolbar.setTitle("完结小说");
        } else{
            payType=-1;
            status=0;
            toolbar.setTitle(title);
        }
        // The title view's click listener closes the activity.
        toolbar.setOnClickListener(new SecondaryPageTitleView.SOnClickListener()  {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    public String onPageName() {
        return pageName;
    }

    /**
     * Unknown types leave page name, event ids and resourceId unchanged but still turn both event
     * flags on.
     */
    public final void initPageByType(int type) {
        if (type == TYPE_FREE) {
            pageName = "novel_list1001";
            openEventId = "wxc_novel_list1001_open";
            showEventId = "wxc_novel_list1001_show";
            resourceId="1030010";
        } else if (type == TYPE_END) {
            pageName = "novel_list1004";
            openEventId = "wxc_novel_list1004_open";
            showEventId = "wxc_novel_list1004_show";
            resourceId="1030012";
        } else if (type == TYPE_CATEGORY) {
            pageName = "novel_list1003";
            openEventId = "wxc_novel_list1003_open";
            showEventId = "wxc_novel_list1003_show";
            resourceId="1030011";
        } else if (type == TYPE_TAG) {
            pageName = "novel_list1005";
            openEventId = "wxc_novel_list1005_open";
            showEventId = "wxc_novel_list1005_show";
            resourceId="1030013";
        }
        isEventOpen = true;
        isEventShow = true;
    }

    @Override
    public void reload() {
        getData();
    }

    /**
     * Resetting scrollDy along with scrolling to the top keeps the topLabel threshold measured
     * from the new list's start.
     */
    public final void reloadList() {
        page = 1;
        scrollDy=0;
        recyclerView.scrollToPosition(0);
        getData();
    }

    public void getData() {
        if (page == 1) {
            // A new handler makes any reply still pending for the old handler fail the identity
            // check in onResponse.
            responseHandler = new ResponseHandler();
            adapter.setNewData(null);
            // Re-enables load-more, which a short or final page earlier switched to NONE, and
            // removes leftover no-more or no-data footers.
            refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
            if (adapter.getFooterLayoutCount() > 0) {
                adapter.removeAllFooterView();
            }
        }
        ApiParams params = new ApiParams();
        // Each mode uses its own action and key names; tag and category pages also send id so the
        // list stays within that tag or category.
        if (TYPE_FREE == type) {
            params.with(Constants.RequestAction.novelFilterFree());
            params.with("cate_id", payType);
            params.with("status", status);
        } else if (TYPE_TAG == type) {
            params.with(Constants.RequestAction.novelFilterTag());
            params.with("tag_id", id);
            params.with("pay_type", payType);
            params.with("status", status);
        } else if (TYPE_CATEGORY == type) {
            params.with(Constants.RequestAction.novelFilterCateList());
            params.with("cate_id", id);
            params.with("pay_type", payType);
            params.with("status", status);
        } else if (TYPE_END == type) {
            // In finished mode the top-row value in payType is sent as cate_id, and the middle-row
            // value in status, which holds a pay choice there, is sent as pay_type.
            params.with(Constants.RequestAction.novelFilterEnd());
            params.with("cate_id", payType);
            params.with("pay_type", status);
        }
        // Sort, page and limit go with every mode; limit stays at 20 pages.
        params.with("sort", sort);
        params.withPage(page);
        params.withLimit(limit);
        ServiceProvider.postAsyn(this, responseHandler, params, NovelFilterFreeBean.class, this);
    }

    /**
     * Used for tag and category pages, whose toolbar shows the given title.
     */
    public static void startActivity(Context context, int type,int id,String title) {
        Intent intent = new Intent(context, NovelTagActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("ID", id);
        intent.putExtra("TITLE", title);
        context.startActivity(intent);
    }

    /**
     * Without ID and TITLE, id stays 0 and title is null; the free and finished pages set fixed
     * toolbar titles, so they do not need either.
     */
    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, NovelTagActivity.class);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }

    /**
     * Handles replies for getData; each instance belongs to one run of paging that starts at page
     * 1.
     */
    public class ResponseHandler implements IDataResponse {

        @Override
        public void onResponse(BaseData baseData) {
            // After onDestroy the views are gone, so late replies are discarded before any view is
            // touched.
            if(refreshLayout==null){
                return;
            }
            // Replies to requests sent before the latest first-page request are dropped.
            if (this != responseHandler) {
                return;
            }
            // Both spinners stop and the error area is cleared before the reply is judged, so a
            // successful reply hides an earlier failure view.
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();
            errorView.removeAllViews();
            errorView.setVisibility(View.GONE);
            if (DataRequestTool.noError(NovelTagActivity.this, baseData, false)) {
                if (baseData.getData() instanceof NovelFilterFreeBean) {
                    NovelFilterFreeBean bean = (NovelFilterFreeBean) baseData.getData();
                    List<NovelDetailChildBean> childBeans = bean.getData().getNovel();
                    // The first page builds the filter rows, adds the in-list header if it is not
                    // already there, and replaces the list; later pages append.
                    if (page == 1) {
                        setHeaderData(bean);
                        if(adapter.getHeaderLayoutCount()==0){
                            adapter.addHeaderView(headerView);
                        }
                        adapter.setNewData(childBeans);
                    } else {
                        adapter.addData(childBeans);
                    }
                    // Fewer than 10 items is treated as the last page even though 20 are
                    // requested: for example, a page of 7 adds the no-more footer and turns
                    // load-more off.
                    if (childBeans.size() < 10) {
                        if (adapter.getFooterLayoutCount() == 0) {
                            adapter.addFooterView(noMoreData);
                        }
                        refreshLayout.setLoadMoreModel(LoadModel.NONE);
                    }
                    // Only a successful reply of the expected bean type advances the page.
                    page++;
                }
            } else if (baseData.getCode() == 12002){
                // For code 12002 on the first page, the filter rows are built from the reply's
                // data parsed as JSON if it is not empty, and the no-data footer is shown only
                // when the list is empty and has no footer yet.
                if (page == 1) {
                    if(baseData.getData()!=null&&(!TextUtils.isEmpty(baseData.getData().toString()))){
                        Gson gson=new Gson();
                        NovelFilterFreeBean bean = gson.fromJson(baseData.getData().toString(), NovelFilterFreeBean.class);
                        setHeaderData(bean);
                    }
                    if (adapter.getData().size() == 0 && adapter.getFooterLayoutCount() == 0) {
                        adapter.addFooterView(noDateView);
                    }
                }
            } else if (baseData.getCode() == 12004) {
                // For code 12004, on any page, the no-more footer is added once and load-more is
                // switched off.
                if (adapter.getFooterLayoutCount() == 0) {
                    adapter.addFooterView(noMoreData);
                }
                refreshLayout.setLoadMoreModel(LoadModel.NONE);
            } else if (adapter.getData().size() == 0) {
                errorView.addView(failedView);
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }
}
