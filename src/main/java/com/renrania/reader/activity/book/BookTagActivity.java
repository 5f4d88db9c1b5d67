/*
 * Shows a paged, filterable list of novels for one of three list kinds (free, tag, category) and
 * opens a book's detail page when an item is tapped. The same filter layout is inflated twice:
 * once as the list's header, and once in a panel pinned above the list that opens from a label
 * shown after scrolling down. Both panels write the shared selection fields, and each change
 * re-checks the other panel's controls and restarts the query at page one. getData builds the
 * request from those fields and pageNumber. BookTagResponseHandler then replaces or appends the
 * results and loads the category chips once, from the first page.
 */
package com.renrania.reader.activity.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.adapter.book.BookTagAdapter;
import com.renrania.reader.adapter.book.BookTagItemAdapter;
import com.renrania.reader.adapter.book.BookTagItemDecoration;
import com.renrania.reader.bean.book.NovelCategory;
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
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;

import java.util.ArrayList;
import java.util.List;

public class BookTagActivity extends BaseActivity {

    /**
     * Handler for the current query; getData replaces it on each page-one request so that
     * responses to older queries can be told apart.
     */
    private BookTagResponseHandler responseHandler;
    private RadioGroup topStatusGroup;
    //下面就都是头布局了
    private View headerView;//下拉筛选框布局
    private RecyclerView headerRecyclerView;
    private RadioGroup headerStatusGroup;
    private RadioGroup headerSortGroup;

    private TextView topLabel;
    private LinearLayout errorView;
    private LinearLayout topLabelHeader;
    /**
     * One of TYPE_FREE, TYPE_TAG or TYPE_CATEGORY, read from the TYPE extra; for any other value
     * getData adds none of the three action parameters.
     */
    private int listType;
    public static final int TYPE_FREE = 1;
    public static final int TYPE_TAG = 2;
    public static final int TYPE_CATEGORY = 3;
    /**
     * The ID extra; sent as tag_id for tag lists and as cate_id for category lists, and unused for
     * free lists.
     */
    private int tagId = 0;
    /**
     * Id of the selected category chip: sent as cate_id for free lists and as pay_type otherwise.
     * initToolbar sets it to -1 for non-free lists, matching the default 全部 chip, while free lists
     * keep 0, matching the 全部 chip added to the server list.
     */
    private int categoryId = 0;
    /**
     * Request status value mapped from statusIndex: 0, 2 or 3 for index 0, 1 or 2.
     */
    private int statusFilter = 0;
    /**
     * Request sort value: 1 for the first sort button, 2 for the second.
     */
    private int sortType = 1;
    /**
     * Next page to request; 1 means a fresh query, and it only rises after a successful page
     * arrives.
     */
    private int pageNumber = 1;
    private int pageLimit = 20;

    private BookTagItemAdapter headerCategoryAdapter;
    private BookTagItemAdapter topCategoryAdapter;

    private String listTitle;
    private List<NovelCategory> categories;
    /**
     * Selection indices shared by both filter panels, so either panel can be redrawn to match the
     * other.
     */
    private int selectedCategoryIndex = 0;
    private int statusIndex = 0;
    private int sortIndex = 0;

    /**
     * Three parts joined into the pinned label text: category prefix, status prefix, sort name.
     * Example: chip 付费 plus the second status button gives 付费 · 连载中 · followed by the sort label.
     */
    private ArrayList<String> filterLabels = new ArrayList<>();
    private String[] sortLabels;
    private String[] statusLabels = new String[] {"全部", "连载中 · ", "完结 · "};

    private EasyRefreshLayout refreshLayout;
    private RecyclerView contentRecyclerView;

    private LinearLayoutManager contentLayoutManager;
    private BookTagAdapter contentAdapter;

    private View topHeaderView;//置顶时显示的布局
    private RecyclerView topRecyclerView;
    private RadioGroup topSortGroup;
    /**
     * Accumulates the negative of each vertical scroll delta, so it grows more negative as the
     * list scrolls down; each reload resets it to 0.
     */
    private int totalScrollY;
    private SecondaryPageTitleView titleView;

    /**
     * Without ID and TITLE the activity reads tagId 0 and a null title; TYPE_FREE does not need
     * them because its title is a fixed string.
     */
    public static void startActivity(Context context, int type){
        Intent intent = new Intent(context, BookTagActivity.class);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, int type, int id, String title){
        Intent intent = new Intent(context, BookTagActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("ID", id);
        intent.putExtra("TITLE", title);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_tag);
        // Order matters: init reads the extras, initToolbar then adjusts categoryId by listType,
        // and initData needs the views and handler already in place.
        init();
        initView();
        initToolbar();
        initListener();
        initData();
    }

    private void initToolbar() {
        titleView = (SecondaryPageTitleView) findViewById(R.id.toolbar);
        if (listType == TYPE_FREE) {
            titleView.setTitle("免费小说");
        } else {
            categoryId = -1;
            titleView.setTitle(listTitle);
        }
        titleView.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void init() {
        sortLabels = new String[] {getString(R.string.novel_tag_hot), getString(R.string.novel_tag_new)};
        listType = getIntent().getIntExtra("TYPE", 0);
        tagId = getIntent().getIntExtra("ID", 0);
        listTitle = getIntent().getStringExtra("TITLE");
        // Slots for the category and status prefixes, which start empty; the sort part starts as
        // 热门作品 until a sort button is chosen.
        filterLabels.add("");
        filterLabels.add("");
        filterLabels.add("热门作品");
        responseHandler = new BookTagResponseHandler();
    }

    @Override
    public void initData() {
        getData();
    }

    @Override
    public void initView() {
        contentLayoutManager = new LinearLayoutManager(this);
        contentAdapter = new BookTagAdapter();
        contentRecyclerView = (RecyclerView) findViewById(R.id.book_tag_rlv);
        refreshLayout = (EasyRefreshLayout) findViewById(R.id.book_tag_refresh);
        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(this));
        refreshLayout.setRefreshHeadView(new SimpleRefreshHeaderView(this));
        contentRecyclerView.setLayoutManager(contentLayoutManager);
        contentRecyclerView.setAdapter(contentAdapter);
        initHeaderView();
        initTopHeaderView();
        topLabel = (TextView) findViewById(R.id.book_tag_top_label);
        topLabelHeader = (LinearLayout) findViewById(R.id.book_tag_top_label_header);
        // The pinned panel lives inside topLabelHeader and stays hidden until topLabel is tapped.
        topLabelHeader.addView(topHeaderView);
        errorView = (LinearLayout) findViewById(R.id.view_error);
    }

    @Override
    public void initListener() {
        topLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topLabelHeader.setVisibility(View.VISIBLE);
            }
        });
        contentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: scrolling down by 50px and then 70px gives -120. The label shows once
                // this value reaches minus 104dp converted to pixels.
                totalScrollY = totalScrollY - dy;
                Log.e("totalDy", "" + totalScrollY);
                if (totalScrollY <= -DensityUtils.dp2px(104.0F)) {
                    topLabel.setVisibility(View.VISIBLE);
                } else {
                    topLabel.setVisibility(View.GONE);
                }
                // Any scroll closes the pinned panel.
                topLabelHeader.setVisibility(View.GONE);
            }
        });
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // pageNumber still at 1 means no first page has arrived yet, so loading more would
                // only repeat it; the spinner is stopped instead.
                if (pageNumber != 1) {
                    getData();
                } else {
                    refreshLayout.loadMoreComplete();
                }
            }

            @Override
            public void onRefreshing() {
                // Restarting at page 1 also makes getData clear the list and swap the response
                // handler.
                pageNumber = 1;
                getData();
            }
        });
        contentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Position i indexes the adapter's data list, whose items are cast to
                // NovelDetailChildBean.
                NovelDetailChildBean childBean = (NovelDetailChildBean) baseQuickAdapter.getData().get(i);
                Navigator.navigateToBookDetailActivity(BookTagActivity.this, childBean.getId());
            }
        });

    }

    /**
     * Redraws the list-header panel to match the shared indices after a change in the pinned
     * panel, then reloads. Listeners are detached first because RadioGroup.check fires
     * onCheckedChanged, which would call resetTopFilters and bounce between the two panels.
     * bindFilterGroups reattaches them afterwards.
     */
    private void resetHeaderFilters() {
        headerRecyclerView.scrollToPosition(selectedCategoryIndex);
        headerStatusGroup.setOnCheckedChangeListener(null);
        headerSortGroup.setOnCheckedChangeListener(null);
        switch (statusIndex) {
            case 0:
                headerStatusGroup.check(R.id.item_book_tag_rg2_rb1);
                break;
            case 1:
                headerStatusGroup.check(R.id.item_book_tag_rg2_rb2);
                break;
            case 2:
                headerStatusGroup.check(R.id.item_book_tag_rg2_rb3);
                break;
        }
        switch (sortIndex) {
            case 0:
                headerSortGroup.check(R.id.item_book_tag_rg3_rb1);
                break;
            case 1:
                headerSortGroup.check(R.id.item_book_tag_rg3_rb2);
                break;
        }

        bindFilterGroups(headerStatusGroup, headerSortGroup);
        reloadData();
    }

    /**
     * Mirror of resetHeaderFilters for the pinned panel, called after a change in the list-header
     * panel.
     */
    private void resetTopFilters() {
        topRecyclerView.scrollToPosition(selectedCategoryIndex);
        topStatusGroup.setOnCheckedChangeListener(null);
        topSortGroup.setOnCheckedChangeListener(null);
        switch (statusIndex) {
            case 0:
                topStatusGroup.check(R.id.item_book_tag_rg2_rb1);
                break;
            case 1:
                topStatusGroup.check(R.id.item_book_tag_rg2_rb2);
                break;
            case 2:
                topStatusGroup.check(R.id.item_book_tag_rg2_rb3);
                break;
        }
        switch (sortIndex) {
            case 0:
                topSortGroup.check(R.id.item_book_tag_rg3_rb1);
                break;
            case 1:
                topSortGroup.check(R.id.item_book_tag_rg3_rb2);
                break;
        }

        bindFilterGroups(topStatusGroup, topSortGroup);
        reloadData();
    }

    /**
     * Starts a fresh query: back to page 1 and the top of the list, pinned panel closed, label
     * text rebuilt. Both chip adapters are redrawn because they share the categories list whose
     * checked flags changed.
     */
    private void reloadData() {
        pageNumber = 1;
        totalScrollY = 0;
        contentRecyclerView.scrollToPosition(0);
        topLabelHeader.setVisibility(View.GONE);
        topLabel.setText(filterLabels.get(0) + filterLabels.get(1) + filterLabels.get(2));
        headerCategoryAdapter.notifyDataSetChanged();
        topCategoryAdapter.notifyDataSetChanged();
        getData();
    }

    private void initHeaderView() {
        // Inflated against the list's parent but not attached; onCategoriesLoaded adds it as the
        // list header.
        headerView = getLayoutInflater().inflate(R.layout.item_book_tag_header, (ViewGroup)contentRecyclerView.getParent(), false);
        headerRecyclerView = (RecyclerView) headerView.findViewById(R.id.item_book_tag_rlv);
        headerStatusGroup = (RadioGroup) headerView.findViewById(R.id.item_book_tag_rg2);
        headerSortGroup = (RadioGroup) headerView.findViewById(R.id.item_book_tag_rg3);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headerRecyclerView.setLayoutManager(layoutManager);
        headerCategoryAdapter = new BookTagItemAdapter();
        headerRecyclerView.setAdapter(headerCategoryAdapter);
        headerRecyclerView.addItemDecoration(new BookTagItemDecoration(DensityUtils.dp2px(8)));
        bindFilterGroups(headerStatusGroup, headerSortGroup);
        headerCategoryAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // true means the tapped chip was already selected, so nothing reloads.
                if(clickHeaderItem(i)) return;
                resetTopFilters();
            }
        });
    }

    /**
     * Applies chip i to the shared selection and returns false, or returns true if i is already
     * selected. Index 0 is the 全部 chip, whose label prefix is empty; any other chip adds its name
     * plus a separator. The chips are only populated from categories in onCategoriesLoaded.
     */
    public boolean clickHeaderItem(int i){
        if (selectedCategoryIndex == i) {
            return true;
        }
        selectedCategoryIndex = i;
        for (NovelCategory category : categories) {
            category.setChecked(false);
        }
        categories.get(i).setChecked(true);
        categoryId = categories.get(i).getId();
        if (i == 0) {
            filterLabels.set(0, "");
        } else {
            filterLabels.set(0, categories.get(i).getName() + " · ");
        }
        return false;
    }

    private void initTopHeaderView() {
        // Same layout as headerView, so the same view ids are looked up inside each inflated copy.
        topHeaderView = getLayoutInflater().inflate(R.layout.item_book_tag_header, (ViewGroup)contentRecyclerView.getParent(), false);
        topRecyclerView = (RecyclerView) topHeaderView.findViewById(R.id.item_book_tag_rlv);
        topStatusGroup = (RadioGroup) topHeaderView.findViewById(R.id.item_book_tag_rg2);
        topSortGroup = (RadioGroup) topHeaderView.findViewById(R.id.item_book_tag_rg3);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topRecyclerView.setLayoutManager(layoutManager);
        topCategoryAdapter = new BookTagItemAdapter();
        topRecyclerView.setAdapter(topCategoryAdapter);
        topRecyclerView.addItemDecoration(new BookTagItemDecoration(DensityUtils.dp2px(8)));
        bindFilterGroups(topStatusGroup, topSortGroup);
        topCategoryAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if(clickHeaderItem(i)) return;
                 resetHeaderFilters();
            }
        });
    }

    /**
     * Installs the status and sort listeners on one panel's pair of groups. Each listener updates
     * the shared index, the label part and the request value, then resyncs the other panel, which
     * in turn reloads. The identity checks decide which panel is the other one.
     */
    private void bindFilterGroups(final RadioGroup statusGroup, final RadioGroup sortGroup) {
        statusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.item_book_tag_rg2_rb1:
                        statusIndex = 0;
                        filterLabels.set(1, "");
                        statusFilter = 0;
                        break;
                    case R.id.item_book_tag_rg2_rb2:
                        statusIndex = 1;
                        // statusLabels[1] is 连载中 · , used as the label's status prefix.
                        filterLabels.set(1, statusLabels[statusIndex]);
                        statusFilter = 2;
                        break;
                    case R.id.item_book_tag_rg2_rb3:
                        statusIndex = 2;
                        filterLabels.set(1, statusLabels[statusIndex]);
                        statusFilter = 3;
                        break;
                }
                if (statusGroup == headerStatusGroup) {
                    resetTopFilters();
                } else if (statusGroup == topStatusGroup) {
                    resetHeaderFilters();
                }
            }
        });

        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.item_book_tag_rg3_rb1:
                        sortIndex = 0;
                        filterLabels.set(2, sortLabels[sortIndex]);
                        sortType = 1;
                        break;
                    case R.id.item_book_tag_rg3_rb2:
                        sortIndex = 1;
                        filterLabels.set(2, sortLabels[sortIndex]);
                        sortType = 2;
                        break;
                }
                // The status group passed in identifies the panel, because both groups of a panel
                // are always bound together.
                if (statusGroup == headerStatusGroup) {
                    resetTopFilters();
                } else if (statusGroup == topStatusGroup) {
                    resetHeaderFilters();
                }
            }
        });
    }

    private void bindCategoryAdapter(final BookTagItemAdapter adapter) {
        headerCategoryAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                for (NovelCategory category : categories) {
                    category.setChecked(false);
                }
                categories.get(i).setChecked(true);
                categoryId = categories.get(i).getId();
                if (i == 0) {
                    filterLabels.set(0, "");
                } else {
                    filterLabels.set(0, categories.get(i).getName() + " · ");
                }
                if (headerCategoryAdapter.equals(adapter)) {
                    resetTopFilters();
                } else if (topCategoryAdapter.equals(adapter)) {
                    resetHeaderFilters();
                }
            }
        });
    }

    /**
     * Fixed chips for tag and category lists; ids -1, 0 and 1 are sent as pay_type, and the first
     * chip (全部) starts checked.
     */
    private ArrayList<NovelCategory> createDefaultCategories() {
        ArrayList<NovelCategory> contents = new ArrayList<>();
        NovelCategory all = new NovelCategory();
        all.setId(-1);
        all.setChecked(true);
        all.setName("全部");
        contents.add(all);
        NovelCategory free = new NovelCategory();
        free.setId(0);
        free.setChecked(false);
        free.setName("免费");
        contents.add(free);
        NovelCategory charge = new NovelCategory();
        charge.setId(1);
        charge.setChecked(false);
        charge.setName("付费");
        contents.add(charge);
        return contents;
    }

    /**
     * Handles the page requests of one query. pageNumber tells a first page from an appended page.
     */
    class BookTagResponseHandler implements IDataResponse {

        private BookTagResponseHandler() {}

        @Override
        public void onResponse(BaseData data) {
            // refreshLayout is null only after onDestroy, so a response that arrives after the
            // activity is gone does nothing.
            if (refreshLayout == null) {
                return;
            }
            // A response for an earlier query is dropped; a new first page uses a new handler.
            if (this != responseHandler) {
                return;
            }
            // Both spinners are stopped and any earlier error view is cleared before the result is
            // examined.
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();
            errorView.removeAllViews();
            errorView.setVisibility(View.GONE);
            if (DataRequestTool.noError(BookTagActivity.this, data, false)) {
                // A successful response whose payload is not a NovelFilterFreeBean changes nothing
                // else, and pageNumber stays put.
                if(data.getData() instanceof NovelFilterFreeBean) {
                    NovelFilterFreeBean response = (NovelFilterFreeBean) data.getData();
                    List<NovelDetailChildBean> novels = response.getData().getNovel();
                    // The first page replaces the list; any later page appends to it.
                    if (pageNumber == 1) {
                        onCategoriesLoaded(response);
                        contentAdapter.setNewData(novels);
                    } else {
                        contentAdapter.addData(novels);
                    }
                    // A page with fewer than 10 novels is treated as the last: a footer is added
                    // once and load-more is turned off. Example: with pageLimit 20, a page of 8
                    // ends paging but a page of 15 does not.
                    if (novels.size() < 10) {
                        if (contentAdapter.getFooterLayoutCount() == 0) {
                            contentAdapter.addFooterView(noMoreData);
                        }
                        refreshLayout.setLoadMoreModel(LoadModel.NONE);
                    }
                    // Advanced only on success, so onLoadMore after a failure requests the same
                    // page again.
                    pageNumber ++;
                }
            } else {
                // Code 12002 on the first page: a non-empty payload is parsed from its string form
                // into NovelFilterFreeBean so the chips can still load, and an empty-state footer
                // is added if the list is empty.
                if (data.getCode() == 12002) {
                    if (pageNumber == 1) {
                        if(data.getData()!=null && !TextUtils.isEmpty(data.getData().toString())) {
                            NovelFilterFreeBean response = new Gson().fromJson(data.getData().toString(), NovelFilterFreeBean.class);
                            onCategoriesLoaded(response);
                        }
                        if (contentAdapter.getData().size() == 0 && contentAdapter.getFooterLayoutCount() == 0) {
                            contentAdapter.addFooterView(noDateView);
                        }
                    }
                } else if (data.getCode() == 12004) {
                    if (contentAdapter.getFooterLayoutCount() == 0) {
                        contentAdapter.addFooterView(noMoreData);
                    }
                    refreshLayout.setLoadMoreModel(LoadModel.NONE);
                } else {
                    // Other failures show the error view only when nothing is listed; after a
                    // failed later page the loaded items stay.
                    if (contentAdapter.getData().size() == 0) {
                        errorView.addView(noNet);
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    /**
     * Requests pageNumber with the current filters. A page-one request first installs a new
     * handler and clears the list, footers and load mode. Any responses still in flight for the
     * previous query then fail the identity check in onResponse.
     */
    public void getData(){
        if (pageNumber == 1) {
            responseHandler = new BookTagResponseHandler();
            contentAdapter.setNewData(null);
            //重置加载模式
            refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL,2);
            if (contentAdapter.getFooterLayoutCount() > 0) {
                contentAdapter.removeAllFooterView();
            }
        }
        ApiParams params = new ApiParams();
        // categoryId goes out as cate_id for free lists and as pay_type otherwise; for the other
        // two kinds, tagId supplies the tag or category id.
        if (TYPE_FREE == listType) {
            params.with(Constants.RequestAction.novelFilterFree());
            params.with("cate_id", categoryId);
        } else if (TYPE_TAG == listType) {
            params.with(Constants.RequestAction.novelFilterTag());
            params.with("tag_id", tagId);
            params.with("pay_type", categoryId);
        } else if (TYPE_CATEGORY == listType) {
            params.with(Constants.RequestAction.novelFilterCateList());
            params.with("cate_id", tagId);
            params.with("pay_type", categoryId);
        }
        params.with("status", statusFilter);
        params.with("sort", sortType);
        params.withPage(pageNumber);
        params.withLimit(pageLimit);

        // The call is asynchronous, and its result reaches responseHandler.onResponse.
        ServiceProvider.postAsyn(this, responseHandler, params, NovelFilterFreeBean.class, BookTagActivity.this);
    }

    /**
     * Fills the chips from the first loaded page only; later reloads keep the existing chips and
     * selection. Free lists take the server's category list with a checked 全部 chip of id 0
     * inserted at index 0. Other kinds use the fixed pay-type chips and ignore the response. Both
     * adapters get the same list object, so checked flags set in clickHeaderItem show in both
     * panels.
     */
    private void onCategoriesLoaded(NovelFilterFreeBean response) {
        if (categories == null) {
            if (TYPE_FREE == listType) {
                categories = response.getData().getCate_list();
                NovelCategory cate = new NovelCategory();
                cate.setChecked(true);
                cate.setId(0);
                cate.setName("全部");
                categories.add(0, cate);
            } else {
                this.categories = createDefaultCategories();
            }
            headerCategoryAdapter.setNewData(categories);
            topCategoryAdapter.setNewData(categories);
            // The guard keeps the filter header from being added twice.
            if (contentAdapter.getHeaderLayoutCount() == 0) {
                contentAdapter.addHeaderView(headerView);
            }
        }
    }

    @Override
    public String onPageName() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling refreshLayout below lets onResponse recognise that the activity is gone.
        contentRecyclerView.setAdapter(null);
        contentRecyclerView.setLayoutManager(null);
        headerCategoryAdapter = null;
        contentAdapter = null;
        topCategoryAdapter = null;
        contentRecyclerView = null;
        refreshLayout = null;
    }

}
