/*
 * Shows a paged recommendation list for new users in a RecyclerView inside a pull-to-refresh
 * layout, plus a hint bar that hides itself after three seconds and then stays hidden on later
 * visits. loadData posts a request for page pageIndex, and responseCallback either replaces the
 * adapter data (page 1) or appends to it, then advances pageIndex. Pull-to-refresh resets
 * pageIndex to 1 while load-more and reload reuse its current value, so pageIndex is the paging
 * state those paths share. The stored new_user_open_day value is sent as the request type and
 * folded into the click event ids.
 */
package com.renrania.reader.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrania.reader.R;
import com.renrania.reader.adapter.NewUserAdapter;
import com.renrania.reader.bean.NewUserRecomListBean;
import com.renrania.reader.bean.childbean.NewUserRecomBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.zennora.lib_common.utils.SPUtils;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * use {@link NewUserFragment#newInstance} factory method to
 * created an instance of this fragment.
 *
 * @describe 新用户推荐
 */
public class NewUserFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private View rootView;
    private String mParam1;
    private EasyRefreshLayout refreshLayout;
    private String mParam2;
    private OnFragmentInteractionListener listener;
    private RecyclerView recyclerView;
    private NewUserAdapter adapter;
    /**
     * Items the click listener indexes: after page 1 that page alone, after later pages the
     * adapter's whole list.
     */
    private List<NewUserRecomBean> recomList;
    /**
     * A first page shorter than this turns load-more off.
     */
    private int pageSize = 20;
    /**
     * Next page to request, starting at 1; advanced after each successful response.
     */
    private int pageIndex = 1;
    private Handler handler;
    private LinearLayout hintLayout;
    /**
     * Posted with a 3000 ms delay from initView; it hides the hint and stores false so the hint is
     * not shown again, and skips both after onDestroy so views are not touched then.
     */
    Runnable hideHintRunnable = new Runnable() {
        @Override
        public void run() {
            if (!destroyed) {
                hintLayout.setVisibility(View.GONE);
                SPUtils.put("share_data", "new_user_hint", false);
            }
        }
    };
    /**
     * Set in onDestroy and read by hideHintRunnable.
     */
    private boolean destroyed;

    /**
     * use this factory method to create a new instance of
     * this fragment using the provider test.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NewUserFragment.
     */
    public static NewUserFragment newInstance(String param1, String param2) {
        NewUserFragment fragment = new NewUserFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_new_user, container, false);
        // init must run before initView, which sets the adapter made there, and initListener after
        // initView, since it attaches to refreshLayout.
        init();
        initView();
        initData();
        initListener();
        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void init() {
        // Starts empty; the first response fills it through setNewData.
        adapter = new NewUserAdapter(null);
    }

    @Override
    public void initData() {
        loadData();
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rlv_new_user);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        refreshLayout = (EasyRefreshLayout) rootView.findViewById(R.id.erl_new_user);
        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(getActivity()));
        refreshLayout.setRefreshHeadView(new SimpleRefreshHeaderView(getActivity()));
        hintLayout = (LinearLayout) rootView.findViewById(R.id.ll_new_user_hint);
        // The hint is shown only while the stored flag is true, its default until hideHintRunnable
        // stores false.
        boolean flag = (boolean) SPUtils.get("share_data", "new_user_hint", true);
        if (flag) {
            handler = new Handler();
            handler.postDelayed(hideHintRunnable, 3000);
            hintLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions past the known list skip navigation but still log events.
                if (recomList != null && position < recomList.size()) {
                    Navigator.jumpToActivityWithAction(getActivity(), recomList.get(position).getUrl_type(), recomList.get(position).getUrl_param());
                }
                // The first id appends the open day to 40027, e.g. day 2 gives 400272; the second
                // is day*100 + 40027000 + position, e.g. day 2 at position 5 gives 40027205.
                MobclickAgent.onEvent(getActivity(), "40027" + SPUtils.get("share_data", "new_user_open_day", 1));
                MobclickAgent.onEvent(getActivity(), String.valueOf(((int) SPUtils.get("share_data", "new_user_open_day", 1)) * 100 + 40027000 + position));
            }
        });

        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // Requests the current pageIndex, already advanced by the previous successful
                // response.
                loadData();
            }

            @Override
            public void onRefreshing() {
                // Restarting at page 1 makes the response replace the data instead of appending.
                pageIndex = 1;
                loadData();
            }
        });
    }

    private void loadData() {
        showDialog();
        ApiParams params = new ApiParams().with(Constants.RequestAction.getRecomList());
        params.withPage(pageIndex);
        params.withLimit(pageSize);
        //使用类型当作条件进行刷选
        params.with("type", SPUtils.get("share_data", "new_user_open_day", 1));
        // The reply goes to responseCallback.
        ServiceProvider.postAsyn(getActivity(), responseCallback, params, NewUserRecomListBean.class, this);
    }

    private IDataResponse responseCallback = new IDataResponse() {
        @Override
        public void onResponse(BaseData baseData) {
            cancelDialog();
            // Nothing is updated while refreshLayout has not been set.
            if (refreshLayout != null) {
                refreshLayout.closeLoadView();
                refreshLayout.refreshComplete();
                if (DataRequestTool.noError(getActivity(), baseData, false)) {
                    NewUserRecomListBean baseBean = (NewUserRecomListBean) baseData.getData();
                    recomList = baseBean.getData();
                    if (pageIndex == 1) {//第一页数据
                        adapter.setNewData(recomList);
                        // e.g. 12 items with pageSize 20 means no further page, so load-more is
                        // turned off.
                        if (adapter.getItemCount() < pageSize) {
                            refreshLayout.setLoadMoreModel(LoadModel.NONE);
                        } else {
                            refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                        }
                    } else {
                        adapter.addData(recomList);
                        // Keeps recomList aligned with the adapter so clicks on appended items
                        // index correctly.
                        recomList = adapter.getData();
                    }
                    // Advanced only on success, so a failed load-more asks for the same page
                    // again.
                    pageIndex++;
                } else if (baseData.getCode() == 12002) {//空 data=null
                    adapter.setEmptyView(noDateView);
                } else if (baseData.getCode() == 12004) {//已经是最后一页
                    showToast(R.string.no_more_data);
                    refreshLayout.setLoadMoreModel(LoadModel.NONE);
                } else {
                    // Any other error shows the failure view as the list's empty view.
                    adapter.setEmptyView(failedView);
                }
            }
        }
    };

    @Override
    public void reload() {
        // Asks for the current pageIndex again.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void moveTopTitle(float offset) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public String onPageName() {
        return "new_user_fragment";
    }
}
