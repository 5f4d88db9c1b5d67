/*
 * Shows a recommended works list fetched from the server, with pull-to-refresh, a footer linking
 * to the ranking list, and a button that adds every work not yet favourited to the shelf in one
 * request. onCreateView binds the views, wires the listeners, starts the first request and
 * registers for login and logout events. Later loads come from a pull-to-refresh or from such an
 * event, which first clears the list. Every load result arrives in DataResponse, which fills the
 * adapter, adds the footer once and sets the button from the server's flag; on failure it shows an
 * error view only while the list is empty. selectedIds is filled on each button click and read
 * again by the statistics reports in postBatchCollection's callbacks.
 */
package com.renrania.reader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.renrania.reader.R;
import com.renrania.reader.activity.RankingListActivity;
import com.renrania.reader.adapter.MustSeeAdapter;
import com.renrania.reader.bean.WorksMustSeeBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.LoginAndLogoutEvent;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.ScreenUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StatusBarUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MustSeeFragment extends BaseFragment {
    public static final String TAB_BZ = "tab_zb";
    private MustSeeAdapter adapter;
    private EasyRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView addToShelfButton;
    private LinearLayout errorView;
    private LinearLayout titleLayout;
    private DataResponse dataResponse;
    private LinearLayoutManager layoutManager;
    /**
     * Ids of the works to add to the shelf. The list is rebuilt on every button click and read
     * again by the success and failure callbacks to report one event per work.
     */
    private List<String> selectedIds = new ArrayList<>();
    private View rootView;
    public boolean isFirstOpen = true;


    @Override
    public void moveTopTitle(float translationY) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_must_see, container, false);
        // The order matters: init creates the adapter and the response handler that initView and
        // initData then use.
        init();
        initView();
        initListener();
        initData();
        // The check matters because onCreateView can run again for the same fragment when its view
        // is recreated, while unregistering happens only in onDestroy; EventBus throws on a second
        // register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void init() {
        dataResponse = new DataResponse();
        adapter = new MustSeeAdapter(getActivity());
    }

    @Override
    public void initView() {
        addToShelfButton = (TextView) rootView.findViewById(R.id.must_see_btn);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.ll_recommend_title);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.must_see_rlv);
        refreshLayout = (EasyRefreshLayout) rootView.findViewById(R.id.must_see_refresh);
        errorView = (LinearLayout) rootView.findViewById(R.id.view_error);
        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(getActivity()));
        refreshLayout.setRefreshHeadView(new SimpleRefreshHeaderView(getActivity()));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The title bar height is the title dimension, plus the status bar height when the status
        // bar is shown; for example 24 px + 48 px gives 72 px.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        if (StatusBarUtils.isShowStatusBar(getActivity())) {
            params.height = (int) (ScreenUtils.getStatusHeight(getActivity()) + getResources().getDimension(R.dimen.main_title_height));
        } else {
            params.height = (int) (getResources().getDimension(R.dimen.main_title_height));
        }
        // Load-more is switched off; the onLoadMore handler below only closes both indicators.
        refreshLayout.setLoadMoreModel(LoadModel.NONE);
    }

    @Override
    public void initListener() {


        addToShelfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only works whose is_favorite equals 0 are collected, so works already on the
                // shelf are not sent again.
                selectedIds.clear();
                List<WorksMustSeeBean.DataBean.WorksBean> listData = adapter.getData();
                for (WorksMustSeeBean.DataBean.WorksBean bean : listData) {
                    if (bean.getIs_favorite() == 0) {
                        selectedIds.add(bean.getWorks_id() + "");
                    }
                }

                StatisticalUtils.eventValueCount("wxc_home_rec_all_add_bookshelf_click", getWkParams());
                postBatchCollection();

            }
        });

        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                refreshLayout.refreshComplete();
                refreshLayout.loadMoreComplete();
            }

            @Override
            public void onRefreshing() {
                loadMustSeeData();
            }
        });
    }

    @Override
    public void initData() {

        loadMustSeeData();
    }

    private View getFooterView() {

        // Returns null once the activity is gone or finishing. The caller then adds no footer, so
        // a later response can try again.
        if (getActivity() == null || getActivity().isFinishing()) {
            return null;
        }
        // The RecyclerView's parent is passed only for layout params; false keeps the view
        // unattached until the adapter adds it.
        View root = getActivity().getLayoutInflater().inflate(R.layout.item_must_see_footer, (ViewGroup) recyclerView.getParent(), false);
        root.findViewById(R.id.item_must_see_bottom_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RankingListActivity.startActivity(getActivity(), 0);
                StatisticalUtils.eventValueCount("wxc_home_rec_more_click", getWkParams());
            }
        });
        return root;
    }


    private void loadMustSeeData() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.getWorksRecomNewUser());
        // The request is asynchronous, and its result is delivered later to
        // dataResponse.onResponse.
        ServiceProvider.postAsyn(getActivity(), dataResponse, params, WorksMustSeeBean.class, this);
    }


    public class DataResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData baseData) {
            // The response is skipped when the views are not bound.
            if (refreshLayout == null) {
                return;
            }
            // Both indicators are closed and the error view is emptied before either branch, so an
            // old error view never stays over new data.
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();
            errorView.removeAllViews();
            errorView.setVisibility(View.GONE);
            if (DataRequestTool.noError(getActivity(), baseData, false)) {
                WorksMustSeeBean bean = (WorksMustSeeBean) baseData.getData();
                adapter.setNewData(bean.getData().getList());
                // The footer is added only when none exists. clearData removes it, so after a
                // login or logout the next response adds it again.
                if (adapter.getFooterLayoutCount() == 0) {
                    View footerView = getFooterView();
                    if (footerView != null) {
                        adapter.addFooterView(footerView);
                    }
                }


                // The server's is_show_favorite flag decides the button: 1 shows it, and any other
                // value hides it.
                if (bean.getData().getIs_show_favorite() == 1) {
                    addToShelfButton.setVisibility(View.VISIBLE);
                } else {
                    addToShelfButton.setVisibility(View.GONE);
                }

            } else {
                // With code 12002 and nothing listed, noDateView is shown and the button is
                // hidden. Any other failure with nothing listed shows failedView. When rows are
                // already listed, either failure keeps them and leaves the error view hidden.
                if (12002 == baseData.getCode()) {
                    if (adapter.getItemCount() == 0) {
                        errorView.addView(noDateView);
                        errorView.setVisibility(View.VISIBLE);
                        addToShelfButton.setVisibility(View.GONE);
                    }
                } else if (adapter.getItemCount() == 0) {
                    errorView.addView(failedView);
                    errorView.setVisibility(View.VISIBLE);
                }


            }
        }
    }

    public WKParams getWkParams() {
        // A new object is built on each call from the page name and a fixed resource id, for the
        // button and footer click events.
        WKParams wkParams = new WKParams(onPageName());
        wkParams.setResource_id("1030017");
        return wkParams;
    }


    private void postBatchCollection() {
        // The listener is set before the request is sent. Only the two post callbacks act; the
        // delete and position callbacks are empty.
        ServiceProvider.setListener(new ServiceProvider.onResuleListener() {
            @Override
            public void postSuccess() {
                reportEvents("wxc_comic_add_bookshelf_req_succ", selectedIds);
                showToast("收藏成功");
                // After a success the button is hidden, so the same works are not offered again.
                addToShelfButton.setVisibility(View.GONE);
            }

            @Override
            public void postFail() {
                reportEvents("wxc_comic_add_bookshelf_req_error", selectedIds);
                showToast("收藏失败");
            }

            @Override
            public void deleteSuccess() {

            }

            @Override
            public void deleteFail() {

            }

            @Override
            public void setPosition(int position) {

            }
        });
        // One request event per id is reported before the batch is sent, matching the per-id
        // success or failure events reported later.
        reportEvents("wxc_comic_add_bookshelf_req", selectedIds);
        ServiceProvider.postComicBatchCollection(getActivity(), selectedIds, 1, 0);
    }

    private void reportEvents(String eventId, List<String> selectedIds) {
        // One statistics event is sent per id; an empty list reports nothing.
        for (String selectedId : selectedIds) {
            StatisticalUtils.eventValueCount(eventId, new WKParams(onPageName()).setComic_id(selectedId));
        }
    }

    private void clearData() {
        // Empties the list, drops the footer and hides the button, so the reload after a login or
        // logout starts from a blank page.
        adapter.setNewData(null);
        adapter.removeAllFooterView();
        addToShelfButton.setVisibility(View.GONE);

    }

    @Override
    public String onPageName() {
        return "home_rec";
    }

    @Override
    public String openEventId() {
        return "wxc_home_rec_open";
    }

    @Override
    public String showEventId() {
        return "wxc_home_rec_show";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginAndLogoutEvent event) {

        clearData();
        loadMustSeeData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every row is rebound on each return when there is data; an empty list is left alone.
        if (adapter != null && adapter.getData().size() > 0) {
            adapter.notifyDataSetChanged();
        }
    }


}
