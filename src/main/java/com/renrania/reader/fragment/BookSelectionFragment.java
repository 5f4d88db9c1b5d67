/*
 * Shows a paged list of novels fetched from the server inside a pull-to-refresh RecyclerView.
 * onCreate builds the adapter, then onCreateView inflates the layout and runs init (creates the
 * response callback), initView, initListener and initData, which requests the first page. Each
 * response reaches NovelSelectionCallback, which replaces the rows and prepends header rows on
 * page 1, appends rows on later pages, and advances the shared page counter. Refresh and reload
 * reset the counter to 1, and load-more only requests once a first page has loaded. Visibility
 * changes from show/hide or the user-visible hint pause or resume the adapter and report page
 * start or end to statistics.
 */
package com.renrania.reader.fragment;

import android.content.Context;
import android.net.Uri;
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
import com.renrania.reader.activity.book.NovelTagActivity;
import com.renrania.reader.adapter.bookselection.BookSelectionAdapter;
import com.renrania.reader.bean.book.NovelSelectionBean;
import com.renrania.reader.bean.childbean.Banners;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BookSelectionFragment#newInstance} factory method to
 * create an instance of this fragment.
 * 小说
 */
public class BookSelectionFragment extends BaseFragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    private String firstArg;
    private String secondArg;

    private OnFragmentInteractionListener listener;
    private NovelSelectionCallback responseHandler;

    private View rootView;
    private RecyclerView recyclerView;
    private EasyRefreshLayout refreshLayout;
    private BookSelectionAdapter adapter;
    /**
     * Next page to request; reset to 1 by refresh and reload, incremented only after a successful
     * response, so a failed or unexpected response leaves it unchanged and the same page is asked
     * for again.
     */
    private int page = 1;
    //页面是否可见
    private boolean hidden = false;
    private LinearLayout errorView;

    public BookSelectionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BookSelectionFragment.
     */
    public static BookSelectionFragment newInstance(String param1, String param2) {
        BookSelectionFragment fragment = new BookSelectionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initListener() {
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {

            // Restarts from page 1 and drops any end-of-list footer added on code 12004, so the
            // list can grow again after the refreshed data arrives.
            public void onRefreshing() {
                page = 1;
                novelChosenIndex();
                if (adapter.getFooterLayoutCount() > 0)
                    adapter.removeAllFooterView();

            }

            // page is still 1 until a first page has loaded, or while a refresh is pending, so
            // load-more only closes its indicator instead of requesting page 1 a second time.
            public void onLoadMore() {
                if (page != 1) {
                    novelChosenIndex();
                } else {
                    refreshLayout.loadMoreComplete();
                }
            }

        });

        // Handles taps on the entry items inside the list's header row; each id opens a different
        // screen, and the numeric arguments are passed through unchanged.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_free:
                        Navigator.navigateToBookTagActivity(getActivity(), 1);
                        break;
                    case R.id.ll_ranking:
                        Navigator.navigateToBookRankingActivity(getActivity(), 0);
                        break;
                    case R.id.ll_end:
                        NovelTagActivity.startActivity(getActivity(), 4);
                        break;
                    case R.id.ll_category:
                        Navigator.navigateToBookCategoryActivity(getActivity());
                        break;
                }
            }
        });
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.book_selection_rlv);
        refreshLayout = (EasyRefreshLayout) rootView.findViewById(R.id.book_selection_erl);
        errorView = (LinearLayout) rootView.findViewById(R.id.book_selection_error);

        // The adapter already exists here because onCreate runs before onCreateView.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(getActivity()));
        refreshLayout.setRefreshHeadView(new SimpleRefreshHeaderView(getActivity()));
    }

    public void novelChosenIndex() {
        // The request carries the current page and the value from CommonUtils.getMainSex(); its
        // result arrives asynchronously in responseHandler.
        ApiParams params = new ApiParams().with(Constants.RequestAction.novelChosenIndex()).withPage(page);
        params.with("sex", CommonUtils.getMainSex());
        ServiceProvider.postAsyn(getActivity(), responseHandler, params, NovelSelectionBean.class, this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Does nothing once onDetach has cleared the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstArg = getArguments().getString(ARG_PARAM1);
            secondArg = getArguments().getString(ARG_PARAM2);
        }
        // Built in onCreate rather than in the view setup, so it exists before initView attaches
        // it to the RecyclerView.
        adapter = new BookSelectionAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_book_selection, container, false);
        // Order matters: init must create responseHandler before initData sends the request, and
        // initView must find refreshLayout before initListener registers events on it.
        init();
        initView();
        initListener();
        initData();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public String onPageName() {
        return "quality_novel";
    }

    @Override
    public String openEventId() {
        return "wxc_quality_novel_open";
    }

    @Override
    public String showEventId() {
        return "wxc_quality_novel_show";
    }


    /**
     * Used when the fragment is shown or hidden by a transaction; the stored flag lets onPause and
     * onResume skip the adapter while the page is hidden. The null checks cover calls that arrive
     * before onCreate has built the adapter.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (hidden) {
            if (adapter != null)
                adapter.onPause();
        } else {
            if (adapter != null)
                adapter.onResume();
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
        // Skipped while hidden because the adapter was already paused when the page was hidden.
        if (!hidden) {
            adapter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden) {
            adapter.onResume();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pager-style hosts report visibility here rather than through onHiddenChanged, so it
        // updates the same flag; the adapter null checks cover calls made before onCreate.
        this.hidden = !isVisibleToUser;
        if (isVisibleToUser) {
            if (adapter != null)
                adapter.onResume();
        } else {
            if (adapter != null)
                adapter.onPause();
        }

        if (isVisibleToUser) {
            StatisticalUtils.onPageStart(onPageName());
        } else {
            StatisticalUtils.onPageEnd(onPageName());
        }

    }

    @Override
    public void reload() {
        super.reload();
        // Same reset as a pull-to-refresh: start again from page 1 and drop any end-of-list
        // footer.
        page = 1;
        novelChosenIndex();
        if (adapter.getFooterLayoutCount() > 0)
            adapter.removeAllFooterView();
    }

    @Override
    public void init() {
        responseHandler = new NovelSelectionCallback();
    }

    @Override
    public void initData() {
        novelChosenIndex();
    }

    @Override
    public void moveTopTitle(float offSet) {

    }

    /**
     * Handles every page response. It first closes both refresh indicators, re-enables load-more
     * and clears the error area, then fills the list or shows an error state.
     */
    private class NovelSelectionCallback implements IDataResponse {
        @Override
        public void onResponse(BaseData data) {
            // refreshLayout is only assigned in initView, so the callback returns before touching
            // any views if that has not run yet.
            if (refreshLayout == null) return;
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();
            // Resets load-more on each response, undoing the NONE model set when an earlier
            // response returned code 12004.
            refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
            errorView.removeAllViews();
            errorView.setVisibility(View.GONE);
            if (DataRequestTool.noError(getActivity(), data, false)) {
                NovelSelectionBean novel;
                // A payload of any other type ends handling without changing the rows or the page
                // counter.
                if (data.getData() instanceof NovelSelectionBean) {
                    novel = (NovelSelectionBean) data.getData();
                } else {
                    return;
                }
                List<NovelSelectionBean.DataBean.ChosenBean> novelList = novel.getData().getList();
                // On page 1 the header rows are put in front of the returned list. Example: rows
                // [A, B] with banners become [type -101, A, B] and then [type -100 banners, type
                // -101, A, B]; without banners the result is [type -101, A, B]. A null list
                // becomes a list holding only the header rows.
                if (page == 1) {
                    if (novelList == null) {
                        novelList = new ArrayList<>();
                    }
                    NovelSelectionBean.DataBean.ChosenBean tag = new NovelSelectionBean.DataBean.ChosenBean();
                    tag.setType(-101);
                    novelList.add(0, tag);

                    List<Banners> banner = novel.getData().getBanner();
                    if (banner != null && banner.size() > 0) {
                        tag = new NovelSelectionBean.DataBean.ChosenBean();
                        tag.setType(-100);
                        tag.setData(banner);
                        novelList.add(0, tag);
                    }
                    adapter.setNewData(novelList);
                } else {
                    adapter.addData(novelList);
                }
                page++;
            } else {
                // Code 12002 shows the no-data view only when the adapter has no rows, so a failed
                // refresh keeps the rows already on screen.
                if (data.getCode() == 12002) {
                    if (adapter.getData().size() == 0) {
                        errorView.addView(noDateView);
                        errorView.setVisibility(View.VISIBLE);
                    }
                } else if (data.getCode() == 12004) {
                    // Code 12004 stops load-more and adds the end-of-list footer; the footer count
                    // check keeps repeated 12004 responses from stacking footers.
                    refreshLayout.setLoadMoreModel(LoadModel.NONE);

                    if (adapter.getFooterLayoutCount() == 0)
                        adapter.addFooterView(getFooterView(recyclerView, "小说都被你看光了", "去看看精选漫画吧"));
                } else {
                    // Any other error shows the failure view, again only when there are no rows to
                    // keep.
                    if (adapter.getData().size() == 0) {
                        errorView.addView(failedView);
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

}
