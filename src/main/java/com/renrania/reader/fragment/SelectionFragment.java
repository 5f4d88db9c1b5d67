/*
 * Shows the featured feed as a list with pull-to-refresh and paged load-more. `featuredIndex`
 * posts the current page and a sex value, and every reply goes to the one `SelectionDataCallback`.
 * On success the callback replaces or appends rows and advances `page`. On failure it shows an
 * error view or an end-of-list footer. Refresh and `reload` both reset to page 1 and remove that
 * footer. Visibility reported by a pager (`setUserVisibleHint`) or by show/hide
 * (`onHiddenChanged`) pauses or resumes the adapter and starts or ends page statistics. Clicks on
 * child views inside rows navigate and log click events.
 */
package com.renrania.reader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrania.reader.R;
import com.renrania.reader.activity.RankingListActivity;
import com.renrania.reader.adapter.selection.SelectionAdapter;
import com.renrania.reader.bean.selection.ActivityBean;
import com.renrania.reader.bean.selection.SelectionListBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.navigator.NavigatorParams;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;

import java.util.List;

public class SelectionFragment extends BaseFragment {

    /**
     * Bundle keys for the two arguments written by `newInstance` and read back in `onCreate`.
     */
    public static final String PARAM1_KEY = "param1";
    public static final String PARAM2_KEY = "param2";

    private String mParam1;
    private String mParam2;
    private View rootView;

    private RecyclerView recyclerView;
    private EasyRefreshLayout refreshLayout;
    private SelectionAdapter adapter;

    private View footerView;
    private LinearLayout errorLayout;
    /**
     * Next page to request; it stays 1 until a reply succeeds, then increases by one per
     * successful reply.
     */
    private int page = 1;

    /**
     * One callback instance is shared by every request and reads `page` when each reply arrives.
     */
    private SelectionDataCallback responseCallback;

    /**
     * Set by both visibility hooks; it decides whether lifecycle pause/resume is forwarded to the
     * adapter.
     */
    private boolean visible = false;

    public SelectionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SelectionFragment.
     */
    public static SelectionFragment newInstance(String param1, String param2) {
        // Arguments go into the fragment's Bundle, which Android keeps when it recreates the
        // fragment; `onCreate` reads them back.
        SelectionFragment fragment = new SelectionFragment();
        Bundle args = new Bundle();
        args.putString(PARAM1_KEY, param1);
        args.putString(PARAM2_KEY, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 精选
     */
    public void featuredIndex() {
        // The request carries the action, the current `page` and the sex value from
        // `CommonUtils.getMainSex()`.
        ApiParams params = new ApiParams()
                .with(Constants.RequestAction.featuredIndex())
                .withPage(page);
        params.with("sex", CommonUtils.getMainSex());
        ServiceProvider.postAsyn(getActivity(), responseCallback, params, SelectionListBean.class, this);
    }

    private View getFooterView() {
        // Inflated once and reused, so `removeFooterView(footerView)` removes the same instance
        // that was added. `false` keeps it unattached, and the RecyclerView's parent is passed for
        // layout parameters.
        if (footerView == null) {
            footerView = getActivity().getLayoutInflater().inflate(R.layout.view_no_more_two, (ViewGroup) recyclerView.getParent(), false);
        }
        return footerView;
    }

    @Override
    public void init() {
        responseCallback = new SelectionDataCallback();
        // The adapter starts with no data; rows arrive in the callback.
        adapter = new SelectionAdapter(null, getActivity());
    }

    @Override
    public void initListener() {
        //刷新加载监听
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // A page of 1 means no reply has succeeded yet, so load-more only closes its
                // indicator instead of requesting.
                if (page != 1) {
                    featuredIndex();
                } else {
                    refreshLayout.loadMoreComplete();
                }
            }

            @Override
            public void onRefreshing() {
                // Refreshing re-enables advance load-more (threshold 2), restarts at page 1 and
                // removes the end-of-list footer, mirroring `reload`.
                refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
                page = 1;
                featuredIndex();
                if (adapter.getFooterLayoutCount() > 0) {
                    adapter.removeFooterView(footerView);
                }
            }
        });

        //adapter内部item的点击监听
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked row's item; the child view id picks the action.
                SelectionListBean.SelectionBean data = ((SelectionAdapter) adapter).getItem(position);

                switch (view.getId()) {
                    case R.id.selection_item_active_more:
                        RankingListActivity.startActivity(getActivity(), data.getRank_type());
                        break;
                    case R.id.selection_item_activity_slv:
                        // The item is converted to an `ActivityBean`, whose type becomes the
                        // navigator action string and whose content becomes its parameters.
                        ActivityBean actData = SelectionListBean.getData(data, ActivityBean.class);

                        Navigator.jumpToActivityWithAction(getActivity(), new NavigatorParams().withAction(String.valueOf(actData.getType()))
                                .withParems(actData.getContent()));
                        // Logs the click with resource id 1010013 and the row position.
                        WKParams sld = new WKParams(onPageName());
                        sld.setResource_id("1010013");
                        sld.setResource_module_number(position);
                        sld.setClickShow(actData.getType(), actData.getContent(), String.valueOf(actData.getComic_works_id()));
                        StatisticalUtils.eventValueCount("wxc_quality_comic_banner10010_item_click", sld);
                        break;
                    case R.id.sdv_operation_img:
                        // 精选banner
                        ActivityBean actDataBanner = SelectionListBean.getData(data, ActivityBean.class);

                        Navigator.jumpToActivityWithAction(getActivity(), new NavigatorParams().withAction(String.valueOf(actDataBanner.getType()))
                                .withParems(actDataBanner.getContent()));
                        WKParams sldBanner = new WKParams(onPageName());
                        sldBanner.setResource_id("1010008");
                        sldBanner.setResource_module_number(position);
                        sldBanner.setClickShow(actDataBanner.getType(), actDataBanner.getContent(), String.valueOf(actDataBanner.getComic_works_id()));
                        StatisticalUtils.eventValueCount("wxc_quality_comic_banner10007_item_click", sldBanner);
                        break;
                }
            }
        });
    }

    @Override
    public void initView() {
        recyclerView = rootView.findViewById(R.id.selection_rlv);
        refreshLayout = (EasyRefreshLayout) rootView.findViewById(R.id.selection_erl);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.selection_error);
        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(getActivity()));
        refreshLayout.setRefreshHeadView(new SimpleRefreshHeaderView(getActivity()));
        // Advance load-more is set up front so it fires two items before the list end.
        refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
    }

    @Override
    public void initData() {
        // Page 1 is fetched as soon as the view exists, with no wait for visibility.
        featuredIndex();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built through the public constructor instead
        // of `newInstance`.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(PARAM1_KEY);
            mParam2 = getArguments().getString(PARAM2_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_selection, container, false);
        // `init` must run first so that `initView` can attach the adapter and `initListener` can
        // register on it.
        init();
        initView();
        initListener();
        initData();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Used when the fragment is shown or hidden. The adapter checks are needed because this
        // can run before `onCreateView` has created the adapter.
        visible = !hidden;
        if (hidden && adapter != null) {
            adapter.onPause();
        } else if (!hidden) {
            if (adapter != null) {
                adapter.onResume();
            }
        }

        if (!hidden) {
            StatisticalUtils.onPageStart(onPageName());
        } else {
            StatisticalUtils.onPageEnd(onPageName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lifecycle pause/resume reaches the adapter only while visible, so a hidden fragment's
        // adapter stays paused.
        if (visible) {
            adapter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (visible) {
            adapter.onResume();
        }
    }

    @Override
    public void reload() {
        super.reload();
        // Same reset as pull-to-refresh: load-more on again, page 1, request, and footer removed.
        refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
        page = 1;
        featuredIndex();
        if (adapter.getFooterLayoutCount() > 0) {
            adapter.removeFooterView(footerView);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Pager visibility gets the same handling as `onHiddenChanged`: the flag, adapter
        // pause/resume and page statistics.
        this.visible = isVisibleToUser;
        if (!isVisibleToUser && adapter != null) {
            adapter.onPause();
        } else if (isVisibleToUser) {
            if (adapter != null) {
                adapter.onResume();
            }
        }

        if (isVisibleToUser) {
            StatisticalUtils.onPageStart(onPageName());

        } else {

            StatisticalUtils.onPageEnd(onPageName());
        }

    }

    @Override
    public void moveTopTitle(float alpha) {

    }

    @Override
    public String onPageName() {
        // Name used for page statistics and as the page of logged click events.
        return "quality_comic";
    }

    public class SelectionDataCallback implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {
            // Replies arriving before `initView` has run are ignored.
            if (refreshLayout == null) {
                return;
            }
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();
            // The error container is emptied on every reply so that at most one error view shows.
            errorLayout.removeAllViews();
            errorLayout.setVisibility(View.GONE);
            if (DataRequestTool.noError(getActivity(), data, false)) {
                SelectionListBean bean = (SelectionListBean) data.getData();
                List<SelectionListBean.SelectionBean> datas = bean.getData();
                // Page 1 replaces the list (after refresh or reload); later pages append.
                if (page == 1) {
                    adapter.setNewData(datas);
                } else {
                    adapter.addData(datas);
                }
                page++;

            } else if (data.getCode() == 12002) {
                // For code 12002, `noDateView` is shown only when there are no rows.
                if (adapter.getItemCount() == 0) {
                    errorLayout.addView(noDateView);
                    errorLayout.setVisibility(View.VISIBLE);
                }

            } else if (data.getCode() == 12004) {
                // Code 12004 turns load-more off and adds the footer only if none is present, so
                // repeats do not stack it.
                refreshLayout.setLoadMoreModel(LoadModel.NONE);
                if (adapter.getFooterLayoutCount() == 0) {
                    adapter.addFooterView(getFooterView());
                }
            } else {
                // Any other failure shows `failedView` only over an empty list and keeps existing
                // rows.
                if (adapter.getItemCount() == 0) {
                    errorLayout.addView(failedView);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public String openEventId() {
        // Event id reported when this page is opened.
        return "wxc_quality_comic_open";
    }

    @Override
    public String showEventId() {
        return "wxc_quality_comic_show";
    }
}
