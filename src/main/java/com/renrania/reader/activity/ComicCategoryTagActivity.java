/*
 * Shows the comics under one tag, fetched from the server page by page and filtered by radio
 * groups for payment, serial status and sort order. Each filter change, pull-to-refresh or reload
 * resets the page to 1 and sends a new request, while load-more asks for the following page.
 * Replies reach FilterResponseListener, which replaces or appends the list data and advances page.
 * A filter header sits over the list: a blank adapter header of equal height pushes items below
 * it, and scroll events slide the header up or swap it for a one-line summary built by
 * updateTagText.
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
import com.renrania.reader.bean.ComicFilterTagBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.NetUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StringUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.CustomRadioGroup;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;

import java.util.List;

/**
 * 分类入口下面的标签跳转列表页面
 */
public class ComicCategoryTagActivity extends BaseActivity {
  @BindView(R.id.toolbar) public SecondaryPageTitleView toolbar;
  @BindView(R.id.rlv_end_comic) public RecyclerView rlvEndComic;
  @BindView(R.id.erl_end_comic) public EasyRefreshLayout erlEndComic;
  @BindView(R.id.tv_end_comic_tag) public TextView tvEndComicTag;
  @BindView(R.id.ll_end_comic_tag) public LinearLayout llEndComicTag;
  @BindView(R.id.item_comic_category_crg) public CustomRadioGroup itemComicCategoryCrg;
  @BindView(R.id.item_comic_category_payment_rg) public RadioGroup itemComicCategoryPaymentRg;
  @BindView(R.id.item_comic_category_status_rg) public RadioGroup itemComicCategoryStatusRg;
  @BindView(R.id.item_comic_category_type) public RadioGroup itemComicCategoryTypeRg;
  @BindView(R.id.rl_end_comic_category_header) public RelativeLayout rlEndComicCategoryHeader;
  /**
   * Body of the most recent successful reply.
   */
  public ComicFilterTagBean filterTagBean;
  /**
   * Replaced on every request; onResponse compares itself with this field to discard replies to
   * earlier requests.
   */
  public FilterResponseListener responseListener;
  public ComicCategoryAdapter comicAdapter;
  public String tagId;
  public String title;
  public View spaceView;
  public int paymentType = -1; //  支付方式 -1 全部
  /**
   * Set to the checked sort button's index plus one, so the first button gives 1.
   */
  public int sortType = 1; // 排序类型
  public int statusType = 0; // 状态筛选 0 全部 2 连载中 3 已完结
  /**
   * Captured on the first pre-draw pass and kept as the reference for how far the list has since
   * been pushed down.
   */
  public int recyclerScreenY; // 列表在屏幕中的初始y坐标
  /**
   * Running sum of -dy from scroll events, reset to 0 whenever page one arrives; the header is
   * translated by this value.
   */
  public int scrollOffset; // 列表累计滚动偏移量
  /**
   * Next page to request: set to 1 on reset and incremented after each successful reply. A value
   * above 1 therefore means page one has already arrived.
   */
  public int page = 1;
  public int pageLimit = 20;
  public String paymentLabel;
  public String statusLabel;
  public String typeLabel;

  /**
   * The two extras are read back in initData; a missing title leaves the toolbar title null.
   */
  public static void startActivity(Context context, String id, String tagName) {
    Intent intent = new Intent(context, ComicCategoryTagActivity.class);
    intent.putExtra("tagId", id);
    intent.putExtra("title", tagName);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    isEventOpen = true;
    isEventShow = true;
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_category_comic);
    bindView(this);
    // init must run before initView and initListener because both use the adapter it creates.
    // initView sets the filter labels before initData sends the first request.
    init();
    initView();
    initData();
    initListener();
  }

  @Override
  public String onPageName() {
    return "comic_list1004";
  }

  @Override
  public void init() {
    responseListener = new FilterResponseListener();
    comicAdapter = new ComicCategoryAdapter(null, this);
    comicAdapter.setType(4);
  }

  @Override
  public void initData() {
    itemComicCategoryCrg.setVisibility(View.GONE);
    tagId = getIntent().getStringExtra("tagId");
    title = getIntent().getStringExtra("title");
    toolbar.setTitle(title);
    // First request uses the defaults: pay_type -1, status 0, sort 1, page 1.
    getData();
  }

  @Override
  public void initListener() {
    // Runs before every frame, so the spacer header, spacer height and header offset are rechecked
    // on each draw.
    rlEndComicCategoryHeader.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        comicAdapter.setHeaderView(obtainSpaceView());//  重新添加头部，增加适配器数据量达到滑动效果
        // The spacer is resized only when its height differs from the filter header's, to avoid
        // requesting layout on every frame.
        if (spaceView.getLayoutParams().height != rlEndComicCategoryHeader.getHeight()) {
          spaceView.getLayoutParams().height = rlEndComicCategoryHeader.getHeight(); //  给头部设置高度，撑开recyclerView
          spaceView.setLayoutParams(spaceView.getLayoutParams()); // 刷新到布局上去
        }
        int[] location = new int[2];
        rlvEndComic.getLocationOnScreen(location);

        // Zero means not yet captured. If the list first sits at y=300, that stays the reference
        // afterwards.
        if (recyclerScreenY == 0) {
          recyclerScreenY = location[1];
        }

        // With a reference of 300 and the list now at 420, for example during a pull-down, the
        // header is shifted 120 px down to follow it.
        if (location[1] > recyclerScreenY) { // 当前y大于recycler的初始位置（屏幕）
          // 通过偏移translationY把它放回初始位置。
          // 因为每次都是在最顶部有滑动后出现，所以做简单处理
          rlEndComicCategoryHeader.setTranslationY(location[1] - recyclerScreenY);
        }
        // Returning true lets the frame proceed.
        return true;
      }
    });

    toolbar.setOnClickListener((SecondaryPageTitleView.SOnClickListener) this::onBackClick);
    toolbar.setRightOnClickListener(this::onSearchClick);

    erlEndComic.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
      @Override
      public void onLoadMore() {
        // page still at 1 means page one has not arrived, so no request is made and the loading
        // footer is simply closed.
        if (page != 1) {
          getData();
        } else {
          erlEndComic.loadMoreComplete();
        }
      }

      @Override
      public void onRefreshing() {
        page = 1;
        getData();
        // The summary text is rebuilt from the current labels alongside the reload.
        updateTagText();
      }
    });

    comicAdapter.setOnItemClickListener(this::onComicItemClick);

    itemComicCategoryPaymentRg.setOnCheckedChangeListener(this::onPaymentChecked);

    itemComicCategoryTypeRg.setOnCheckedChangeListener(this::onTypeChecked);

    itemComicCategoryStatusRg.setOnCheckedChangeListener(this::onStatusChecked);

    llEndComicTag.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        rlEndComicCategoryHeader.setTranslationY(0);
        rlEndComicCategoryHeader.setVisibility(View.VISIBLE);
        llEndComicTag.setVisibility(View.GONE);
      }
    });

    rlvEndComic.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // With no items the header is left where it is.
        if (comicAdapter.getData().size() == 0) return;

        // Scrolling content up gives positive dy. Two moves of dy=120 take the offset to -240.
        scrollOffset -= dy;

        // 头部高度负数时，即头部隐藏，下拉出现‘全部’标签，否则就滑动头部view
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

  /**
   * Opens the detail screen for the tapped comic, then records a click event carrying this page's
   * name and the comic id.
   */
  private void onComicItemClick(BaseQuickAdapter adapter, View view, int position) {
    WorkInfoBean workInfoBean = ((WorkInfoBean) adapter.getData().get(position));
    Navigator.navigateToWorksInfoActivity(this, workInfoBean.getId());

    // 统计漫画被点击的次数
    WKParams wkParams = new WKParams(onPageName());
    wkParams.setResource_id("1030006");
    wkParams.setComic_id(workInfoBean.getId());
    StatisticalUtils.eventValueCount("wxc_comic_list1004_item_click", wkParams);
  }

  private void onSearchClick(View v) {
    Navigator.navigateToSearchActivity(this, 0);
  }

  private void onBackClick(View view) {
    finish();
  }

  /**
   * Maps the checked button's position to pay_type: position 1 gives 0, position 2 gives 1, and
   * any other position gives -1. The checked button is restyled as selected and every other button
   * as plain.
   */
  private void onPaymentChecked(RadioGroup group, int checkedId) {
    for (int i = 0; i < itemComicCategoryPaymentRg.getChildCount(); i++) {
      if (checkedId == itemComicCategoryPaymentRg.getChildAt(i).getId()) {

        if (i == 1) {
          paymentType = 0;
        } else if (i == 2) {
          paymentType = 1;
        } else { // 全部
          paymentType = -1;
        }

        paymentLabel = String.valueOf(((RadioButton) itemComicCategoryPaymentRg.getChildAt(i)).getText());

        ((RadioButton) itemComicCategoryPaymentRg.getChildAt(i)).setTextAppearance(this, R.style.comic_category_text_checked);

        ((RadioButton) itemComicCategoryPaymentRg.getChildAt(i)).setBackgroundResource(R.drawable.bg_f6f6f6_11);
      } else {
        ((RadioButton) itemComicCategoryPaymentRg.getChildAt(i)).setTextAppearance(this, R.style.comic_category_text);

        ((RadioButton) itemComicCategoryPaymentRg.getChildAt(i)).setBackgroundResource(R.color.transparent);
      }
    }
    // Any payment change restarts from page one.
    resetAndLoad();
  }

  /**
   * Joins the non-default labels with " · ", ending with the sort label. With payment at position
   * 2, status at "all" and the first sort button, the result is the payment label, " · ", then the
   * sort label.
   */
  public final void updateTagText() {
    StringBuilder stringBuilder = new StringBuilder();
    if (!StringUtils.isEmpty(paymentLabel) && paymentType != -1) {
      stringBuilder.append(paymentLabel).append(" · ");
    }
    if (!StringUtils.isEmpty(statusLabel) && statusType != 0) {
      stringBuilder.append(statusLabel).append(" · ");
    }
    // Always appended; initView sets it from the first sort button before the first call.
    stringBuilder.append(typeLabel);
    tvEndComicTag.setText(stringBuilder);
  }

  private void onTypeChecked(RadioGroup group, int checkedId) {
    for (int i = 0; i < itemComicCategoryTypeRg.getChildCount(); i++) {
      if (checkedId == itemComicCategoryTypeRg.getChildAt(i).getId()) {
        // The third button, index 2, gives sortType 3.
        sortType = i + 1;

        typeLabel = String.valueOf(((RadioButton) itemComicCategoryTypeRg.getChildAt(i)).getText());

        ((RadioButton) itemComicCategoryTypeRg.getChildAt(i)).setTextAppearance(this, R.style.comic_category_text_checked);

        ((RadioButton) itemComicCategoryTypeRg.getChildAt(i)).setBackgroundResource(R.drawable.bg_f6f6f6_11);
      } else {
        ((RadioButton) itemComicCategoryTypeRg.getChildAt(i)).setTextAppearance(this, R.style.comic_category_text);

        ((RadioButton) itemComicCategoryTypeRg.getChildAt(i)).setBackgroundResource(R.color.transparent);
      }
    }
    resetAndLoad();
  }

  private void onStatusChecked(RadioGroup group, int checkedId) {
    for (int i = 0; i < itemComicCategoryStatusRg.getChildCount(); i++) {
      if (checkedId == itemComicCategoryStatusRg.getChildAt(i).getId()) {

        // Position 1 gives status 2, position 2 gives 3, and position 0 gives 0.
        switch (i) {
          case 1:
            statusType = 2;
            break;
          case 2:
            statusType = 3;
            break;
          case 0:
            statusType = 0;
        }

        statusLabel = String.valueOf(((RadioButton) itemComicCategoryStatusRg.getChildAt(i)).getText());

        ((RadioButton) itemComicCategoryStatusRg.getChildAt(i)).setTextAppearance(this, R.style.comic_category_text_checked);

        ((RadioButton) itemComicCategoryStatusRg.getChildAt(i)).setBackgroundResource(R.drawable.bg_f6f6f6_11);
      } else {
        ((RadioButton) itemComicCategoryStatusRg.getChildAt(i)).setTextAppearance(this, R.style.comic_category_text);

        ((RadioButton) itemComicCategoryStatusRg.getChildAt(i)).setBackgroundResource(R.color.transparent);
      }
    }
    resetAndLoad();
  }

  /**
   * Shared by filter changes and reload: starts again from page one and refreshes the summary.
   */
  public final void resetAndLoad() {
    page = 1;
    getData();
    updateTagText();
  }

  /**
   * An empty or null list clears the adapter and shows the no-data view instead of rows.
   */
  public final void showComicList(List<WorkInfoBean> list) {
    if (EmptyUtils.isNotEmpty(list)) {
      comicAdapter.setNewData(list);
    } else {
      comicAdapter.setNewData(null);
      comicAdapter.setEmptyView(noDateView);
    }
  }

  @Override
  public void initView() {
    rlvEndComic.setLayoutManager(new LinearLayoutManager(this));
    comicAdapter.bindToRecyclerView(rlvEndComic);
    erlEndComic.setLoadMoreView(new SimpleLoadMoreView(this));
    erlEndComic.setRefreshHeadView(new SimpleRefreshHeaderView(this));
    erlEndComic.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2); // 加载更多后，提前2个item触发loadmore
    toolbar.setRightBg(R.drawable.home_search_dark);
    toolbar.setRightIconVisibility(View.VISIBLE);

    // 赋初始文字
    paymentLabel = String.valueOf(((RadioButton) itemComicCategoryPaymentRg.getChildAt(0)).getText());
    statusLabel = String.valueOf(((RadioButton) itemComicCategoryStatusRg.getChildAt(0)).getText());
    typeLabel = String.valueOf(((RadioButton) itemComicCategoryTypeRg.getChildAt(0)).getText());
    // Labels start from each group's first button. With payment -1 and status 0, the summary shows
    // only the sort label.
    updateTagText();
  }

  /**
   * Inflated once and reused, so each pre-draw pass sets the same view as the adapter header.
   */
  public final View obtainSpaceView() {
    if (spaceView == null) {
      // The parent is passed only to supply layout params; attachToRoot is false because the
      // adapter adds it.
      spaceView = getLayoutInflater().inflate(R.layout.item_comic_category_space, (ViewGroup) rlvEndComic.getParent(), false);
    }
    return spaceView;
  }

  public void getData() {
    ApiParams params = new ApiParams();
    params.with(Constants.RequestAction.comicFilterTag());
    params.with("pay_type", paymentType);
    params.with("status", statusType);
    params.with("sort", sortType);
    params.withPage(page);
    params.withLimit(pageLimit);
    params.with("tag_id", tagId);
    // A fresh listener per request makes the identity check in onResponse drop replies from
    // superseded requests.
    responseListener = new FilterResponseListener();
    ServiceProvider.postAsyn(this, responseListener, params, ComicFilterTagBean.class, this);
  }

  public class FilterResponseListener implements IDataResponse {

    @Override
    public void onResponse(BaseData data) {
      // Returns early when the bound list view field has been cleared.
      if (erlEndComic == null) return;
      // Only the latest request's response is applied.
      if (this != responseListener) return;
      // Both spinners are stopped for every current reply, success or not.
      erlEndComic.refreshComplete();
      erlEndComic.loadMoreComplete();

      if (NetUtils.isConnected(ComicCategoryTagActivity.this)) {
        rlEndComicCategoryHeader.setVisibility(View.VISIBLE);
      }

      if (DataRequestTool.noError(ComicCategoryTagActivity.this, data, false)) {
        if (data.getData() instanceof ComicFilterTagBean) {
          filterTagBean = (ComicFilterTagBean) data.getData();
          if (filterTagBean != null) {
            // Page one replaces the list, drops any end footer, clears the scroll offset and
            // scrolls to the top. Later pages append.
            if (page == 1) {
              // 每次重新加载后都重置下滚动偏移量
              scrollOffset = 0;
              comicAdapter.removeAllFooterView();
              showComicList(filterTagBean.getData());

              rlvEndComic.scrollToPosition(0); // 每次数据都回到头部
            } else {
              comicAdapter.addData(filterTagBean.getData());
            }
            // Incremented only after a parsed reply, so a failed load-more requests the same page
            // again.
            page++;
          }
        }
      } else {
        // Code 12002 empties the list and shows the no-data view. Code 12004 adds the end footer
        // once, since the footer count is checked first.
        if (data.getCode() == 12002) {
          comicAdapter.setNewData(null);
          comicAdapter.setEmptyView(noDateView);
        } else if (data.getCode() == 12004) {
          if (comicAdapter.getFooterLayoutCount() == 0) {
            comicAdapter.addFooterView(noMoreData);
          }
        } else {
          // Other errors replace the list with the failure view only when nothing is loaded yet,
          // keeping earlier pages visible.
          if (comicAdapter.getData().size() == 0) {
            comicAdapter.setNewData(null);
            comicAdapter.removeAllHeaderView();
            comicAdapter.setEmptyView(failedView);
          }
        }
      }
    }
  }

  @Override
  public void reload() {
    // Retries from page one with the current filters.
    resetAndLoad();
  }
}
