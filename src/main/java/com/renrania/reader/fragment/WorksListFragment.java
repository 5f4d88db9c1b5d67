/*
 * Shows a work's chapter list with paging and a sort toggle. The host calls setComicHomeBeans with
 * the work bean, which shows the bean's chapters as page 1 and sets page to 2. Load-more and sort
 * clicks call getMoreComicData, which posts worksId, page, a limit of 10 and the sort order. Each
 * request keeps the sortGeneration current when it was sent, and its response is passed to
 * responseCallback only if that value is still current. responseCallback replaces the list on page
 * 1, appends on later pages, and advances page only after a full page of 10. WaitFreeEvent
 * messages from EventBus, received only between onStart and onStop, update matching rows in place.
 */
package com.renrania.reader.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.renrania.reader.R;
import com.renrania.reader.adapter.worksinfo.WorksListAdapter;
import com.renrania.reader.bean.ComicListBean;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.WaitFreeEvent;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment listing the chapters of a work, with paging and sort order switching.
 * Activities that contain this fragment must implement the
 * OnFragmentInteractionListener interface to handle interaction events.
 * Use the {@link WorksListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WorksListFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the works id and onCreate reads it back.
     */
    private static final String worksIdKey = "WorksId";
    private RecyclerView recyclerView;
    private EasyRefreshLayout refreshLayout;
    /**
     * Container whose children are cleared on each setComicHomeBeans call; it is filled and shown
     * only when the bean has no chapters.
     */
    private LinearLayout errorView;

    private View rootView;
    private TextView titleView;
    private LinearLayout sortLayout;
    private TextView sortTextView;
    private WorksListAdapter adapter;
    private ImageView sortIcon;

    /**
     * Works id sent with every chapter page request.
     */
    private String worksId;
    private List<ComicInfoBean> comics;
    private OnFragmentInteractionListener listener;
    /**
     * Set only by the sort toggle and cleared by any response of the current order, so a second
     * toggle is refused until the first one returns.
     */
    private boolean loading;
    /**
     * Raised by one on each sort toggle. A request keeps the value current when it was sent, and
     * its response is dropped if the value has changed since. Example: a load-more sent at
     * generation 0, followed by a toggle to generation 1, has its reply discarded.
     */
    private int sortGeneration;
    /**
     * Next page to request. It is 2 after the bean's own chapters are shown as page 1, and 1 after
     * a toggle, so the reply replaces the list.
     */
    private int page = 2;
    /**
     * Chapter ids returned in the activity result's "payComics" extra.
     */
    private ArrayList<String> payComicIds;
    private String memberFreeType;
    /**
     * Sort value, 0 or 1, sent as the "sort" parameter. 0 goes with the sort label and 1 with the
     * reverse label.
     */
    private int sortOrder = 0; //顺序

    public WorksListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param workId the works id.
     * @return A new instance of fragment WorksListFragment.
     */
    public static WorksListFragment newInstance(String workId) {
        WorksListFragment fragment = new WorksListFragment();
        Bundle args = new Bundle();
        args.putString(worksIdKey, workId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void init() {
        // The adapter is created once per fragment instance, so a recreated view reattaches the
        // same adapter and its data.
        if (adapter == null) {
            adapter = new WorksListAdapter(getActivity());
        }
    }

    @Override
    public void initListener() {
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While a toggle request is pending, further clicks only show a toast.
                if (!loading) {
                    // Page 1 makes responseCallback replace the list instead of appending.
                    page = 1;
                    if (sortOrder == 1) {
                        sortOrder = 0;
                        sortTextView.setText(getString(R.string.topic_home_comic_list_sort));
                    } else {
                        sortOrder = 1;
                        sortTextView.setText(getString(R.string.topic_home_comic_list_reverse));
                    }
                    // Marking the request as loading and raising the generation before sending
                    // means any load-more reply still pending for the old order is dropped.
                    loading = true;
                    sortGeneration++;
                    getMoreComicData();
                } else {
                    showToast("请不要点击的太快哦~");
                }
            }
        });
        // Load-more fetches the next page. Pull-to-refresh is turned off in initView, so
        // onRefreshing has nothing to do.
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                getMoreComicData();
            }

            @Override
            public void onRefreshing() {

            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.works_list_rlv);
        errorView = (LinearLayout) rootView.findViewById(R.id.works_list_error);
        titleView = (TextView) rootView.findViewById(R.id.works_list_title_tv);
        sortTextView = (TextView) rootView.findViewById(R.id.works_list_title_sort_tv);
        sortIcon = (ImageView) rootView.findViewById(R.id.works_list_title_sort_iv);
        sortLayout = (LinearLayout) rootView.findViewById(R.id.works_list_title_sort);

        refreshLayout = (EasyRefreshLayout) rootView.findViewById(R.id.works_list_ssrl);
        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(getActivity()));//简单的下拉上啦控件
        refreshLayout.setEnablePullToRefresh(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 with a non-empty payComics list makes the adapter refresh those
        // chapters' pay state.
        if (resultCode == 200) {
            payComicIds = data.getStringArrayListExtra("payComics");
            if (adapter != null && payComicIds != null && payComicIds.size() != 0) {
                adapter.reFreshPayState(payComicIds);
            }
        }
    }

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            worksId = getArguments().getString(worksIdKey);
        }
    }

    /**
     * init must run before initView, which attaches the adapter, and initView before initListener,
     * which uses sortLayout and refreshLayout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_works_list, container, false);
        init();
        initView();
        initListener();
        initData();
        return rootView;
    }


    /**
     * Does nothing until initView has found errorView. Each call clears any earlier empty-state
     * view. A bean with no chapters shows the no-data view and returns, leaving the adapter's data
     * as it was.
     */
    public void setComicHomeBeans(WorkInfoBean workInfo) {
        if (errorView != null) {
            errorView.removeAllViews();
            errorView.setVisibility(View.GONE);

            comics = workInfo.getComics();
            if (comics == null || comics.size() == 0) {
                errorView.addView(noDataAndNoButton);
                errorView.setVisibility(View.VISIBLE);
                return;
            }

            memberFreeType = workInfo.getMember_free_type();

            // If sortOrder is already 1, or the pay status is "0", it becomes 0; otherwise it
            // becomes 1. Example: two calls with pay status "1" set 1 and then 0.
            if (sortOrder == 1 || "0".equals(workInfo.getPay().getPay_status())) {
                sortOrder = 0;
                sortTextView.setText(getString(R.string.topic_home_comic_list_sort));
            } else {
                sortOrder = 1;
                sortTextView.setText(getString(R.string.topic_home_comic_list_reverse));
            }

            titleView.setText(getString(R.string.all_chapter, workInfo.getLast_words_num()));

            // Load-more is switched on, in advance mode with argument 2, only when the bean
            // supplies at least 10 chapters.
            if (comics.size() >= 10) {
                refreshLayout.refreshComplete();
                refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
            }
            // The bean's chapters count as page 1, so the next request asks for page 2.
            page = 2;
            adapter.setNewData(comics);
            adapter.setMemberFreeType(memberFreeType);
        }
    }

    @Override
    public void moveTopTitle(float dis) {

    }

    /**
     * The limit of "10" matches the full-page check in responseCallback, which decides whether
     * another page is requested.
     */
    public void getMoreComicData() {
        Map<String, Object> map = new HashMap<>();
        map.put(Constants.APIKEY, Constants.RequestAction.getWorkCoimcInfo());
        map.put("worksId", worksId);
        map.put("page", String.valueOf(page));
        map.put("limit", "10");
        map.put("sort", String.valueOf(sortOrder));
        // The generation is captured before the asynchronous post, so the reply is compared with
        // the value current when the request was sent.
        final int generation = sortGeneration;
        ServiceProvider.postAsyn(getActivity(), new IDataResponse() {
            @Override
            public void onResponse(BaseData data) {
                if (generation == sortGeneration) {
                    responseCallback.onResponse(data);
                }
            }
        }, map, ComicListBean.class, this);
    }

    /**
     * loading is cleared and both spinners are stopped before the error check, so a failed reply
     * also unlocks the sort toggle.
     */
    private IDataResponse responseCallback = new IDataResponse() {
        @Override
        public void onResponse(BaseData data) {
            if (adapter == null) {
                return;
            }
            loading = false;
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();
            if (DataRequestTool.noError(getActivity(), data, false)) {
                List<ComicInfoBean> newComics = ((ComicListBean) data.getData()).getData();
                if (newComics == null) {
                    return;
                }
                // On page 1 the list is replaced, and any no-more footer left from the previous
                // order is removed.
                if (page == 1) {
                    adapter.setNewData(newComics);
                    adapter.removeFooterView(noMoreData);
                } else {
                    adapter.addData(newComics);
                }
                // Exactly 10 chapters means more may follow. Load-more is turned back on after
                // page 1, since an earlier order may have set it to NONE. Fewer than 10 stops
                // load-more.
                if (newComics.size() == 10) {
                    if (page == 1) {
                        refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
                    }
                    page++;
                } else {
                    refreshLayout.setLoadMoreModel(LoadModel.NONE);
                }
            } else {
                // Codes 12004 and 12002 are treated alike on pages after 1: one no-more footer is
                // added and load-more stops. Other errors, and any error on page 1, leave the list
                // unchanged.
                if (data.getCode() == 12004 && page != 1) {
                    if (adapter.getFooterLayoutCount() == 0) {
                        adapter.addFooterView(noMoreData);
                    }
                    refreshLayout.setLoadMoreModel(LoadModel.NONE);
                } else if (data.getCode() == 12002 && page != 1) {
                    if (adapter.getFooterLayoutCount() == 0) {
                        adapter.addFooterView(noMoreData);
                    }
                    refreshLayout.setLoadMoreModel(LoadModel.NONE);
                }
            }
        }
    };

    /**
     * Returns null, which setUserVisibleHint passes on to StatisticalUtils as the page name.
     */
    @Override
    public String onPageName() {
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            StatisticalUtils.onPageStart(onPageName());
        } else {
            StatisticalUtils.onPageEnd(onPageName());
        }
    }

    /**
     * Runs on the main thread. Every row whose id matches the event and whose wait_status is 1 is
     * marked read, set to wait_status 0, and redrawn. An empty comic id is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WaitFreeEvent message) {
        String comicId = message.getComicId();
        if (EmptyUtils.isEmpty(comicId)) {
            return;
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getId().equals(comicId) && adapter.getData().get(i).getWait_status() == 1) {
                adapter.getData().get(i).setIs_read(1);
                adapter.getData().get(i).setWait_status(0);
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Registration lasts from onStart to onStop, so this fragment gets no events while it is
     * stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
