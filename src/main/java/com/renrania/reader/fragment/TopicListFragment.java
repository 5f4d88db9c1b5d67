/*
 * Shows a work's comic list in a recycler view and pages through it from the server. The host
 * supplies the first batch through setComicHomeBeans, which fills the adapter, chooses the sort
 * order and sets page to 2. After that, lordMore and the sort toggle both call getMoreComicData,
 * and the shared responseCallback appends the results, advances page and clears the requesting
 * flag. The requesting flag stops lordMore and the sort click from starting a second request while
 * one is pending. Results from a payment screen update the pay state of listed comics in place.
 */
package com.renrania.reader.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.renrania.reader.R;
import com.renrania.reader.adapter.ComicItemsAdapter;
import com.renrania.reader.bean.ComicListBean;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.StatisticalTools;
import com.renrania.reader.views.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 目录
 */
@SuppressLint("ValidFragment")
public class TopicListFragment extends BaseFragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String firstParam;
    private String secondParam;
    private OnFragmentInteractionListener listener;
    /**
     * Set while the last batch was full (10 items); lordMore fetches only while it is true.
     */
    private boolean hasMore = true;;
    /**
     * Next page number to request. It starts at 2 because the first 10 comics come through
     * setComicHomeBeans, and a sort toggle sets it to 1 to reload from the start.
     */
    private int page = 2;
    LinearLayout sortLayout;
    ObservableRecyclerView recyclerView;
    LinearLayout worksLayout;
    private ComicItemsAdapter adapter;
    private View rootView;
    private List<ComicInfoBean> comics;

    private String memberFreeType;
    private String memberType;
    private String workType;
    private String worksId;
    /**
     * Set before each fetch started by lordMore or the sort click, and cleared at the top of
     * responseCallback; while it is set, further loads are refused.
     */
    private boolean requesting;
    private ArrayList<String> payComics;

    public TopicListFragment() {
    }

    private CustomViewPager viewPager;
    private int position;

    /**
     * Keeps the pager and this tab's index so onCreateView can register the root view with the
     * pager, plus the works id sent with every page request; newInstance and the no-argument
     * constructor leave all three unset.
     */
    public TopicListFragment(CustomViewPager viewPager, int position, String worksId) {
        this.viewPager = viewPager;
        this.position = position;
        this.worksId = worksId;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TopicListFragment.
     */
    public static TopicListFragment newInstance(String param1, String param2) {
        TopicListFragment fragment = new TopicListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns at once until initView has run, because worksLayout is only assigned there. With no
     * comics it shows the empty view and returns before the adapter is touched, so the list keeps
     * its earlier items.
     */
    public void setComicHomeBeans(WorkInfoBean workInfoBean, int sort) {
        if (null == worksLayout) return;
        worksLayout.removeAllViews();
        worksLayout.setVisibility(View.GONE);
        comics = workInfoBean.getComics();
        if (null == comics || comics.size() == 0) {
            //没有数据
            worksLayout.addView(noDataAndNoButton);
            worksLayout.setVisibility(View.VISIBLE);
            return;
        }
        memberFreeType = workInfoBean.getMember_free_type();
        // getUser() must be non-null here, and getPay() too whenever sort is -1.
        memberType = workInfoBean.getUser().getMember_type();
        // A sort of -1 lets the current state decide: an order of 1, or a pay status of "0", gives
        // 0, and anything else gives 1. For example, order 0 with pay status "1" becomes 1
        // (reverse label).
        if (sort != -1) {
            sortOrder = sort;
            if(sortOrder==1){
                sortText.setText(getString(R.string.topic_home_comic_list_sort));
            }else{
                sortText.setText(getString(R.string.topic_home_comic_list_reverse));
            }
        } else {
            if(sortOrder == 1 || "0".equals(workInfoBean.getPay().getPay_status())){
                sortOrder = 0;
                sortText.setText(getString(R.string.topic_home_comic_list_sort));
            } else {
                sortOrder = 1;
                sortText.setText(getString(R.string.topic_home_comic_list_reverse));
            }
        }
        // Uses 10 or more, while responseCallback needs exactly 10; a shorter batch ends paging.
        if (comics.size() >= 10) {
            hasMore = true;
        } else {
            hasMore = false;
        }
        // The supplied batch counts as page 1, so paging resumes at 2. Clearing the adapter makes
        // a repeated call replace the list instead of appending to it.
        page = 2;
        Log.i("page", page + "");
        adapter.clear();
        adapter.addItemData(comics, memberFreeType);

    }

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public String onPageName() {
        return "作品主页-目录tab";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstParam = getArguments().getString(ARG_PARAM1);
            secondParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void init() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_topic_list, container, false);
        // Only set when built through the three-argument constructor.
        if (viewPager != null) {
            viewPager.setObjectForPosition(rootView, position);
        }
        // initListener needs sortLayout, so initView must run before it.
        init();
        initView();
        initData();
        initListener();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    /**
     * Does nothing when paging has ended, a request is pending, or initView has not yet built the
     * adapter. Turns on the adapter's bottom indicator, which responseCallback turns off again.
     */
    public void lordMore() {
        if (hasMore && !requesting && adapter != null) {
            requesting = true;
            adapter.setShowBottom(true);
            getMoreComicData();
        }
    }

    /**
     * Serves both paging and sort reloads. page is 1 only after a sort toggle, so the list is
     * cleared before the reordered first page is added. A batch of exactly 10 advances page: page
     * 2 returning 10 items makes the next request page 3, while 7 items stops paging.
     */
    private IDataResponse responseCallback = new IDataResponse() {
        @Override
        public void onResponse(BaseData baseData) {
            if (adapter == null) return;
            requesting = false;
            if (DataRequestTool.noError(getActivity(), baseData, false)) {
                List<ComicInfoBean> comics = ((ComicListBean) baseData.getData()).getData();
                // A null list returns early, which leaves the bottom indicator shown and hasMore
                // unchanged.
                if (comics == null) {
                    return;
                }
                Log.i("getMoreComicData-page", page + "");
                if (page == 1) {
                    adapter.clear();
                }
                adapter.addItemData(comics, memberFreeType);
                if (comics.size() == 10) {
                    page++;
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                Log.i("getMoreComicData-page++", page + "");
            } else {
                // An error with code 12004 on a later page, while more were expected, shows the
                // no-more-data toast; hasMore stays true.
                if (baseData.getCode() == 12004 && page != 1 && hasMore) {
                    showToast(R.string.no_more_data);
                }
            }

            // Checked for every response, whether or not it succeeded.
            if (baseData.getCode() == 12002 && page != 1 && hasMore) {
                showToast(R.string.no_more_data);
            }
            adapter.setShowBottom(false);
        }
    };

    /**
     * Asks for one page of 10 comics of worksId in the current sortOrder, with numbers sent as
     * strings; the reply goes to responseCallback. Callers set requesting before calling.
     */
    public void getMoreComicData() {

        Map<String, Object> params = new HashMap<>();
        params.put(Constants.APIKEY, Constants.RequestAction.getWorkCoimcInfo());
        params.put("worksId", worksId);
        params.put("page", String.valueOf(page));
        params.put("limit", "10");
        params.put("sort", String.valueOf(sortOrder));

        ServiceProvider.postAsyn(getActivity(), responseCallback, params, ComicListBean.class, this);
    }

    @Override
    public void initView() {
        // Must run after rootView is inflated. The adapter is created once per fragment instance
        // with the works id.
        sortLayout = rootView.findViewById(R.id.ll_topic_list_sort);
        recyclerView = rootView.findViewById(R.id.scroll);
        worksLayout = rootView.findViewById(R.id.ll_works);
        sortText = rootView.findViewById(R.id.tv_topic_list_sort);
        if (adapter == null) {
            adapter = new ComicItemsAdapter(getActivity(), worksId);
            recyclerView.setAdapter(adapter);
        }
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
    }

    /**
     * 0 shows the topic_home_comic_list_sort label and 1 the reverse label; the value is also sent
     * as the sort parameter.
     */
    int sortOrder = 0;
    private TextView sortText;

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        // Toggles the order and reloads from page 1, and responseCallback clears the list because
        // page is 1. A click while a request is pending only shows a toast and changes nothing.
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticalTools.eventCount(getActivity(), "70005");
                if (!requesting) {
                    page = 1;
                    Log.i("llTopicListSort-page", page + "");
                    if(sortOrder == 1){
                        sortOrder = 0;
                        sortText.setText(getString(R.string.topic_home_comic_list_sort));
                    }else{
                        sortOrder = 1;
                        sortText.setText(getString(R.string.topic_home_comic_list_reverse));
                    }
                    requesting = true;
                    getMoreComicData();
                } else {
                    showToast("请不要点击的太快哦~");
                }
            }
        });
    }

    @Override
    public void moveTopTitle(float v) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener or attaching throws; onDetach
        // drops the reference.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With result code 200, data must be non-null. Pay state is refreshed only for a non-empty
        // payComics list.
        if (resultCode == 200) {
            payComics = data.getStringArrayListExtra("payComics");
            if (adapter != null && payComics != null && payComics.size() != 0) {
                adapter.reFreshPayState(payComics);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Page timing is keyed by onPageName, so each start is matched by an end with the same
        // name.
        if (isVisibleToUser) {
            StatisticalTools.onPageStart(onPageName());
        } else {
            StatisticalTools.onPageEnd(onPageName());
        }
    }
}
