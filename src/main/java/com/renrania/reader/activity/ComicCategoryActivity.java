/*
 * Shows a paged, filterable comic list for one of three modes (category, free, finished), chosen
 * by the "type" intent extra, with a floating filter header above the list. onCreate runs init,
 * initView, initData and initListener in that order: the adapter must exist before it is bound to
 * the RecyclerView, and initData sends the first request. Every filter change goes through
 * refreshList, which resets page to 1 and calls getData. Each request gets a fresh
 * ResponseHandler, and only the newest one may touch the UI. The first successful response builds
 * the category tabs and fills the list; later responses replace or extend the list depending on
 * page.
 */
package com.renrania.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrania.reader.R;
import com.renrania.reader.adapter.ComicCategoryAdapter;
import com.renrania.reader.bean.ComicFilterBean;
import com.renrania.reader.bean.book.CategoryFilterBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StringUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.CustomRadioGroup;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;

import java.util.List;

/**
 * Description:
 * 1002 分类（漫画）
 * 1001 免费（漫画）
 * 1003 完结（漫画）
 */
public class ComicCategoryActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public SecondaryPageTitleView toolbar; // 标题

    @BindView(R.id.item_comic_category_status_rg)
    public RadioGroup itemComicCategoryStatusRg; // 更新状态

    @BindView(R.id.item_comic_category_crg)
    public CustomRadioGroup itemComicCategoryCrg; // 分类切换

    @BindView(R.id.erl_end_comic)
    public EasyRefreshLayout erlEndComic; // 刷新框架

    @BindView(R.id.rlv_end_comic)
    public RecyclerView rlvEndComic; // 完结列表

    @BindView(R.id.rl_end_comic_category_header)
    public RelativeLayout rlEndComicCategoryHeader; // 头部分类切换

    @BindView(R.id.tv_end_comic_tag)
    public TextView tvEndComicTag; // 下滑后展示条件

    @BindView(R.id.ll_end_comic_tag)
    public LinearLayout llEndComicTag; // 隐藏，只在下滑展示

    @BindView(R.id.item_comic_category_payment_rg)
    public RadioGroup itemComicCategoryPaymentRg; // 收费状态

    @BindView(R.id.item_comic_category_type)
    public RadioGroup itemComicCategoryTypeRg; // 排序

    /**
     * The three values for listType; initData, getData, updateTagText, updatePageName and
     * onWorkItemClick each branch on them.
     */
    public static final int TYPE_CATEGORY = 1;
    public static final int TYPE_FREE = 2;
    public static final int TYPE_END = 3;
    /**
     * Replaced on every getData call, so it always points at the handler of the latest request;
     * older handlers compare themselves with it and drop their results.
     */
    public ResponseHandler responseHandler;
    public ComicCategoryAdapter adapter;

    @Override
    public String onPageName() {
        updatePageName(listType);
        return pageName;
    }

    /**
     * 设置页面名
     *
     * @param type 类型 不同类型生成不同的page名
     */
    public final void updatePageName(int type) {
        // Any other type leaves the inherited pageName unchanged.
        switch (type) {
            case TYPE_CATEGORY:
                pageName = "comic_list1002";
                break;
            case TYPE_FREE:
                pageName = "comic_list1001";
                break;
            case TYPE_END:
                pageName = "comic_list1003";
                break;
            default:
                break;
        }
    }

    /**
     * Read from the "type" extra in onCreate, defaulting to TYPE_CATEGORY (1).
     */
    public int listType = 1;
    /**
     * Screen Y of the list when first measured; 0 means not measured yet, so the pre-draw listener
     * in createSpaceView records it once and compares later positions with it.
     */
    public int headerScreenY;
    /**
     * 0 matches the "All" entry that setupCategoryTabs inserts at index 0, so with no "cateId"
     * extra the unfiltered list is requested.
     */
    public int selectedCateId = 0; // 记录选中的按钮,在漫画会选中默认分类所以写死,初始值0
    public int payType = -1; // -1 全部
    public int selectedIndex; // 父组件选中的Id
    /**
     * onTypeChecked sets this to the child index plus one, so the order of the sort buttons fixes
     * these codes.
     */
    public int sortType = 1; // 1 更新时间 2人气 3评分
    /**
     * Only sent when listType is not TYPE_END, whose status group is hidden.
     */
    public int statusFilter = 0; // 0全部 2连载 3完结

    /**
     * Next page to request; refreshList resets it to 1 and each non-null response adds 1, so after
     * the first page arrives it is 2.
     */
    public int page = 1;
    public int pageLimit = 20;
    /**
     * Chosen once in initData from listType and sent as the first parameter of every request.
     */
    public String requestAction;
    public List<CategoryFilterBean> categories; // 所有分类
    public ComicFilterBean.DataBean filterData;
    public String cateName;
    public String typeLabel;
    public String paymentLabel;
    public String statusLabel;
    /**
     * Running total of the negated scroll dy, used as the header's translationY; it is reset to 0
     * when a fresh first page arrives or when dy is 0.
     */
    public int scrollOffset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before anything else so init can pass the mode to the adapter and initData can
        // branch on it.
        listType = getIntent().getIntExtra("type", TYPE_CATEGORY);
        isEventOpen = true;
        isEventShow = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_comic);
        bindView(this);

        init();
        initView();
        initData();
        initListener();
    }

    @Override
    public void init() {
        // Creates the first handler so the staleness check in onResponse has a value to compare
        // with; getData replaces it on every request.
        responseHandler = new ResponseHandler();
        adapter = new ComicCategoryAdapter(null, this);
        adapter.setType(listType);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onSearchClick(View v) {
        Navigator.navigateToSearchActivity(ComicCategoryActivity.this, 0);
    }

    public class ResponseHandler implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {
            // The bound views are gone once the activity is destroyed, so a late response is
            // ignored.
            if (erlEndComic == null) {
                return;
            }
            // Only the latest request's response is applied.
            if (this != responseHandler) {
                return;
            }
            erlEndComic.refreshComplete();
            erlEndComic.loadMoreComplete();
            // A failed or error response takes this branch and stops here, so page is not advanced
            // and a retry asks for the same page.
            if (!DataRequestTool.noError(ComicCategoryActivity.this, data, false)) {
                // 暂无更新 （无更多数据）
                if (data.getCode() == 12004) {
                    // Checks the footer count so repeated empty pages add the no-more-data footer
                    // only once; a later first-page success removes it again.
                    if (adapter.getFooterLayoutCount() == 0) {
                        adapter.addFooterView(noMoreData);
                    }
                } else {
                    // 服务出错
                    if (page == 1) {
                        // A first-page failure clears the list, its spacer header and filterData
                        // and shows the failure view; a failed later page keeps what is loaded and
                        // only shows a toast.
                        filterData = null;
                        adapter.setNewData(null);
                        adapter.removeAllHeaderView();
                        adapter.setEmptyView(failedView);
                    } else {
                        showToast("网络好像不太好，过几分钟刷新试试 >_<");
                    }
                }
                return;
            }
            if (data.getData() instanceof ComicFilterBean) {
                filterData = ((ComicFilterBean) data.getData()).getData();
                if (filterData != null) {
                    // The tab group is empty only until the first successful response, so that
                    // response builds the tabs and its works are shown by setupCategoryTabs'
                    // layout listener instead of below.
                    if (itemComicCategoryCrg.getChildCount() == 0) {
                        categories = filterData.getCate_list();
                        setupCategoryTabs();
                    } else {
                        if (page == 1) {
                            scrollOffset = 0;
                            adapter.removeAllFooterView();
                            // The spacer header is removed when a first page fails, so it is added
                            // back here before the new works are shown.
                            if (adapter.getHeaderLayoutCount() == 0) {
                                adapter.setHeaderView(createSpaceView());
                            }
                            updateWorkList(filterData.getWorks());
                            rlvEndComic.scrollToPosition(0);
                        } else {
                            // Pages after the first are appended to what is already loaded.
                            adapter.addData(filterData.getWorks());
                        }
                    }
                    // Advances for every non-null result, the tab-building first response
                    // included; for example, after the first page arrives page is 2, so the next
                    // load-more asks for page 2.
                    page++;
                }
            }
        }
    }

    /**
     * 顶部空视图，用于占据头部导航栏位置
     *
     * @return 填充布局
     */
    public final View createSpaceView() {
        // The spacer's height equals the header's current height, so the first list row starts
        // just below the header that floats over the list.
        View spaceView = getLayoutInflater().inflate(R.layout.item_comic_category_space, (ViewGroup) rlvEndComic.getParent(), false);
        spaceView.getLayoutParams().height = rlEndComicCategoryHeader.getHeight();
        spaceView.setLayoutParams(spaceView.getLayoutParams());
        // Runs before every draw and keeps the header following the list when the list moves down
        // the screen, such as while the refresh layout is pulled.
        spaceView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int[] locations = new int[2];
                rlvEndComic.getLocationOnScreen(locations);
                // Records the resting screen Y the first time only; later calls reuse it,
                // including calls from spacers made on later refreshes.
                if (headerScreenY == 0) {
                    headerScreenY = locations[1];
                }
                // Example: resting Y 200 and the list pulled down to 260 gives the header a
                // translationY of 60, so it moves down with the list; when the list is at or above
                // 200 it is left unchanged.
                if (locations[1] > headerScreenY) {
                    rlEndComicCategoryHeader.setTranslationY(locations[1] - headerScreenY);
                }
                // Returning true lets the current draw go ahead.
                return true;
            }
        });
        // The header is shown whenever a spacer is made, so a header is never shown without a
        // spacer beneath it.
        rlEndComicCategoryHeader.setVisibility(View.VISIBLE);
        return spaceView;
    }

    /**
     * 刷新列表
     */
    public final void refreshList() {
        // getData reads page, so it must be reset first or the refreshed request would ask for the
        // next page.
        page = 1;
        getData();
        updateTagText();
    }

    /**
     * 更新下滑后的文本
     */
    public final void updateTagText() {
        // categories is only filled after the first successful response, so no label is built
        // before then.
        if (EmptyUtils.isEmpty(categories)) {
            return;
        }
        // 设置下滑后显示的文本
        final StringBuilder stringBuilder = new StringBuilder();
        // 分类
        if (!StringUtils.isEmpty(cateName) && (selectedCateId != 0)) {
            stringBuilder.append(cateName).append(" · ");
        }
        // 收费类型
        if (!StringUtils.isEmpty(paymentLabel) && (payType != -1)
                && (listType != TYPE_FREE)) {
            stringBuilder.append(paymentLabel).append(" · ");
        }
        // 完结状态
        if (!StringUtils.isEmpty(statusLabel) && (statusFilter != 0)
                && (listType != TYPE_END)) {
            stringBuilder.append(statusLabel).append(" · ");
        }
        // Example: selected category "A", a payment button labelled "B" with payType 1 and
        // statusFilter 0 gives "A · B · " followed by typeLabel; payment is skipped for TYPE_FREE
        // and status for TYPE_END, whose filter groups are hidden.
        stringBuilder.append(typeLabel);
        tvEndComicTag.setText(stringBuilder);
    }

    /**
     * 设置分类Tab
     */
    public final void setupCategoryTabs() {
        // Nothing to build when the first response had no category list.
        if (categories == null) {
            return;
        }
        // 增加全部选项
        CategoryFilterBean categoryBean = new CategoryFilterBean();
        categoryBean.setId(0);
        categoryBean.setName(getResources().getString(R.string.comic_category_all));
        // Inserts the synthetic "All" entry with id 0 at the front of the server list, so tab
        // index i and categories.get(i) refer to the same entry.
        categories.add(0, categoryBean);
        // 添加视图
        RadioButton radioButton;
        for (int i = 0; i < categories.size(); i++) {
            // Each tab gets its list index as its view id, and onCategoryChecked uses that index
            // to look up the category.
            radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.item_comic_tag_item, null);
            radioButton.setText(categories.get(i).getName());
            radioButton.setId(i);
            itemComicCategoryCrg.addView(radioButton);
        }
        // 显示出来
        rlEndComicCategoryHeader.setVisibility(View.VISIBLE);
        // 回显
        paymentLabel = String.valueOf(((RadioButton) itemComicCategoryPaymentRg.getChildAt(0)).getText());
        statusLabel = String.valueOf(((RadioButton) itemComicCategoryStatusRg.getChildAt(0)).getText());
        typeLabel = String.valueOf(((RadioButton) itemComicCategoryTypeRg.getChildAt(0)).getText());
        cateName = String.valueOf(((RadioButton) itemComicCategoryCrg.getChildAt(0)).getText());
        // Replaces the "All" name with the category given by the "cateId" extra, if the server
        // list contains it.
        for (CategoryFilterBean category : categories) {
            if (category.getId() == selectedCateId) {
                cateName = category.getName();
            }
        }
        updateTagText();
        // 如果没有数据则，等待加载完成后才显示数据
        if (adapter.getData().size() == 0) {
            if ((filterData != null) && EmptyUtils.isNotEmpty(filterData.getWorks())) {
                itemComicCategoryCrg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        final List<WorkInfoBean> workInfoList = filterData.getWorks();
                        // Shows the first response's works, or the empty view if there are none.
                        updateWorkList(workInfoList);
                        // 添加顶部空视图，实现回滚显示Header的逻辑
                        adapter.setHeaderView(createSpaceView());
                        // 默认选中
                        for (int i = 0; i < categories.size(); i++) {
                            if (categories.get(i).getId() == selectedCateId) {
                                ((RadioButton) itemComicCategoryCrg.getChildAt(i)).setTextAppearance(ComicCategoryActivity.this, R.style.comic_category_text_checked);
                                ((RadioButton) itemComicCategoryCrg.getChildAt(i)).setBackgroundResource(R.drawable.bg_f6f6f6_11);
                            }
                        }
                        // Removed after the first call so the list is not reset and the spacer not
                        // added again on every later layout pass.
                        itemComicCategoryCrg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
    }

    /**
     * 更新列表数据
     *
     * @param workInfoList 作品列表
     */
    public final void updateWorkList(List<WorkInfoBean> workInfoList) {
        // An empty or missing list puts the empty-data view in place of the rows.
        if (EmptyUtils.isNotEmpty(workInfoList)) {
            adapter.setNewData(workInfoList);
        } else {
            adapter.setNewData(null);
            adapter.setEmptyView(noDateView);
        }
    }

    private void onWorkItemClick(BaseQuickAdapter adapter, View view, int position) {
        final WKParams wkParams = new WKParams(onPageName());
        String resourceId = "";
        String eventName = "";
        // Picks the statistics resource id and event name for the current mode; an unknown mode
        // sends both as empty strings.
        switch (listType) {
            case TYPE_CATEGORY: // 分类 1002
                resourceId = "1030004";
                eventName = "wxc_comic_list1002_item_click";
                break;
            case TYPE_FREE: // 免费 1001
                resourceId = "1030003";
                eventName = "wxc_comic_list1001_item_click";
                break;
            case TYPE_END: // 完结 1003
                resourceId = "1030005";
                eventName = "wxc_comic_list1003_item_click";
                break;
            default:
                break;
        }
        // Reads the work from the adapter passed to the callback, which shadows the field of the
        // same name.
        WorkInfoBean workInfo = (WorkInfoBean) adapter.getData().get(position);
        wkParams.setResource_id(resourceId);
        wkParams.setComic_id(workInfo.getId());
        StatisticalUtils.eventValueCount(eventName, wkParams);
        Navigator.navigateToWorksInfoActivity(ComicCategoryActivity.this, workInfo.getId());
    }

    private void onPaymentChecked(RadioGroup group, int checkedId) {
        // Restyles every payment button: the checked one gets the checked text style and
        // background, the rest the plain style with a transparent background.
        for (int i = 0; i < itemComicCategoryPaymentRg.getChildCount(); i++) {
            if (checkedId == itemComicCategoryPaymentRg.getChildAt(i).getId()) {
                // Maps the button position to the pay_type sent in getData: position 1 gives 0,
                // position 2 gives 1, and anything else gives -1 (all).
                if (i == 1) payType = 0;
                else if (i == 2) payType = 1;
                else payType = -1;
                paymentLabel = String.valueOf(((RadioButton) itemComicCategoryPaymentRg.getChildAt(i)).getText());
                ((RadioButton) itemComicCategoryPaymentRg.getChildAt(i)).setTextAppearance(ComicCategoryActivity.this, R.style.comic_category_text_checked);
                ((RadioButton) itemComicCategoryPaymentRg.getChildAt(i)).setBackgroundResource(R.drawable.bg_f6f6f6_11);
            } else {
                ((RadioButton) itemComicCategoryPaymentRg.getChildAt(i)).setTextAppearance(ComicCategoryActivity.this, R.style.comic_category_text);
                ((RadioButton) itemComicCategoryPaymentRg.getChildAt(i)).setBackgroundResource(R.color.transparent);
            }
        }
        refreshList();
    }

    private void onTypeChecked(RadioGroup group, int checkedId) {
        for (int i = 0; i < itemComicCategoryTypeRg.getChildCount(); i++) {
            if (checkedId == itemComicCategoryTypeRg.getChildAt(i).getId()) {
                // Example: checking the second sort button (index 1) sets sortType to 2.
                sortType = i + 1;
                typeLabel = String.valueOf(((RadioButton) itemComicCategoryTypeRg.getChildAt(i)).getText());
                ((RadioButton) itemComicCategoryTypeRg.getChildAt(i)).setTextAppearance(ComicCategoryActivity.this, R.style.comic_category_text_checked);
                ((RadioButton) itemComicCategoryTypeRg.getChildAt(i)).setBackgroundResource(R.drawable.bg_f6f6f6_11);
            } else {
                ((RadioButton) itemComicCategoryTypeRg.getChildAt(i)).setTextAppearance(ComicCategoryActivity.this, R.style.comic_category_text);
                ((RadioButton) itemComicCategoryTypeRg.getChildAt(i)).setBackgroundResource(R.color.transparent);
            }
        }
        refreshList();
    }

    private void onStatusChecked(RadioGroup group, int checkedId) {
        for (int i = 0; i < itemComicCategoryStatusRg.getChildCount(); i++) {
            if (checkedId == itemComicCategoryStatusRg.getChildAt(i).getId()) {
                // Maps the button position to the status sent in getData: 0 to 0 (all), 1 to 2
                // (ongoing), 2 to 3 (finished); a fourth button would leave statusFilter
                // unchanged.
                switch (i) {
                    case 0: // 全部
                        statusFilter = 0;
                        break;
                    case 1: // 连载
                        statusFilter = 2;
                        break;
                    case 2: // 完结
                        statusFilter = 3;
                        break;
                    default:
                        break;
                }
                statusLabel = String.valueOf(((RadioButton) itemComicCategoryStatusRg.getChildAt(i)).getText());
                ((RadioButton) itemComicCategoryStatusRg.getChildAt(i)).setTextAppearance(ComicCategoryActivity.this, R.style.comic_category_text_checked);
                ((RadioButton) itemComicCategoryStatusRg.getChildAt(i)).setBackgroundResource(R.drawable.bg_f6f6f6_11);
            } else {
                ((RadioButton) itemComicCategoryStatusRg.getChildAt(i)).setTextAppearance(ComicCategoryActivity.this, R.style.comic_category_text);
                ((RadioButton) itemComicCategoryStatusRg.getChildAt(i)).setBackgroundResource(R.color.transparent);
            }
        }
        refreshList();
    }

    private void onCategoryChecked(int index) {
        // Tapping the tab that is already selected does nothing, so it sends no repeat request.
        if (categories.get(index).getId() == selectedCateId) {
            return;
        }
        // index is both the tab's position and its position in categories, because
        // setupCategoryTabs builds them in the same order.
        selectedIndex = index;
        selectedCateId = categories.get(index).getId();
        cateName = categories.get(index).getName();
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId() == selectedCateId) {
                ((RadioButton) itemComicCategoryCrg.getChildAt(i)).setTextAppearance(ComicCategoryActivity.this, R.style.comic_category_text_checked);
                ((RadioButton) itemComicCategoryCrg.getChildAt(i)).setBackgroundResource(R.drawable.bg_f6f6f6_11);
            } else {
                ((RadioButton) itemComicCategoryCrg.getChildAt(i)).setTextAppearance(ComicCategoryActivity.this, R.style.comic_category_text);
                ((RadioButton) itemComicCategoryCrg.getChildAt(i)).setBackgroundResource(R.color.transparent);
            }
        }
        refreshList();
    }

    public void getData() {
        ApiParams params = new ApiParams();
        params.with(requestAction);
        // cate_id is always sent; 0 means the "All" tab.
        params.with("cate_id", selectedCateId);
        // The payment filter is left out in free mode and the status filter in finished mode,
        // matching the groups initData hides.
        if (listType != TYPE_FREE) {
            params.with("pay_type", payType);
        }
        if (listType != TYPE_END) {
            params.with("status", statusFilter);
        }
        params.with("sort", sortType);
        params.withPage(page);
        params.withLimit(pageLimit);
        // A new handler per request turns any earlier one still in flight into a stale handler
        // whose response is ignored.
        responseHandler = new ResponseHandler();
        ServiceProvider.postAsyn(this, responseHandler,
                params, ComicFilterBean.class, this);
    }

    @Override
    public void initData() {
        switch (listType) {
            case TYPE_CATEGORY: // 分类
                toolbar.setTitle(R.string._cate);
                // Only category mode reads the "cateId" extra; the other modes keep selectedCateId
                // at 0.
                selectedCateId = getIntent().getIntExtra("cateId", 0);
                requestAction = Constants.RequestAction.comicFilterCate();
                break;
            case TYPE_FREE: // 免费
                toolbar.setTitle(R.string._free);
                // Free mode hides the payment group and finished mode hides the status group;
                // getData leaves the matching parameter out.
                itemComicCategoryPaymentRg.setVisibility(View.GONE);
                requestAction = Constants.RequestAction.comicFilterFree();
                break;
            case TYPE_END: // 完结
                toolbar.setTitle(R.string._end);
                itemComicCategoryStatusRg.setVisibility(View.GONE);
                requestAction = Constants.RequestAction.comicFilterEnd();
                break;
            default:
                break;
        }
        // The first request goes out with the initial filters and page 1.
        getData();
    }

    @Override
    public void initListener() {
        toolbar.setOnClickListener((SecondaryPageTitleView.SOnClickListener) this::onBackClick);
        toolbar.setRightOnClickListener(this::onSearchClick);
        erlEndComic.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // page is still 1 until a first page has arrived, so a load-more at that point is
                // ended at once instead of requesting page 1 a second time.
                if (page != 1) {
                    getData();
                } else {
                    erlEndComic.loadMoreComplete();
                }
            }

            @Override
            public void onRefreshing() {
                refreshList();
            }
        });
        adapter.setOnItemClickListener(this::onWorkItemClick);
        itemComicCategoryPaymentRg.setOnCheckedChangeListener(this::onPaymentChecked);
        itemComicCategoryTypeRg.setOnCheckedChangeListener(this::onTypeChecked);
        itemComicCategoryStatusRg.setOnCheckedChangeListener(this::onStatusChecked);
        itemComicCategoryCrg.setListener(this::onCategoryChecked);
        llEndComicTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the collapsed tag bar brings the full header back to its resting
                // position and hides the bar.
                rlEndComicCategoryHeader.setTranslationY(0);
                rlEndComicCategoryHeader.setVisibility(View.VISIBLE);
                llEndComicTag.setVisibility(View.GONE);
            }
        });
        rlvEndComic.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // No scroll handling until the tabs exist.
                if (EmptyUtils.isEmpty(categories)) {
                    return;
                }
                // A dy of 0 resets the offset, so the header snaps back to its resting position.
                if (dy == 0) {
                    scrollOffset = 0;
                }
                // Scrolling the content up (positive dy) moves the header up by the same amount.
                scrollOffset -= dy;
                // Example: a 120 px header scrolled by 50 px has offset -50 and moves up 50 px;
                // after 80 px more the offset is -130, so the header is hidden and the one-line
                // tag bar is shown.
                if (scrollOffset <= -rlEndComicCategoryHeader.getHeight()) {
                    rlEndComicCategoryHeader.setVisibility(View.INVISIBLE);
                    llEndComicTag.setVisibility(View.VISIBLE);
                } else {
                    rlEndComicCategoryHeader.setVisibility(View.VISIBLE);
                    rlEndComicCategoryHeader.setTranslationY(scrollOffset);
                    llEndComicTag.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public void initView() {
        rlvEndComic.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(rlvEndComic);
        erlEndComic.setLoadMoreView(new SimpleLoadMoreView(this));
        erlEndComic.setRefreshHeadView(new SimpleRefreshHeaderView(this));
        // Starts loading the next page while 2 items are left before the end of the list.
        erlEndComic.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
        toolbar.setRightBg(R.drawable.home_search_dark);
        toolbar.setRightIconVisibility(View.VISIBLE);
    }

    /**
     * 跳转到漫画分类ACT
     *
     * @param activity 来源act
     */
    public static void startActivity(Context activity, int type) {
        // The "type" extra becomes listType in onCreate; without it the category mode is used.
        Intent intent = new Intent(activity, ComicCategoryActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * 跳转到漫画分类ACT
     */
    public static void startActivity(Context activity, int type, int cateId) {
        Intent intent = new Intent(activity, ComicCategoryActivity.class);
        intent.putExtra("type", type);
        // Read in initData only when type is TYPE_CATEGORY; the other modes ignore it.
        intent.putExtra("cateId", cateId);
        activity.startActivity(intent);
    }

    @Override
    public void reload() {
        // Reloading is a full refresh from page 1 with the current filters.
        refreshList();
    }
}
