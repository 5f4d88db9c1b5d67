/*
 * Shows a pull-to-refresh list of hot categories for one category id, fetched from the server and
 * handed to a HotCategoryAdapter wrapped in a header/footer adapter. newInstance puts the type and
 * the id into arguments that onCreate reads back. onCreateView then runs init, initView, initData
 * and initListener in that order, and initData triggers the first request. Each request is tagged
 * with this fragment's string plus the category id, and onDestroy cancels by the same tag. The
 * response handler ends the refresh and replaces the list on success; otherwise it shows a no-data
 * or no-network header.
 */
package com.renrania.reader.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.adapter.HotCategoryAdapter;
import com.renrania.reader.bean.DisHotCategoryBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.views.StickyNavLayout;
import com.renrania.reader.views.loadingmore.HeaderAndFooterRecyclerViewAdapter;
import com.renrania.reader.views.loadingmore.OnListLoadNextPageListener;
import com.renrania.reader.views.loadingmore.RecyclerViewUtils;
import com.renrania.reader.views.pulltorefreshview.PullToRefreshLayout;
import com.renrania.reader.views.pulltorefreshview.PullableRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final int PAGE_SIZE = 10;
    protected PullableRecyclerView rvCategory;
    protected PullToRefreshLayout rflContent;
    private int fragmentType;
    private String categoryId;
    private OnFragmentInteractionListener interactionListener;
    protected View rootView;
    private CategoryDataResponse responseHandler;

    private List<DisHotCategoryBean.DataBean> categories;
    private HotCategoryAdapter adapter;
    private HeaderAndFooterRecyclerViewAdapter headerAdapter;
    private LinearLayoutManager layoutManager;
    private StickyNavLayout stickyNavLayout;
    private CategoryMoveListener moveListener;
    private String sortOrder;
    private String filterOne;
    private String filterTwo;
    private String categoryType;



    /**
     * The sort, filter and type values reach the adapter only when initData first creates it, so
     * this must be called before the view is created to take effect.
     */
    public void setData(String categoryType, String sortOrder, String filterOne, String filterTwo) {
        this.categoryType = categoryType;
        this.sortOrder = sortOrder;
        this.filterOne = filterOne;
        this.filterTwo = filterTwo;

    }

    /**
     * The type goes under ARG_PARAM1 and the category id under ARG_PARAM2, which onCreate reads
     * back, so both survive when the system recreates the fragment.
     */
    public static CategoryFragment newInstance(int fragmentType, String categoryId) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, fragmentType);
        args.putString(ARG_PARAM2, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    public CategoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void init() {
        // Created before initData so the first request already has its handler.
        responseHandler = new CategoryDataResponse();
    }

    @Override
    public void initData() {
        // The adapter and its data outlive view recreation; only the wrapping header adapter and
        // the layout manager are rebuilt for the new RecyclerView.
        if (adapter == null) {
            categories = new ArrayList<>();
            adapter = new HotCategoryAdapter(getActivity(),sortOrder,categoryType,filterOne,filterTwo);
        }
        headerAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter, baseActivity);
        rvCategory.setLayoutManager(new LinearLayoutManager(baseActivity));
        rvCategory.setAdapter(headerAdapter);
        rvCategory.setNextPageListener(new OnListLoadNextPageListener() {
            @Override
            public void onLoadNextPage(View view) {
                // Reaching the end of the list only shows the main bottom navigation bar again; no
                // further page is requested.
                MainActivity.bottomNavigationBar.show();
            }
        });
        rvCategory.setStickyNavLayout(stickyNavLayout);
            startRefresh();
    }

    public void getHotCategoryData() {
        ApiParams apiParams = new ApiParams();
        apiParams.with(Constants.RequestAction.getHotCategoryData());
        apiParams.with("category_id",categoryId);
        // The tag identifies this request so onDestroy can cancel it, so it must match the string
        // built there.
        ServiceProvider.postAsyn(getActivity(), responseHandler, apiParams, DisHotCategoryBean.class, this.toString()+categoryId);
    }

    @Override
    public void initView() {
        rvCategory = (PullableRecyclerView) rootView.findViewById(R.id.rv_category);
        rflContent = (PullToRefreshLayout) rootView.findViewById(R.id.rfl_content);
        // Pull-up loading is switched off, which is why onLoadMore below does nothing.
        rflContent.setPullUpEnable(false);
        rflContent.setOnPullListener(pullListener);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void moveTopTitle(float searchFloat) {

    }

    public void startRefresh() {
            getHotCategoryData();
    }

    /**
     * Held as a field and attached in initView; a pull-down starts the same request as the first
     * load.
     */
    PullToRefreshLayout.OnPullListener pullListener = new PullToRefreshLayout.OnPullListener() {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            startRefresh();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        }
    };

    /**
     * Stops the pull-to-refresh indicator after every response, success or failure; it is skipped
     * if the layout was never found.
     */
    private void finishRefresh() {
        if (rflContent != null) {
            rflContent.refreshFinish(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fragmentType = getArguments().getInt(ARG_PARAM1);
            categoryId = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category, container, false);
        init();
        initView();
        initData();
        initListener();
        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (interactionListener != null) {
            interactionListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; attaching to any other
        // context throws at once.
        if (context instanceof OnFragmentInteractionListener) {
            interactionListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        interactionListener = null;
    }



    public void setStickyNavLayout(StickyNavLayout stickyNavLayout) {
        this.stickyNavLayout = stickyNavLayout;
    }

    public void setCategoryMoveListener(CategoryMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public interface CategoryMoveListener {
        void isMove(boolean isMove);
    }

    class CategoryDataResponse implements IDataResponse {

        private CategoryDataResponse() {
        }

        @Override
        public void onResponse(BaseData baseData) {
            finishRefresh();
            cancelDialog();
            // On success the adapter's items are replaced, not appended, and any status header
            // left by an earlier failure is removed.
            if (DataRequestTool.noError(getActivity(), baseData, true)) {
                DisHotCategoryBean bean = (DisHotCategoryBean) baseData.getData();
                List<DisHotCategoryBean.DataBean> list = bean.getData();
                adapter.clear();
                adapter.addAll(list);
                RecyclerViewUtils.removeHeaderView(rvCategory);
            } else {
                // Code 12002 shows the no-data header but leaves the current items in place; every
                // other error clears the list before showing the no-network header.
                if (12002 == baseData.getCode()) {
                    RecyclerViewUtils.setAdapterHeaderState(noDataAndNoButton, rvCategory, baseActivity,PAGE_SIZE);
                } else {
                    adapter.clear();
                    RecyclerViewUtils.setAdapterHeaderState(noNet, rvCategory, baseActivity,PAGE_SIZE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any request still pending under the tag built in getHotCategoryData.
        ServiceProvider.cancel(this.toString()+categoryId);
        interactionListener = null;
        super.onDestroy();
        // Runs after super.onDestroy and drops Fresco's in-memory image caches, which frees
        // decoded images for the whole app, not just this screen.
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    @Override
    public String onPageName() {
        return "category_fragment";
    }
}
