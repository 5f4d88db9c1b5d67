/*
 * Shows a ranking screen: a side list of ranking types and, for the selected type, its works plus
 * a header promoting the first-placed work. onCreate calls init, initView, initListener and
 * initData in that order, because the adapters and callbacks created in init are attached to views
 * in initView, and listeners are registered on both. initData calls getRankingList; DataResponse
 * fills rankingTypes and picks the type matching rankingId or the first one. selectType then
 * updates the header and calls getRankingListInfo, whose WorksDataResponse fills the works list
 * and the first-work header. Tapping another type repeats that second request.
 */
package com.renrania.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.renrania.reader.R;
import com.renrania.reader.adapter.rankingcomic.RankingListTypeAdapter;
import com.renrania.reader.adapter.rankingcomic.RankingListWorksAdapter;
import com.renrania.reader.bean.RankingListBean;
import com.renrania.reader.bean.RankingListWorksBean;
import com.renrania.reader.bean.childbean.RankingListType;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.ScreenUtils;
import com.renrania.reader.utils.SizeUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.FailedView;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门排行
 */
public class RankingListActivity extends BaseActivity {

    /**
     * Used when the launching intent carries no "rankingID" extra.
     */
    public static final int DefaultRankingID=0;//默认排行榜id

    public RelativeLayout headerToolbar;//标题头部
    public AppBarLayout appBar;//标题头部
    public CollapsingToolbarLayout toolbarLayout;//标题头部
    public Toolbar toolbar;//标题头部

    public LinearLayout headerLayout;//头部
    public SimpleDraweeView headerCover;//头部封面
    public SimpleDraweeView headerImage;//头部logo
    public TextView headerTitle;//头部标题
    public TextView headerUpdate;//头部更新时间
    public TextView headerText;//头部内容
    public TextView worksNameView;//作品名称
    public TextView rankingNameView;//排行榜名称
    public RecyclerView rankingNameList;//排行榜列表
    public RecyclerView worksList;//排行榜作品列表

    public ImageView toolbarBack;//头部返回按钮
    public TextView toolbarTitle;//头部标题

    public LinearLayout errorView;//错误控件
    public FailedView rankingFailedView;//错误控件
    public View emptyView;//空白控件

    public RankingListTypeAdapter typeAdapter;//排行榜类型列表适配器
    public RankingListWorksAdapter worksAdapter;//排行榜作品信息列表适配器

    /**
     * Holds the id of the selected ranking type; it is read by reload and by DataResponse, and
     * rewritten whenever a type is selected.
     */
    public int rankingId;//排行榜显示第几排行榜信息

    /**
     * Backs typeAdapter; the checked flag on each entry marks which type is currently shown.
     */
    public List<RankingListType> rankingTypes = new ArrayList<>();//所有排行榜信息

    public DataResponse rankingListResponse;//排行榜类型回调对象
    public WorksDataResponse worksResponse;//作品信息回调对象

    /**
     * Scroll offset in pixels (80dp) over which the header fades out; at that offset or beyond,
     * the toolbar title is shown.
     */
    public float collapseDistance;//展开头部缩短距离
    public String rankingName;//排行榜名称

    /**
     * Entry point for other screens; the id travels as the "rankingID" extra that init reads back.
     */
    public static void startActivity(Context context, int rankingId) {
        Intent intent = new Intent(context, RankingListActivity.class);
        intent.putExtra("rankingID", rankingId);
        context.startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isEventShow = true;
        isEventOpen = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_list);
        setStatusBarFullTransparent();
        setFitSystemWindow(false);
        // init must run before initView, because initView attaches typeAdapter and worksAdapter,
        // which init creates.
        init();
        initView();
        initListener();
        initData();
    }

    @Override
    public void init() {
        emptyView = new View(this);
        // Defaults to DefaultRankingID (0) when the extra is missing; if no loaded type has that
        // id, DataResponse falls back to the first type.
        rankingId = getIntent().getIntExtra("rankingID", DefaultRankingID);
        collapseDistance = DensityUtils.dp2px(80.0F);
        typeAdapter = new RankingListTypeAdapter();
        worksAdapter = new RankingListWorksAdapter();
        rankingListResponse = new DataResponse();
        worksResponse = new WorksDataResponse();

    }

    @Override
    public void initListener() {
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Converts the app bar offset to a collapse fraction; for example, with
                // collapseDistance 240px, an offset of -120 gives 0.5, so the header is half
                // transparent and the title stays hidden; at -240 the title becomes fully visible.
                float value = Math.abs((float) verticalOffset / collapseDistance);
                headerLayout.setAlpha(1 - value);
                if (value >= 1) {
                    toolbarTitle.setAlpha(1);
                } else {
                    toolbarTitle.setAlpha(0);
                }
            }
        });

        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps on the type already checked do nothing, so the same list is not fetched
                // again.
                if (!rankingTypes.get(position).isChecked()) {
                    // Leaves exactly one type checked: the tapped one.
                    for (int i = 0; i < rankingTypes.size(); i++) {
                        if (position == i) {
                            rankingTypes.get(i).setChecked(true);
                        } else {
                            rankingTypes.get(i).setChecked(false);

                        }
                    }
                    updateHeader(rankingTypes.get(position));
                    typeAdapter.notifyDataSetChanged();
                    // Stops any fling before the list is replaced, and removes the "no more data"
                    // footer so that addEmptyFooter can add it again after the new data arrives.
                    worksList.stopScroll();
                    worksAdapter.removeAllFooterView();
                    rankingId = rankingTypes.get(position).getId();
                    getRankingListInfo(rankingId);
                    // Expands the app bar so the header for the new type is visible.
                    appBar.setExpanded(true);
                }
            }
        });

        worksAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items in this adapter are RankingListWorks; the tapped work's id is used both
                // for the statistics event and for opening its info screen.
                RankingListWorksBean.RankingListWorks bean = (RankingListWorksBean.RankingListWorks) adapter.getData().get(position);

                //统计代码
                WKParams params1 = new WKParams(onPageName())
                        .setResource_id("1030002")
                        .setComic_id(bean.getWorks().getId());
                StatisticalUtils.eventValueCount(StatisticalUtils.itemClickEventId("comic_top"), params1);

                Navigator.navigateToWorksInfoActivity(RankingListActivity.this, bean.getWorks().getId(), false);
            }
        });
    }

    @Override
    public void initView() {
        headerLayout = findViewById(R.id.ranking_list_header);
        errorView = findViewById(R.id.error_view);
        headerCover = findViewById(R.id.ranking_list_header_slv);
        toolbar = findViewById(R.id.toolbar);
        toolbarLayout = findViewById(R.id.toolbar_layout);
        appBar = findViewById(R.id.app_bar);
        rankingNameList = findViewById(R.id.ranking_list_name_rlv);
        worksList = findViewById(R.id.ranking_list_works_rlv);
        headerImage = findViewById(R.id.ranking_list_header_iv);
        headerTitle = findViewById(R.id.ranking_list_header_tv);
        headerUpdate = findViewById(R.id.ranking_list_header_update);
        headerText = findViewById(R.id.ranking_list_header_text);
        headerToolbar = findViewById(R.id.ranking_list_header_toolbar);
        toolbarBack = findViewById(R.id.ranking_list_header_toolbar_back);
        toolbarTitle = findViewById(R.id.ranking_list_header_toolbar_title);
        // The status bar is transparent and the window does not fit system windows (see onCreate),
        // so on every layout pass the custom toolbar is pushed down by the status bar height to
        // stay out from under it.
        headerToolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerToolbar.setTranslationY(ScreenUtils.getStatusHeight(RankingListActivity.this));
            }
        });
        // Two 8dp-high blank TextViews, one added as a header to each list, give both lists a top
        // gap.
        TextView headerView1 = new TextView(context);
        TextView headerView2 = new TextView(context);
        headerView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(context, 8.0F)));
        headerView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(context, 8.0F)));
        rankingNameList.setLayoutManager(new LinearLayoutManager(this));
        typeAdapter.addHeaderView(headerView1);
        rankingNameList.setAdapter(typeAdapter);
        worksList.setLayoutManager(new LinearLayoutManager(this));
        worksAdapter.addHeaderView(headerView2);
        worksList.setAdapter(worksAdapter);
        worksNameView = findViewById(R.id.ranking_list_header_works_name);
        rankingNameView = findViewById(R.id.ranking_list_header_ranking_name);
    }

    @Override
    public void initData() {
        getRankingList();
    }


    @Override
    public void reload() {
        // Refetches only the works for the current rankingId, not the list of types.
        getRankingListInfo(rankingId);
    }

    @Override
    public String onPageName() {
        return "comic_top";
    }

    @Override
    public WKParams getWKParams() {
        return new WKParams(onPageName()).setResource_id("1030002");
    }

    /**
     * 选择热门排行类型
     */
    public final void selectType(RankingListType bean) {
        bean.setChecked(true);
        updateHeader(bean);
        // Records the chosen id in rankingId before fetching it, so that reload and later taps use
        // the same id.
        getRankingListInfo(rankingId = bean.getId());
    }

    /**
     * Shows the type's logo, its shortened title in the toolbar and its next-update text;
     * rankingName set here is later used by showFirstWork.
     */
    public final void updateHeader(RankingListType rankingListType) {
        ImageLoaderUtils.displayImage(rankingListType.getLogo(), headerImage, new ControllerListener() {

            @Override
            public void onSubmit(String id, Object callerContext) {

            }

            // When the logo loads, the text title is hidden; onFailure instead shows the type's
            // title as text.
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                headerTitle.setVisibility(View.GONE);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {

            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {

            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                headerTitle.setVisibility(View.VISIBLE);
                headerTitle.setText(rankingListType.getTitle());
            }

            @Override
            public void onRelease(String id) {

            }
        });
        rankingName=rankingListType.getTitle();
        // The toolbar title keeps at most 3 characters; for example, a 6-character title keeps
        // only its first 3.
        if (rankingName.length()>3) {
            rankingName=rankingName.substring(0,3);
        }

        toolbarTitle.setText(rankingName);
        headerUpdate.setText(rankingListType.getNext_update_time());
    }

    /**
     * 显示头部作品信息
     */
    public final void showFirstWork(RankingListWorksBean.RankingListWorks works) {
        if (works != null) {
            headerLayout.setVisibility(View.VISIBLE);
            ImageLoaderUtils.displayImage(works.getWorks().getCover_image_url(),headerCover);
            String name=works.getWorks().getTitle();
            // Names longer than 8 characters are cut to 8 and followed by "..."; for example, a
            // 10-character name shows 8 characters plus the dots.
            if (name.length()>8) {
                worksNameView.setText(name.substring(0,8)+"...");
            }else{
                worksNameView.setText(name);
            }

            // Relies on rankingName having been set by updateHeader, which selectType calls before
            // it requests the works.
            rankingNameView.setText("》获得"+rankingName+"第一名!");
        } else {
            ImageLoaderUtils.displayImage("",headerCover);
            headerLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 获取排行榜类型信息
     */
    public void getRankingList() {
        ApiParams p = new ApiParams().with(Constants.RequestAction.rankingListIndex());
        // The result arrives in rankingListResponse (DataResponse).
        ServiceProvider.postAsyn(this, rankingListResponse, p, RankingListBean.class, this);
    }

    /**
     * 获取排行榜信息
     */
    public void  getRankingListInfo(final int rankingId) {

        //统计代码
        WKParams params = new WKParams(onPageName())
                .setResource_id("1030002");
        // The event name embeds the ranking id; for example, id 5 gives "wxc_comic_topid5_open".
        StatisticalUtils.eventValueCount("wxc_comic_topid" + rankingId + "_open", params);


        ApiParams p = new ApiParams().with(Constants.RequestAction.rankingListInfo());
        // The server receives the ranking id as the "type" parameter; the response goes to
        // worksResponse.
        p.with("type", rankingId);
        ServiceProvider.postAsyn(this, worksResponse, p, RankingListWorksBean.class, this);
    }

    /**
     * 添加空控件
     */
    public final void addEmptyFooter() {
        // Adds the footer only when none exists, so repeated responses do not stack footers; a
        // type tap removes the footer first.
        if (worksAdapter.getFooterLayoutCount() == 0) {
            TextView view = new TextView(this);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(context, 60.0F)));
            view.setText(R.string.hot_raking_no_more_data);
            view.setGravity(Gravity.CENTER_HORIZONTAL);
            view.setTextColor(getResources().getColor(R.color.light_color));
            view.setTextSize(12.0F);
            view.setPadding(0, SizeUtils.dp2px(context, 24.0F), 0, 0);
            worksAdapter.addFooterView(view);
        }
    }

    /**
     * 数据回调
     */
    public class DataResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {
            // Returns without touching any view if the list view has not been bound.
            if (rankingNameList == null) {
                return;
            }
            // Clears any earlier error view before the new result is shown.
            errorView.removeAllViews();
            errorView.setVisibility(View.GONE);
            if (DataRequestTool.noError(RankingListActivity.this, data, false)) {
                RankingListBean rankingListBean = (RankingListBean) data.getData();
                // Appends the types to rankingTypes, which typeAdapter and the type click handler
                // both read.
                rankingTypes.addAll(rankingListBean.getData());
                typeAdapter.setNewData(rankingTypes);
                boolean isShow=false;
                // Every type whose id equals rankingId is selected; isShow records whether any
                // matched.
                for (RankingListType bean : rankingTypes) {
                    if (bean.getId() == rankingId) {
                        selectType(bean);
                        isShow=true;
                    }
                }
                if (!isShow) {
                    // No match: the first type is selected instead.
                    RankingListType bean = rankingTypes.get(0);
                    selectType(bean);
                }
            } else if (12002 == data.getCode()) {
                errorView.addView(noDateView);
                errorView.setVisibility(View.VISIBLE);
            } else {
                // The retry view is created once and reused; its retry action re-requests the type
                // list, not the works.
                if (rankingFailedView == null) {
                    rankingFailedView = new FailedView(RankingListActivity.this);
                    rankingFailedView.setListener(new FailedView.onRelordListener() {
                        @Override
                        public void onRelord() {
                            getRankingList();
                        }
                    });
                }
                errorView.addView(rankingFailedView);
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 数据回调
     */
    public class WorksDataResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {
            if (rankingNameList == null) {
                return;
            }
            if (DataRequestTool.noError(RankingListActivity.this, data, false)) {
                // A blank View is set as the empty view, so an empty result shows no placeholder;
                // the header is also hidden through showFirstWork(null).
                worksAdapter.setEmptyView(emptyView);
                RankingListWorksBean worksBean = (RankingListWorksBean) data.getData();
                worksAdapter.setNewData(worksBean.getData());
                // Jumps back to the top, since the list may have been scrolled while showing the
                // previous type.
                worksList.scrollToPosition(0);
                showFirstWork(worksBean.getData().isEmpty() ? null : worksBean.getData().get(0));
                addEmptyFooter();
            } else if (data.getCode() == 12002) {
                showFirstWork(null);
                // Clears the previous type's works before the noDateView or failedView empty view
                // is shown.
                worksAdapter.setNewData(null);
                worksAdapter.setEmptyView(noDateView);
            } else {
                showFirstWork(null);
                worksAdapter.setNewData(null);
                worksAdapter.setEmptyView(failedView);
            }
        }
    }
}
