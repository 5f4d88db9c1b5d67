/*
 * Shows a paged, filterable list of finished novels from the server, with category, pay-type and
 * sort filters. The same filter header is inflated twice: one copy scrolls as the list's header
 * view, and the other sits in an overlay that opens from a summary label once the list has
 * scrolled past the header. Both copies share the selected indices and request fields. A change in
 * either copy updates that shared state, re-checks the other copy and reloads from page one
 * through refreshList and getData. Each request gets a fresh FilterResponseCallback, and only the
 * latest one may change the screen.
 */
package com.renrania.reader.activity.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;

import java.util.ArrayList;
import java.util.List;

public class NovelEndActivity extends BaseActivity {

    private EasyRefreshLayout refreshLayout;
    private RecyclerView tagRecyclerView;
    private BookTagItemAdapter headerAdapter;
    private BookTagItemAdapter topHeaderAdapter;
    private BookTagAdapter bookAdapter;

    /**
     * Sent as cate_id. The default 0 equals the id of the entry applyFilterData puts at position
     * 0, so the default agrees with the first category being checked.
     */
    private int cateId = 0;
    /**
     * Sent as pay_type: -1 for the first pay button, 0 for the second and 1 for the third, as
     * bindFilterGroups sets it.
     */
    private int payType = -1;
    /**
     * Sent as sort: 1 for the first sort button and 2 for the second. The default 1 agrees with
     * selectedSortIndex 0.
     */
    private int sortType = 1;
    /**
     * Next page to request, starting at 1. It rises only after a successful reply, so it stays 1
     * until the first page has arrived, which onLoadMore relies on.
     */
    private int page = 1;
    private int pageLimit = 20;

    /**
     * Selections shared by both header copies. The reset methods read them to check the matching
     * buttons in the copy the user did not touch.
     */
    private int selectedCategoryIndex = 0;
    private int selectedPayIndex = 0;
    private int selectedSortIndex = 0;
    /**
     * Summary label parts for category, pay type and sort, joined in refreshList. Parts 0 and 1
     * are empty for the first choice of each filter, and part 2 starts as the default sort's text.
     */
    private ArrayList<String> filterLabels = new ArrayList<>();
    private String[] sortLabels;
    /**
     * Indexed by selectedPayIndex. Entry 0 is not read, because the first pay button sets an empty
     * label part instead.
     */
    private String[] payLabels = {"全部", "免费 · ", "付费 · "};

    private RadioGroup headerCategoryGroup, headerSortGroup;
    private RadioGroup topHeaderCategoryGroup, topHeaderSortGroup;

    private TextView topLabel;
    private LinearLayout topLabelHeader;
    private LinearLayoutManager layoutManager;
    private LinearLayout errorContainer;
    private View headerView;
    private View topHeaderView;
    private RecyclerView headerRecyclerView;
    private RecyclerView topHeaderRecyclerView;
    /**
     * Callback of the latest request. onResponse compares itself with this field to drop replies
     * to earlier requests.
     */
    private NovelEndActivity.FilterResponseCallback responseCallback;
    /**
     * Minus the total vertical distance scrolled in the list, in pixels. refreshList sets it to 0
     * while scrolling the list to the top, so the two stay in step.
     */
    private int scrollOffset;
    /**
     * Null until the first page-one reply that carries categories. After that, the same list
     * object backs both header adapters, so a checked flag set here shows in both.
     */
    private List<CategoryFilterBean> categories;

    private SecondaryPageTitleView toolbar;


    /**
     * Starts the screen with no extras, so all filters begin at their defaults.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, NovelEndActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String onPageName() {
        return null;
    }

    /**
     * initView must run before initListener, which attaches to the views it finds. initData runs
     * last, so the first reply finds the adapters in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_tag);
        init();
        initView();
        initToolbar();
        initListener();
        initData();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("完结小说");
        toolbar.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    public void init() {

        // The order follows the sort buttons, so sortLabels[selectedSortIndex] names the current
        // sort.
        sortLabels = new String[]{getString(R.string.novel_tag_hot), getString(R.string.novel_tag_new)};
        filterLabels.add("");
        filterLabels.add("");
        filterLabels.add("热门作品");

        // Gives responseCallback a value before any request. getData replaces it on each call.
        responseCallback = new NovelEndActivity.FilterResponseCallback();
    }

    @Override
    public void initData() {

        getData();
    }

    @Override
    public void initView() {
        layoutManager = new LinearLayoutManager(this);
        bookAdapter = new BookTagAdapter();
        tagRecyclerView = findViewById(R.id.book_tag_rlv);
        refreshLayout = findViewById(R.id.book_tag_refresh);
        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(this));
        refreshLayout.setRefreshHeadView(new SimpleRefreshHeaderView(this));
        tagRecyclerView.setLayoutManager(layoutManager);
        tagRecyclerView.setAdapter(bookAdapter);
        // Both copies are built here, but only the overlay copy is attached now. headerView joins
        // the list in applyFilterData once categories exist.
        initHeader();
        initTopHeader();
        topLabel = findViewById(R.id.book_tag_top_label);
        topLabelHeader = findViewById(R.id.book_tag_top_label_header);
        topLabelHeader.addView(topHeaderView);
        errorContainer = findViewById(R.id.view_error);
    }

    @Override
    public void initListener() {
        // Tapping the summary label opens the overlay copy of the filters above the list.
        topLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topLabelHeader.setVisibility(View.VISIBLE);
            }
        });
        tagRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive while the list moves toward later items, so the offset grows more
                // negative. After 150dp of scrolling it is about -dp2px(150), below -dp2px(104),
                // so the label shows. Scrolling back above 104dp hides it.
                scrollOffset -= dy;
                if (scrollOffset <= -DensityUtils.dp2px(104)) {
                    topLabel.setVisibility(View.VISIBLE);
                } else {
                    topLabel.setVisibility(View.GONE);
                }
                // Any scroll movement closes the overlay, so it stays open only while the list is
                // still.
                topLabelHeader.setVisibility(View.GONE);
            }
        });
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // page is 1 only before a first page has come back, for example right after a
                // refresh. In that case load more is ended at once rather than sending a second
                // page-one request.
                if (page != 1)
                    getData();
                else
                    refreshLayout.loadMoreComplete();
            }

            @Override
            public void onRefreshing() {
                // Restarts from page 1. getData clears the list and its footers before sending.
                page = 1;
                getData();
            }
        });
        bookAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NovelDetailChildBean novelDetailChildBean = (NovelDetailChildBean) adapter.getData().get(position);
                Navigator.navigateToBookDetailActivity(NovelEndActivity.this, novelDetailChildBean.getId());
            }
        });
    }

    /**
     * Brings the in-list copy in line with the shared indices after the overlay copy changed, then
     * reloads.
     */
    private void resetHeaderFilters() {
        headerRecyclerView.scrollToPosition(selectedCategoryIndex);

        // check() fires onCheckedChanged, and that handler would call resetTopHeaderFilters, which
        // would call back here. Detaching first stops that bounce and its extra requests.
        headerCategoryGroup.setOnCheckedChangeListener(null);
        headerSortGroup.setOnCheckedChangeListener(null);

        // Cases follow the selectedPayIndex values set in bindFilterGroups: 0, 1 and 2 for the
        // three pay buttons.
        switch (selectedPayIndex) {
            case 0:
                headerCategoryGroup.check(R.id.item_book_tag_rg2_rb1);
                break;
            case 1:
                headerCategoryGroup.check(R.id.item_book_tag_rg2_rb2);
                break;
            case 2:
                headerCategoryGroup.check(R.id.item_book_tag_rg2_rb3);
                break;
            default:
                break;
        }
        switch (selectedSortIndex) {
            case 0:
                headerSortGroup.check(R.id.item_book_tag_rg3_rb1);
                break;
            case 1:
                headerSortGroup.check(R.id.item_book_tag_rg3_rb2);
                break;
            default:
                break;
        }
        // Puts back the listeners removed above and sets the pay button texts again.
        bindFilterGroups(headerCategoryGroup, headerSortGroup);
        refreshList();
    }

    /**
     * Does the same as resetHeaderFilters for the overlay copy, and runs when the in-list copy
     * changed.
     */
    private void resetTopHeaderFilters() {
        topHeaderRecyclerView.scrollToPosition(selectedCategoryIndex);

        topHeaderCategoryGroup.setOnCheckedChangeListener(null);
        topHeaderSortGroup.setOnCheckedChangeListener(null);

        switch (selectedPayIndex) {
            case 0:
                topHeaderCategoryGroup.check(R.id.item_book_tag_rg2_rb1);
                break;
            case 1:
                topHeaderCategoryGroup.check(R.id.item_book_tag_rg2_rb2);
                break;
            case 2:
                topHeaderCategoryGroup.check(R.id.item_book_tag_rg2_rb3);
                break;
            default:
                break;
        }
        switch (selectedSortIndex) {
            case 0:
                topHeaderSortGroup.check(R.id.item_book_tag_rg3_rb1);
                break;
            case 1:
                topHeaderSortGroup.check(R.id.item_book_tag_rg3_rb2);
                break;
            default:
                break;
        }
        bindFilterGroups(topHeaderCategoryGroup, topHeaderSortGroup);
        refreshList();
    }

    /**
     * Restarts the list for new filters. The list is scrolled to the top and the offset zeroed
     * together, and the overlay is closed.
     */
    private void refreshList() {
        page = 1;
        scrollOffset = 0;
        tagRecyclerView.scrollToPosition(0);
        topLabelHeader.setVisibility(View.GONE);

        // For example, with the category at position 2 named N, the second pay button and sort
        // index 0, the label reads "N · " + payLabels[1] + sortLabels[0]. With all defaults it is
        // just the first sort label.
        topLabel.setText(filterLabels.get(0) + filterLabels.get(1) + filterLabels.get(2));
        // clickHeaderItem changes checked flags in the shared category list, so both strips are
        // redrawn.
        headerAdapter.notifyDataSetChanged();
        topHeaderAdapter.notifyDataSetChanged();
        getData();
    }


    private void initHeader() {
        // Inflated against the list's parent without attaching it, so the layout params fit that
        // parent. The list gets it as a header later.
        headerView = getLayoutInflater().inflate(R.layout.item_book_tag_header, (ViewGroup) tagRecyclerView.getParent(), false);
        headerRecyclerView = headerView.findViewById(R.id.item_book_tag_rlv);
        headerCategoryGroup = headerView.findViewById(R.id.item_book_tag_rg2);
        headerSortGroup = headerView.findViewById(R.id.item_book_tag_rg3);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headerRecyclerView.setLayoutManager(layoutManager);

        headerAdapter = new BookTagItemAdapter();
        headerRecyclerView.setAdapter(headerAdapter);
        headerRecyclerView.addItemDecoration(new BookTagItemDecoration(DensityUtils.dp2px(8)));
        bindFilterGroups(headerCategoryGroup, headerSortGroup);
        headerAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A repeat tap on the selected category changes nothing and sends no request.
                // Otherwise the overlay copy is synced, and refreshList inside that call reloads.
                if (clickHeaderItem(position)) {
                    return;
                }
                resetTopHeaderFilters();
            }
        });
    }

    // Returns true when the clicked category is already selected.
    public boolean clickHeaderItem(int position) {
        if (selectedCategoryIndex == position) {
            return true;
        } else {
            selectedCategoryIndex = position;
        }
        // categories is set here, because the strip only has items after applyFilterData filled
        // it. Clearing all flags first leaves exactly one category checked.
        for (CategoryFilterBean categoryFilterBean : categories) {
            categoryFilterBean.setChecked(false);
        }

        categories.get(position).setChecked(true);

        cateId = categories.get(position).getId();
        // Position 0 is the locally added entry, so it adds nothing to the summary. Tapping
        // position 3 instead sets cateId to that item's id and label part 0 to its name plus " ·
        // ".
        if (position == 0) {
            filterLabels.set(0, "");
        } else {
            filterLabels.set(0, categories.get(position).getName() + " · ");
        }
        return false;
    }


    private void initTopHeader() {
        // A second copy of the same layout, placed in topLabelHeader by initView. Its strip clicks
        // sync the in-list copy.
        topHeaderView = getLayoutInflater().inflate(R.layout.item_book_tag_header, (ViewGroup) tagRecyclerView.getParent(), false);
        topHeaderRecyclerView = topHeaderView.findViewById(R.id.item_book_tag_rlv);
        topHeaderCategoryGroup = topHeaderView.findViewById(R.id.item_book_tag_rg2);
        topHeaderSortGroup = topHeaderView.findViewById(R.id.item_book_tag_rg3);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topHeaderRecyclerView.setLayoutManager(layoutManager);
        topHeaderAdapter = new BookTagItemAdapter();
        topHeaderRecyclerView.setAdapter(topHeaderAdapter);
        topHeaderRecyclerView.addItemDecoration(new BookTagItemDecoration(DensityUtils.dp2px(8)));
        bindFilterGroups(topHeaderCategoryGroup, topHeaderSortGroup);
        topHeaderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (clickHeaderItem(position)) {
                    return;
                }
                resetHeaderFilters();
            }
        });
    }

    /**
     * Sets the pay button texts in code and attaches listeners. Each listener writes the shared
     * index, label part and request field, then syncs the other copy, which also reloads.
     */
    private void bindFilterGroups(RadioGroup categoryGroup, RadioGroup sortGroup) {
        RadioButton tagGroupRb2 = categoryGroup.findViewById(R.id.item_book_tag_rg2_rb2);
        tagGroupRb2.setText("免费");
        RadioButton tagGroupRb3 = categoryGroup.findViewById(R.id.item_book_tag_rg2_rb3);
        tagGroupRb3.setText("付费");
        categoryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any other id leaves the filter state unchanged, but the sync and reload below
                // still run.
                switch (i) {
                    default:
                        break;
                    case R.id.item_book_tag_rg2_rb1:
                        selectedPayIndex = 0;
                        filterLabels.set(1, "");
                        payType = -1;
                        break;
                    case R.id.item_book_tag_rg2_rb2:
                        selectedPayIndex = 1;
                        filterLabels.set(1, payLabels[selectedPayIndex]);
                        payType = 0;
                        break;
                    case R.id.item_book_tag_rg2_rb3:
                        selectedPayIndex = 2;
                        filterLabels.set(1, payLabels[selectedPayIndex]);
                        payType = 1;
                        break;
                }
                if (categoryGroup == headerCategoryGroup) {
                    resetTopHeaderFilters();
                } else if (categoryGroup == topHeaderCategoryGroup) {
                    resetHeaderFilters();
                }
            }
        });
        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    default:
                        break;
                    case R.id.item_book_tag_rg3_rb1:
                        selectedSortIndex = 0;
                        filterLabels.set(2, sortLabels[selectedSortIndex]);
                        sortType = 1;
                        break;
                    case R.id.item_book_tag_rg3_rb2:
                        selectedSortIndex = 1;
                        filterLabels.set(2, sortLabels[selectedSortIndex]);
                        sortType = 2;
                        break;
                }
                // The captured category group is compared, not sortGroup. Both groups of a pair
                // come from the same header copy, so it still tells which copy this is.
                if (categoryGroup == headerCategoryGroup) {
                    resetTopHeaderFilters();
                } else if (categoryGroup == topHeaderCategoryGroup) {
                    resetHeaderFilters();
                }
            }
        });
    }

    private void bindCategoryClicks(BookTagItemAdapter categoryAdapter) {
        headerAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                for (CategoryFilterBean categoryFilterBean : categories) {
                    categoryFilterBean.setChecked(false);
                }
                categories.get(position).setChecked(true);
                cateId = categories.get(position).getId();
                if (position == 0) {
                    filterLabels.set(0, "");
                } else {
                    filterLabels.set(0, categories.get(position).getName() + " · ");
                }
                if (NovelEndActivity.this.headerAdapter.equals(categoryAdapter)) {
                    resetTopHeaderFilters();
                } else if (NovelEndActivity.this.topHeaderAdapter.equals(categoryAdapter)) {
                    resetHeaderFilters();
                }
            }
        });
    }

    /**
     * On page 1, old items and end-of-list footers are cleared before the request, so they do not
     * stay while new filters load. Load more is switched back on, and a short reply may switch it
     * off again.
     */
    public void getData() {

        if (page == 1) {
            bookAdapter.setNewData(null);
            refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
            if (bookAdapter.getFooterLayoutCount() > 0)
                bookAdapter.removeAllFooterView();
        }
        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.novelFilterEnd());
        params.with("cate_id", cateId);
        params.with("pay_type", payType);
        params.with("sort", sortType);
        params.withPage(page);
        params.withLimit(pageLimit);
        // A new callback per request. Storing it here makes onResponse ignore any reply still
        // pending for an earlier request.
        responseCallback = new NovelEndActivity.FilterResponseCallback();
        ServiceProvider.postAsyn(this, responseCallback, params, NovelFilterFreeBean.class, this);
    }

    @Override
    public void reload() {
        getData();
    }

    /**
     * Handles every reply. As an inner class, it reads and writes the activity's page, adapters
     * and views.
     */
    class FilterResponseCallback implements IDataResponse {

        private FilterResponseCallback() {
        }

        @Override
        public void onResponse(BaseData data) {
            // refreshLayout is set to null in onDestroy, so a reply that arrives after the screen
            // is gone is dropped. A reply to a request that a newer one has replaced is dropped too.
            if (refreshLayout == null || this != responseCallback)
                return;
            // Ends both spinners and clears any earlier error view before the reply is handled,
            // whatever the outcome.
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();
            errorContainer.removeAllViews();
            errorContainer.setVisibility(View.GONE);
            if (DataRequestTool.noError(NovelEndActivity.this, data, false)) {
                if (data.getData() instanceof NovelFilterFreeBean) {
                    NovelFilterFreeBean filterData = (NovelFilterFreeBean) data.getData();
                    List<NovelDetailChildBean> novelList = filterData.getData().getNovel();
                    // Only page 1 replaces the list and may build the category strips. Later pages
                    // append.
                    if (page == 1) {
                        applyFilterData(filterData);
                        bookAdapter.setNewData(novelList);
                    } else {
                        bookAdapter.addData(novelList);
                    }
                    // A page with fewer than 10 items is taken as the last. With the limit of 20,
                    // a reply of 20 moves page from 1 to 2 and keeps load more on. A reply of 7
                    // adds the end footer and turns load more off, and page still advances.
                    if (novelList.size() < 10) {
                        if (bookAdapter.getFooterLayoutCount() == 0)
                            bookAdapter.addFooterView(noMoreData);
                        refreshLayout.setLoadMoreModel(LoadModel.NONE);
                    }
                    page++;
                }
            } else if (data.getCode() == 12002) {
                // For code 12002, only a first-page reply is acted on. The payload is parsed from
                // its string form with Gson so the category strips can still be built. An
                // empty-state footer is added when no items and no footer are shown.
                if (page == 1) {
                    if (data.getData() != null && !TextUtils.isEmpty(data.getData().toString())) {
                        NovelFilterFreeBean filterBean = new Gson().fromJson(data.getData().toString(), NovelFilterFreeBean.class);
                        applyFilterData(filterBean);
                    }
                    if (bookAdapter.getData().size() == 0 && bookAdapter.getFooterLayoutCount() == 0)
                        bookAdapter.addFooterView(noDateView);
                }
            } else if (data.getCode() == 12004) {
                //无更多数据，禁用加载更多
                if (bookAdapter.getFooterLayoutCount() == 0)
                    bookAdapter.addFooterView(noMoreData);
                refreshLayout.setLoadMoreModel(LoadModel.NONE);
            } else {
                // Any other failure shows failedView only when the list is empty. An error on a
                // later page keeps the items already shown.
                if (bookAdapter.getData().size() == 0) {
                    errorContainer.addView(failedView);
                    errorContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The body runs only while categories is null, so later replies keep the first list. Selection
     * flags and indices therefore stay valid across reloads. The local entry gets id 0 and starts
     * checked, matching cateId 0 and selectedCategoryIndex 0. The header view is added to the list
     * at most once.
     */
    private void applyFilterData(NovelFilterFreeBean filterBean) {
        if (categories == null) {
            categories = filterBean.getData().getCate_list();
            CategoryFilterBean categoryFilterBean = new CategoryFilterBean();
            categoryFilterBean.setChecked(true);
            categoryFilterBean.setId(0);
            categoryFilterBean.setName("全部");
            categories.add(0, categoryFilterBean);
            headerAdapter.setNewData(categories);
            topHeaderAdapter.setNewData(categories);
            if (bookAdapter.getHeaderLayoutCount() == 0)
                bookAdapter.addHeaderView(headerView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tagRecyclerView.setAdapter(null);
        tagRecyclerView.setLayoutManager(null);
        headerAdapter = null;
        bookAdapter = null;
        topHeaderAdapter = null;
        tagRecyclerView = null;
        refreshLayout = null;
    }
}
