/*
 * Shows a paged list of coin records, 20 per page, in a pull-to-refresh RecyclerView. The
 * arguments supply a type, sent with each request, and a category, handed to the adapter.
 * onCreateView runs init (builds the adapter), initView (attaches it), initData (first request)
 * and then initListener. Every request shows a dialog, and responseHandler closes it, completes
 * the refresh indicators, replaces or appends rows by page and advances the page counter.
 */
package com.renrania.reader.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.renrania.reader.R;
import com.renrania.reader.adapter.CoinDetailAdapter;
import com.renrania.reader.bean.CoinDetailBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CoinDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CoinDetailFragment extends BaseFragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";


    /**
     * Both values are read from the arguments in onCreate, which runs before init builds the
     * adapter with category.
     */
    private String type;
    private int category;

    private OnFragmentInteractionListener listener;

    private View rootView;
    private RecyclerView recyclerView;
    private CoinDetailAdapter adapter;
    private EasyRefreshLayout refreshLayout;
    private List<CoinDetailBean.DataBean> list;
    private int page = 1;
    /**
     * Used both as the request's limit and as the threshold that decides whether page 1 was
     * already the last page.
     */
    private int pageSize = 20;

    public CoinDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 type sent with the coin detail request
     * @param param2 value passed to the list adapter
     * @return A new instance of fragment CoinDetailFragment.
     */
    public static CoinDetailFragment newInstance(String param1, int param2) {
        CoinDetailFragment fragment = new CoinDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rlv_coin_detail);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        refreshLayout = (EasyRefreshLayout) rootView.findViewById(R.id.erl_coin_detail);
        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(getActivity()));
        refreshLayout.setRefreshHeadView(new SimpleRefreshHeaderView(getActivity()));
    }

    private void requestCoinDetail() {
        // The dialog is opened on every request and closed first thing in responseHandler.
        showDialog();
        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.getCoinsDetail());
        params.with("page", page);
        params.with("type", type);
        params.with("limit", pageSize);
        ServiceProvider.postAsyn(getActivity(), responseHandler,
                params, CoinDetailBean.class, getActivity());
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

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(ARG_PARAM1);
            category = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_coin_detail, container, false);
        init();
        initView();
        initData();
        initListener();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public String onPageName() {
        return "myhome_detailslist";
    }

    @Override
    public void init() {
        // The adapter starts with no data; rows arrive from responseHandler.
        adapter = new CoinDetailAdapter(null, category);

    }

    @Override
    public void initData() {
        requestCoinDetail();
    }


    @Override
    public void reload() {
        requestCoinDetail();
    }

    @Override
    public void initListener() {
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onRefreshing() {
                // A refresh starts again from page 1, which makes responseHandler replace the rows
                // instead of appending.
                page = 1;
                requestCoinDetail();
            }

            @Override
            public void onLoadMore() {
                // page was already advanced past the last loaded page by the previous success, so
                // this fetches the next one.
                requestCoinDetail();
            }
        });
    }

    private IDataResponse responseHandler = new IDataResponse() {
        @Override
        public void onResponse(BaseData data) {
            cancelDialog();
            // refreshLayout is only assigned in initView, so the callback returns before touching
            // views if that has not run; the dialog is closed either way.
            if (refreshLayout == null)return;
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();
            if (DataRequestTool.noError(getActivity(), data)) {
                // Assumes the payload is a CoinDetailBean, as requested in requestCoinDetail.
                list = ((CoinDetailBean)data.getData()).getData();
                // A null list leaves the rows and page counter unchanged.
                if (list != null) {
                    if (page == 1) {
                        adapter.setNewData(list);
                        // Example: a first page of 12 rows is under the limit of 20, so load-more
                        // is switched off; a full page of 20 keeps it on. Later pages do not
                        // change the model, and the end of the data is signalled by code 12004.
                        if (list.size() < pageSize) {
                            refreshLayout.setLoadMoreModel(LoadModel.NONE);
                        } else {
                            refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                        }
                    } else {
                        adapter.addData(list);
                    }
                    page++;
                }
            } else {
                if (data.getCode() == 12002) {
                    // Code 12002 installs the no-data view as the adapter's empty view.
                    adapter.setEmptyView(noDateView);
                } else if (data.getCode() == 12004) {
                    // Code 12004 tells the user there is no more data and switches off load-more.
                    showToast(R.string.no_more_data);
                    refreshLayout.setLoadMoreModel(LoadModel.NONE);
                } else {
                    adapter.setEmptyView(failedView);
                }
            }
        }
    };

    @Override
    public void moveTopTitle(float offSet) {

    }
}
