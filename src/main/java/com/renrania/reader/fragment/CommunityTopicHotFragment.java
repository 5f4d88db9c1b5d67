/*
 * Shows one topic's posts as a paged RecyclerView with an optional sticky head block; the int
 * argument picks the 精选 or the 最新 list. The host supplies the first page through setPostsBeanList,
 * which is stored until the view exists and is then drawn by initView. Later pages come from
 * lordMore, which sends a page request whose reply reaches HotDataResponse. The fields page and
 * hasMore are shared by these paths: filling the first page sets page to 2, and each successful
 * reply advances it and decides whether lordMore may request again. CommunityLikeEvent posts reach
 * the adapter over EventBus.
 */
package com.renrania.reader.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.R;
import com.renrania.reader.adapter.CommunityHotBottomAdapter;
import com.renrania.reader.bean.CommunityHotListBean;
import com.renrania.reader.bean.childbean.PostsBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.CommunityLikeEvent;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.views.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class CommunityTopicHotFragment extends BaseFragment {
    public static final String ARG_PARAM = "param";
    public static final String ARG_PARAM_ID = "paramId";
    /**
     * Holds ARG_PARAM once onCreate has read the arguments; until then, or with no arguments, it
     * stays 1, which equals COMMUNITY_TOPIC_HOT.
     */
    private int type = 1;
    /**
     * 最新
     */
    public static final int COMMUNITY_TOPIC_NEW = -9;
    /**
     * 精选
     */
    public static final int COMMUNITY_TOPIC_HOT = 1;

    private View rootView;
    private OnFragmentInteractionListener listener;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CommunityHotBottomAdapter adapter;
    private LinearLayout emptyLayout;
    /**
     * Advanced after each successful response and set to 2 when setPostsBeanList
     * fills the list with the first page.
     */
    private int page = 1;
    /**
     * Page size sent with every request; the reply handler tests for exactly 5 posts, which
     * matches this value.
     */
    private int limit = 5;


    private String topicId;
    private HotDataResponse dataResponse;
    private List<PostsBean> postsList = new ArrayList<>();
    private List<PostsBean> postsHead;
    private String lastId = "0";
    /**
     * Cleared by a short page or by a 12004 reply; lordMore sends nothing while it is false.
     */
    private boolean hasMore = true;

    private CustomViewPager viewPager;
    private int position;

    /**
     * The framework recreates fragments through a public no-argument constructor; a fragment built
     * this way has no pager.
     */
    public CommunityTopicHotFragment() {
    }


    /**
     * When a pager is given, onCreateView hands it the inflated root view together with position.
     */
    public CommunityTopicHotFragment(CustomViewPager viewPager, int position) {
        this.viewPager = viewPager;
        this.position = position;
    }

    /**
     * The type and topic id travel in the arguments Bundle and are read back in onCreate.
     */
    public static CommunityTopicHotFragment newInstance(int param, String topicId) {
        CommunityTopicHotFragment fragment = new CommunityTopicHotFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM, param);
        args.putString(ARG_PARAM_ID, topicId);
        fragment.setArguments(args);
        return fragment;
    }

    public static CommunityTopicHotFragment newInstance(int param, CustomViewPager viewpager, int position) {
        CommunityTopicHotFragment fragment = new CommunityTopicHotFragment(viewpager, position);
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }


    public static CommunityTopicHotFragment newInstance(int param, String topicId, CustomViewPager viewpager, int position) {
        CommunityTopicHotFragment fragment = new CommunityTopicHotFragment(viewpager, position);
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM, param);
        args.putString(ARG_PARAM_ID, topicId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String onPageName() {
        // A type other than the two constants leaves the inherited pageName unchanged.
        // setUserVisibleHint can call this before onCreate, while type is still 1, and then the 精选
        // name is used.
        switch (type) {
            case COMMUNITY_TOPIC_HOT:
                pageName = "shequ_topiclist1001";
                break;
            case COMMUNITY_TOPIC_NEW:
                pageName = "shequ_topiclist1003";
                break;
        }
        return pageName;
    }


    @Override
    public void moveTopTitle(float offset) {

    }

    /**
     * 精选
     */
    private void requestHot() {
        // Sends the current page number and limit with the topic id; the reply goes to
        // dataResponse, which is created in init, so this must not run before onCreateView.
        ApiParams params = new ApiParams().with(Constants.RequestAction.communityTopicHot());
        params.withPage(page);
        params.withLimit(limit);
        params.with("topic_id", topicId);
        ServiceProvider.postAsyn(getActivity(), dataResponse, params, CommunityHotListBean.class, this);
    }

    /**
     * 最新
     */
    private void requestNew() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.communityTopicNew());
        params.withPage(page);
        params.withLimit(limit);
        params.with("topic_id", topicId);
        ServiceProvider.postAsyn(getActivity(), dataResponse, params, CommunityHotListBean.class, this);
    }

    /**
     * Any type other than the two constants sends no request.
     */
    private void loadData() {
        switch (type) {
            case COMMUNITY_TOPIC_HOT:
                requestHot();
                break;
            case COMMUNITY_TOPIC_NEW:
                requestNew();
                break;
        }
    }

    @Override
    public void init() {
        // The adapter is built with the current type, so this must run after onCreate has set
        // type; initView then attaches these objects to the RecyclerView.
        layoutManager = new LinearLayoutManager(getActivity());
        adapter = new CommunityHotBottomAdapter(getActivity(), type);
        dataResponse = new HotDataResponse();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.community_hot_rcv);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.community_hot_ll);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Draws a list, with its stored head, that setPostsBeanList received before the view
        // existed.
        if (postsList != null && postsList.size() > 0) {
            setPostsBeanList(postsList, postsHead);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement OnFragmentInteractionListener fails at attach time with
        // a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_PARAM);
            topicId = getArguments().getString(ARG_PARAM_ID);
        }
    }

    /**
     * The list is stored even before the view exists. Until onCreateView has run, emptyLayout is
     * null and nothing is drawn; initView then draws the stored list.
     */
    public void setPostsBeanList(List<PostsBean> list, List<PostsBean> head) {
        this.postsList = list;
        this.postsHead = head;
        if (emptyLayout == null) {
            return;
        }
        // Clearing first keeps a repeated call from adding the placeholder view a second time,
        // which Android rejects while the view still has a parent.
        emptyLayout.removeAllViews();
        emptyLayout.setVisibility(View.GONE);
        if (list == null || list.size() == 0) {
            emptyLayout.addView(noDataText);
            TextView message = (TextView) noDataText.findViewById(R.id.view_no_data_text);
            message.setText(getString(R.string.topic_no_status));
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            // The first page is now shown, so the next lordMore asks for page 2.
            page = 2;
            adapter.clearData();
            adapter.addItemData(list);
            adapter.setHeadData(head);//head sticky
        }
    }
    /**
     * Same flow as the two-argument form, but an empty list shows the noDataAndNoButton view, and
     * neither postsHead nor the adapter's head data is touched.
     */
    public void setPostsBeanList(List<PostsBean> list) {
        this.postsList = list;
        if (emptyLayout == null) {
            return;
        }
        emptyLayout.removeAllViews();
        emptyLayout.setVisibility(View.GONE);
        if (list == null || list.size() == 0) {
            emptyLayout.addView(noDataAndNoButton);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            page = 2;
            adapter.clearData();
            adapter.addItemData(list);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_community_topic_hot, container, false);
        if (viewPager != null) {
            viewPager.setObjectForPosition(rootView, position);
        }
        // init must come before initView, which reads layoutManager and adapter.
        init();
        initView();
        initListener();
        initData();
        // Registering after init means onMessageEvent always finds an adapter; the isRegistered
        // check stops a second registration when onCreateView runs again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering happens in onDestroy, so the subscription outlives a destroyed and rebuilt
        // view.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommunityLikeEvent event) {
        adapter.setEvent(event);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the bottom footer before the request; HotDataResponse hides it again unless it drops
     * the reply because there is no view.
     */
    public void lordMore() {
        if (hasMore) {
            adapter.setShowBottom(true);
            loadData();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Page start and end are reported under the name from onPageName, so the current type
        // decides which name is tracked.
        if (isVisibleToUser) {
            StatisticalUtils.onPageStart(onPageName());
        } else {
            StatisticalUtils.onPageEnd(onPageName());
        }
    }

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    /**
     * Handles replies for both request types and appends each page's posts to the adapter rather
     * than replacing them.
     */
    public class HotDataResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData response) {
            // A reply that arrives with no view is dropped without touching page, hasMore or the
            // footer.
            if (emptyLayout == null) {
                return;
            }
            if (DataRequestTool.noError(getActivity(), response, false)) {
                CommunityHotListBean bean = (CommunityHotListBean) response.getData();
                // A missing body hides the footer and returns without advancing page, so the next
                // lordMore asks for the same page again.
                if (bean == null || bean.getData() == null) {
                    adapter.setShowBottom(false);
                    return;
                }
                List<PostsBean> list = bean.getData().getPosts();
                adapter.addItemData(list);
                // Example: after the first page, page is 2; a reply with 5 posts keeps hasMore
                // true and moves page to 3; a reply with 3 posts sets hasMore false and page to 4,
                // and lordMore then does nothing.
                if (list != null && list.size() == 5) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                // Advances even when the returned list is empty or null.
                page++;
                List<PostsBean> sticky = bean.getData().getSticky();
                // An empty or missing sticky list leaves the current head block in place.
                if (EmptyUtils.isNotEmpty(sticky)) {
                    adapter.setHeadData(sticky);//head sticky
                }
            } else {
                // The toast shows once: the first 12004 reply while hasMore is true clears the
                // flag, so later ones stay silent.
                if (response.getCode() == 12004 && hasMore) {
                    hasMore = false;
                    showToast(R.string.no_more_data);
                }
            }
            adapter.setShowBottom(false);
        }
    }

}
