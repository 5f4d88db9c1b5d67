/*
 * Fetches a paged list of WorkInfoBean items for one day, twenty per page, and shows it in a
 * RecyclerView inside a pull-to-refresh layout. onCreateView inflates the layout, then runs init,
 * initView and initData in that order, so the adapter and response handler exist before the views
 * bind them and the first page is requested. Pulling down resets the shared page counter to 1,
 * pushing up increments it, and both call requestData, whose asynchronous result lands in
 * DataResponse. DataResponse replaces or appends adapter rows depending on page, or shows an empty
 * or no-network view in the container. The request tag built from toString() plus day lets
 * onDestroy cancel pending calls.
 */
package com.renrania.reader.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renrania.reader.R;
import com.renrania.reader.adapter.ZGBAdapter;
import com.renrania.reader.bean.WeekUpDataBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.views.SuperSwipeRefreshLayout;

import java.util.List;

/**
 * A simple {@link BaseFragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link WeekUpFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WeekUpFragment extends BaseFragment {
    /**
     * Bundle keys under which newInstance stores its two arguments and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Read from the arguments in onCreate and sent as the "day" request field; it is also part of
     * the cancellation tag.
     */
    private String day;
    private String param2Value;

    /**
     * 1-based page number shared by refresh, load-more and the response handler, which compares it
     * with 1 to choose between replacing and appending.
     */
    private int page = 1;
    private View rootView;
    private RecyclerView recyclerView;
    private SuperSwipeRefreshLayout refreshLayout;
    private ZGBAdapter adapter;
    private LinearLayoutManager layoutManager;
    private LinearLayout containerLayout;
    /**
     * One callback instance, created in init and reused for every request.
     */
    private DataResponse response;

    private OnFragmentInteractionListener listener;

    public WeekUpFragment() {

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment WeekUpFragment.
     */
    public static WeekUpFragment newInstance(String param1, String param2) {
        WeekUpFragment fragment = new WeekUpFragment();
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
            day = getArguments().getString(ARG_PARAM1);
            param2Value = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_week_up, container,false);
        // init must come before initView because initView sets the adapter on the RecyclerView,
        // and initData must come last because its request needs the response handler.
        init();
        initView();
        initData();
        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void init() {
        response = new DataResponse();
        adapter = new ZGBAdapter(getActivity());
    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.week_up_rlv);
        refreshLayout = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.week_up_ssrl);
        containerLayout = (LinearLayout) rootView.findViewById(R.id.week_up_ll);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to the first page so the response replaces the list instead of appending to
                // it.
                page = 1;
                requestData();
            }
        });
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                requestData();
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void moveTopTitle(float diff) {

    }

    private void requestData() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.getWeekUpdate());
        // Page and limit are sent as strings; the limit is fixed at 20 rows.
        params.withPage(page + "");
        params.withLimit("20");
        params.with("day", day);
        // The tag toString() plus day must match the string onDestroy passes to cancel, so both
        // places have to build it the same way.
        ServiceProvider.postAsyn(getActivity(), response, params, WeekUpDataBean.class, this.toString() + day);
    }


    public class DataResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData data) {
            // Does nothing when the views have not been bound.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadMore(false);
                // Clears any empty or no-network view left by an earlier response before deciding
                // what to show now.
                containerLayout.removeAllViews();
                if (DataRequestTool.noError(getActivity(), data, false)) {
                    List<WorkInfoBean> list = ((WeekUpDataBean) data.getData()).getData();
                    if (page == 1) {
                        adapter.setData(list);
                    } else {
                        adapter.addData(list);
                    }
                } else if (12004 == data.getCode() || 12002 == data.getCode()) {
                    if (page == 1) {
                        adapter.clearData();
                        containerLayout.addView(noDataAndNoButton);
                        containerLayout.setVisibility(View.VISIBLE);
                    } else {
                        showToast(R.string.no_more_data);
                    }
                } else {
                    // Any other failure undoes the load-more increment, so a failed page 3 puts
                    // page back to 2 and the next push asks for 3 again; the no-network view is
                    // shown only when the list is empty, so rows already loaded stay visible.
                    if (page > 1) {
                        page--;
                    }
                    if (adapter.getItemCount() == 0) {
                        containerLayout.addView(noNet);
                        containerLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels pending requests filed under the same tag that requestData used.
        ServiceProvider.cancel(this.toString() + day);
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement the listener; otherwise attaching throws a
        // RuntimeException.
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
        // Cleared on detach, so onButtonPressed does nothing until the fragment is attached again.
        listener = null;
    }

    @Override
    public String onPageName() {
        return "week_up_fragment";
    }
}
