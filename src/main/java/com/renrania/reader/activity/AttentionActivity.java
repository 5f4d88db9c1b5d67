/*
 * Shows the logged-in user's followed comics in a pull-to-refresh list that loads 20 items per
 * page. onCreate runs init, which registers for EventBus and creates the response handler. It then
 * runs initView, which sets up the toolbar, the refresh layout and the next-page listener, and
 * initData, which attaches the adapters and starts the first refresh. refreshData resets page to 1
 * and calls initAttentionData. DataResponse then fills or extends the list, sets the footer state
 * and advances page. Login and logout events rerun the refresh, and like events update the flags
 * on the comics in the last received list.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import com.renrania.reader.R;
import com.renrania.reader.adapter.NewItemComicAdapter;
import com.renrania.reader.bean.SubsComicsBean;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.LikeEvent;
import com.renrania.reader.event.LoginAndLogoutEvent;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.loadingmore.HeaderAndFooterRecyclerViewAdapter;
import com.renrania.reader.views.loadingmore.LoadingFooter;
import com.renrania.reader.views.loadingmore.OnListLoadNextPageListener;
import com.renrania.reader.views.loadingmore.RecyclerViewStateUtils;
import com.renrania.reader.views.pulltorefreshview.PullToRefreshLayout;
import com.renrania.reader.views.pulltorefreshview.PullableRecyclerView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AttentionActivity extends BaseActivity {

    /**
     * A response with exactly this many items means another page may follow; initAttentionData
     * sends the limit as the literal "20", so both values must change together.
     */
    private static final int PAGE_SIZE = 20;
    private DataResponse responseHandler;
    private PullToRefreshLayout pullToRefreshLayout;
    private PullableRecyclerView recyclerView;
    private NewItemComicAdapter comicAdapter;
    private Toolbar toolbar;
    private StickyRecyclerHeadersDecoration headerDecoration;
    /**
     * Number of the next page to request: set to 1 by refreshData and incremented after each
     * successful response, so while a response is handled it still holds the page that was
     * requested.
     */
    private int page;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    private View placeholderView;
    private LinearLayoutManager layoutManager;
    /**
     * Set true only when a full page arrives and cleared when the next-page listener fires, so
     * reaching the bottom sends one request per full page, not one per scroll event.
     */
    private boolean isLoadingMore = false;
    /**
     * List from the most recent successful response; the LikeEvent handler updates only these
     * items.
     */
    private List<ComicInfoBean> comics;

    /**
     * 启动 Activity
     *
     * @param activity Activity
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AttentionActivity.class));
    }

    /**
     * Activity被创建时调用
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);

        // Order matters: initData uses recyclerView from initView, and its refresh passes
        // responseHandler, which init creates.
        init();
        initView();
        initListener();
        initData();

    }

    /**
     * 数据初始化
     */
    @Override
    public void init() {
        EventBus.getDefault().register(this);
        responseHandler = new DataResponse();
    }

    /**
     * 数据请求
     */
    @Override
    public void initData() {
        // The comic adapter is reused if it already exists; the wrapping adapter, layout manager
        // and decoration are created anew on each call.
        if (comicAdapter == null)
            comicAdapter = new NewItemComicAdapter(this);
        // The comic adapter is wrapped so that RecyclerViewStateUtils can add and remove a loading
        // footer, while the sticky header decoration reads from the inner adapter.
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(comicAdapter, this);
        recyclerView.setAdapter(headerFooterAdapter);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        headerDecoration = new StickyRecyclerHeadersDecoration(comicAdapter);
        recyclerView.addItemDecoration(headerDecoration);
        refreshData();
    }

    /**
     * 控件初始化
     */
    @Override
    public void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.rfl_content);
        recyclerView = (PullableRecyclerView) pullToRefreshLayout.getPullableView();

        // Pull-up loading is off; further pages come only from the next-page listener below.
        pullToRefreshLayout.setPullUpEnable(false);
        pullToRefreshLayout.setOnPullListener(pullListener);

        //添加滚动到底部监听
        recyclerView.setNextPageListener(new OnListLoadNextPageListener() {
            @Override
            public void onLoadNextPage(View view) {
                // Example: page 1 returned 20 items, so isLoadingMore is true and page is 2;
                // reaching the bottom shows the Loading footer, requests page 2 and clears the
                // flag until that response sets it again.
                if (isLoadingMore) {
                    RecyclerViewStateUtils.setFooterViewState(AttentionActivity.this,
                            recyclerView, PAGE_SIZE, LoadingFooter.State.Loading, null);
                    initAttentionData(page);
                    isLoadingMore = false;
                }

            }
        });
    }

    /**
     * 控件事件监听
     */
    @Override
    public void initListener() {

    }

    PullToRefreshLayout.OnPullListener pullListener = new PullToRefreshLayout.OnPullListener() {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            refreshData();

        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        }
    };

    private void refreshData() {

        // When logged out, no request is made: the footer is removed, the refresh indicator is
        // closed and the list is emptied.
        if (UserUtils.getIsLogin(this)) {
            page = 1;
            initAttentionData(page);
        } else {
            //移除脚部
            RecyclerViewStateUtils.removeFooterView(recyclerView);
            finishRefresh();
            comicAdapter.clear();
        }
    }

    private void finishRefresh() {
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.refreshFinish(0);
        }
    }

    /**
     * 关注列表
     *
     * @param page
     */
    public void initAttentionData(int page) {
        // The page number and the limit are sent as strings; the response arrives asynchronously
        // in responseHandler, parsed as SubsComicsBean.
        ApiParams param = new ApiParams().with(Constants.RequestAction.getFollowComic());
        param.withPage(page + "");
        param.withLimit("20");
        ServiceProvider.postAsyn(this, responseHandler, param, SubsComicsBean.class, this);
    }


    /**
     * 重置列表在最上面
     */
    public void ScrollTop() {
        if (recyclerView != null) {
            recyclerView.scrollTo(0, 0);
        }
    }

    /**
     * 外部执行刷新操作
     */
    public void refresh() {
        refreshData();
    }


    public class DataResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData response) {
            // finishRefresh runs at the start and again at the end, so the pull indicator closes
            // on every path, including errors.
            finishRefresh();
            if (DataRequestTool.noError(AttentionActivity.this, response, false)) {
                comicAdapter.setHeadView(null);
                SubsComicsBean subsComicsBean = (SubsComicsBean) response.getData();
                comics = subsComicsBean.getData().getComics();
                // Example: 20 items shows the Loading footer and allows another page; 7 items on
                // page 1 removes the footer; 7 items on page 3 shows the TheEnd footer. A count
                // above 20 matches no branch and leaves the footer unchanged.
                if (comics.size() == PAGE_SIZE) {
                    isLoadingMore = true;
                    RecyclerViewStateUtils.setFooterViewState(AttentionActivity.this, recyclerView,
                            PAGE_SIZE, LoadingFooter.State.Loading, null);
                } else if (comics.size() < PAGE_SIZE && page == 1) {
                    RecyclerViewStateUtils.removeFooterView(recyclerView);
                } else if (comics.size() < PAGE_SIZE && page != 1) {
                    RecyclerViewStateUtils.setFooterViewState(AttentionActivity.this, recyclerView,
                            PAGE_SIZE, LoadingFooter.State.TheEnd, null);
                }
                // The first page replaces the list and later pages append to it.
                if (page == 1)
                    comicAdapter.clear();
                comicAdapter.addAll(comics);
                page++;

            } else if (12002 == response.getCode() && page == 1) {//没有数据
                comicAdapter.clear();
                if (page == 1&&comicAdapter.getItemCount() == 1) {
                    comicAdapter.setHeadView(noData);
                    comicAdapter.notifyDataSetChanged();
                }
            } else {

                // On other failures, a first page with a single item is replaced by the noNet head
                // view; otherwise the footer becomes TheEnd, which stops further paging.
                if (page == 1&&comicAdapter.getItemCount() == 1) {
                    comicAdapter.clear();
                    comicAdapter.setHeadView(noNet);
                    comicAdapter.notifyDataSetChanged();
                } else {
                    RecyclerViewStateUtils.setFooterViewState(AttentionActivity.this,
                            recyclerView, PAGE_SIZE, LoadingFooter.State.TheEnd, null);
                }

            }
            finishRefresh();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws all rows on return, so like flags changed while the screen was hidden are shown.
        comicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init, so this activity stops receiving events once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 登录事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginAndLogoutEvent event) {
        // When the user logs out, refreshData takes its logged-out branch and empties the list.
        refresh();//登录或退出后刷新界面
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LikeEvent event) {
        // Sets the like flag on each item in comics whose id equals the event's comic id, then
        // redraws the adapter's rows.
        if (comics != null) {
            for (ComicInfoBean item : comics) {
                if (item.getId().equals(event.getComicId())) {
                    item.setIs_liked(event.getIsLike());
                }
            }
            comicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String onPageName() {
        return "attention_activity";
    }
}
