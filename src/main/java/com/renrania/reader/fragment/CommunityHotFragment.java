/*
 * Shows one paged list of community posts in a pull-to-refresh RecyclerView, choosing the feed
 * from the tab type in the fragment arguments: follow, hot, new, favorites, or a tag's hot or new
 * list. onCreate reads the arguments and registers with EventBus, then onCreateView runs init,
 * initView, initListener and initData in that order, because each step uses objects made by the
 * one before. Every request is posted with the single HotDataResponse, which fills the adapter and
 * advances page, or puts an empty or network view into contentLayout. On the hot and new tabs it
 * also loads native express ads into the adapter and removes an ad row when the user closes it.
 */
package com.renrania.reader.fragment;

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
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.adapter.CommunityHotAdapter;
import com.renrania.reader.bean.CommunityHotListBean;
import com.renrania.reader.bean.childbean.PostsBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.CommunityLikeEvent;
import com.renrania.reader.event.LoginAndLogoutEvent;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.ADUtils;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.SuperSwipeRefreshLayout;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityHotFragment extends BaseFragment implements NativeExpressAD.NativeExpressADListener {
    public SuperSwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public LinearLayout contentLayout;

    /**
     * Login prompt shown in contentLayout when the follow tab is opened while logged out; inflated
     * without a parent so it can be added there later.
     */
    public View unLogin;
    public LinearLayoutManager layoutManager;
    public CommunityHotAdapter adapter;

    public static final String PARAM_KEY = "param";
    public static final String PARAM_ID_KEY = "paramId";
    /**
     * Negative so these tab types never collide with the tab indices 0, 1 and 2 that share the
     * same switch statements.
     */
    public static final int COMMUNITY_COLLECT = -1;
    public static final int COMMUNITY_TAG_HOT = -5;
    public static final int COMMUNITY_TAG_NEW = -6;
    // 0: follow, 1: hot, 2: new, or one of the COMMUNITY_* values
    public int tabType = 1;
    /**
     * Sent as "tag_id" by the tag requests; null unless the two-argument newInstance was used.
     */
    public String tagId;
    /**
     * Next page to fetch, starting at 1; initData resets it and each successful response raises it
     * by one, so a load-more asks for the page after the last one shown.
     */
    public int page = 1;
    public int limit = 10;

    /**
     * Cursor for the follow feed, which pages by post id instead of page number; startRefresh
     * resets it to "0" for a fresh list.
     */
    public String currentId = "0";

    public View rootView;

    public View noDataView;

    public OnFragmentInteractionListener listener;

    /**
     * One shared callback for every request, so all feeds share the same response handling.
     */
    public HotDataResponse dataResponse;

    public NativeExpressAD nativeExpressAD;

    /**
     * Current ad batch; onADLoaded replaces it and onDestroy destroys whatever it holds at the
     * end.
     */
    public List<NativeExpressADView> adViews;

    /**
     * Number of ads asked for in each loadAd call.
     */
    public static final int AD_COUNT = 10;
    public static int FIRST_AD_POSITION = 4; // 第一个广告出现的位置
    /**
     * Spacing between ads; initData sets it, together with FIRST_AD_POSITION, from the server-side
     * list settings.
     */
    public static int ITEMS_PER_AD = 5;


    /**
     * Filled by the adapter through the AD callback so that onADClosed can find the row of a
     * closed ad view.
     */
    public HashMap<NativeExpressADView, Integer> adPositionMap = new HashMap<>();


    public CommunityHotFragment() {
    }

    public static CommunityHotFragment newInstance(int param) {
        CommunityHotFragment fragment = new CommunityHotFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_KEY, param);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the one-argument form, plus a tag id that becomes tagId in onCreate for the tag
     * feeds.
     */
    public static CommunityHotFragment newInstance(int param, String id) {
        CommunityHotFragment fragment = new CommunityHotFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_KEY, param);
        args.putString(PARAM_ID_KEY, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void init() {
        // Built here, before initListener, because initListener attaches the login button's click
        // handler to this view.
        unLogin = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_login_now, null);
        layoutManager = new LinearLayoutManager(getActivity());
        // Takes tabType, which onCreate has already read from the arguments, because onCreate
        // always runs before onCreateView.
        adapter = new CommunityHotAdapter(getActivity(), tabType);
        dataResponse = new HotDataResponse();
    }

    @Override
    public void initData() {
        // Every entry here is a fresh load, so paging restarts at 1 and the response handler
        // clears old rows before adding new ones.
        page = 1;
        switch (tabType) {
            case 0:
                // The follow tab first checks login state instead of requesting at once.
                startRefresh();
                break;
            case 1:
                requestHotPosts();
                // Ads are loaded only when the setting is on and the number is above 1; for
                // example, a number of 6 sets the first ad position to 5 and places an ad every 6
                // items.
                if (ADUtils.getHotListStatus() == 1 && ADUtils.getHotListNum() > 1) {
                    loadAd("YOUR_HOT_LIST_AD_POS_ID");
                    FIRST_AD_POSITION = ADUtils.getHotListNum() - 1;
                    ITEMS_PER_AD = ADUtils.getHotListNum();
                }
                break;
            case 2:
                requestNewPosts();
                if (ADUtils.getNewListStatus() == 1 && ADUtils.getNewListNum() > 1) {
                    loadAd("YOUR_NEW_LIST_AD_POS_ID");
                    FIRST_AD_POSITION = ADUtils.getNewListNum() - 1;
                    ITEMS_PER_AD = ADUtils.getNewListNum();
                }
                break;
            case COMMUNITY_COLLECT:
                requestFavoritePosts();
                break;
            case COMMUNITY_TAG_HOT:
                requestTagHotPosts();
                break;
            case COMMUNITY_TAG_NEW:
                requestTagNewPosts();
                break;

        }
    }

    @Override
    public void initListener() {
        unLogin.findViewById(R.id.btn_un_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login dialog with request code 5002; a successful login later reaches
                // this fragment as a LoginAndLogoutEvent.
                Navigator.navigateToLoginDialogActivity((BaseActivity) getActivity(),
                        5002);
            }
        });
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more does not reset page, so it fetches the next page, or the posts after
                // the adapter's current id on the follow tab.
                reloadCurrentTab();
            }
        });
        adapter.setAd(new CommunityHotAdapter.AD() {
            @Override
            public void setAdViewPositionMap(NativeExpressADView view, int position) {
                // Records where the adapter placed each ad view so onADClosed can remove that row.
                adPositionMap.put(view, position);
            }
        });

    }

    @Override
    public void initView() {
        // rootView must already be inflated; onCreateView does this before calling initView.
        refreshLayout = rootView.findViewById(R.id.community_hot_ssrl);
        recyclerView = rootView.findViewById(R.id.community_hot_rcv);
        contentLayout = rootView.findViewById(R.id.community_hot_ll);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Makes the list move along with the pull gesture rather than staying still under it.
        refreshLayout.setTargetScrollWithLayout(true);
    }

    public final void requestHotPosts() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.communityPostsHot());
        params.withPage(page);
        params.withLimit(limit);
        // The response is parsed as CommunityHotListBean and handed to dataResponse; this fragment
        // is passed as the final argument.
        ServiceProvider.postAsyn(getActivity(), dataResponse, params, CommunityHotListBean.class, this);
    }

    public final void requestNewPosts() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.communityPostsNew());
        params.withPage(page);
        params.withLimit(limit);
        ServiceProvider.postAsyn(getActivity(), dataResponse, params, CommunityHotListBean.class, this);
    }

    public final void requestFavoritePosts() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.userFavoritePostsList());
        params.withPage(page);
        params.withLimit(limit);
        ServiceProvider.postAsyn(getActivity(), dataResponse, params, CommunityHotListBean.class, this);
    }

    public final void requestTagHotPosts() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.communityTagsHot());
        params.withPage(page);
        params.withLimit(limit);
        // The tag feeds differ from the hot and new feeds only by this extra tag_id parameter.
        params.with("tag_id", tagId);
        ServiceProvider.postAsyn(getActivity(), dataResponse, params, CommunityHotListBean.class, this);
    }

    public final void requestTagNewPosts() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.communityTagsNew());
        params.withPage(page);
        params.withLimit(limit);
        params.with("tag_id", tagId);
        ServiceProvider.postAsyn(getActivity(), dataResponse, params, CommunityHotListBean.class, this);
    }

    public final void requestTopicHotPosts() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.communityTopicHot());
        params.withPage(page);
        params.withLimit(limit);
        params.with("tag_id", tagId);
        ServiceProvider.postAsyn(getActivity(), dataResponse, params, CommunityHotListBean.class, this);
    }

    public final void requestTopicNewPosts() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.communityTopicNew());
        params.withPage(page);
        params.withLimit(limit);
        params.with("tag_id", tagId);
        ServiceProvider.postAsyn(getActivity(), dataResponse, params, CommunityHotListBean.class, this);
    }

    /**
     * Uses no page or limit: the follow feed continues from the post id given as current_id, with
     * "0" meaning the start.
     */
    public final void requestFocusPosts(String currentId) {
        ApiParams params = new ApiParams().with(Constants.RequestAction.communityfocusLike());
        params.with("current_id", currentId);
        ServiceProvider.postAsyn(getActivity(), dataResponse, params, CommunityHotListBean.class, this);
    }

    @Override
    public void moveTopTitle(float dy) {

    }


    public class HotDataResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData response) {
            // Returns without touching any view while refreshLayout has not yet been looked up.
            if (refreshLayout == null) {
                return;
            }
            // Both spinners stop on every response, success or error, before the result is
            // checked.
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoadMore(false);
            // Clears any earlier empty, login or network view so that only the outcome of this
            // response is shown.
            contentLayout.removeAllViews();
            contentLayout.setVisibility(View.GONE);
            if (DataRequestTool.noError(getActivity(), response, false)) {
                CommunityHotListBean hotListBean = (CommunityHotListBean) response.getData();
                // A success with no payload leaves the list as it was; the spinners have already
                // been stopped above.
                if (hotListBean == null || hotListBean.getData() == null) {
                    return;
                }
                List<PostsBean> items = hotListBean.getData().getPosts();
                // A first page replaces the list, while later pages are added to its end.
                if (page == 1) {
                    adapter.clearHotData();
                }
                adapter.addItemData(items);
                List<PostsBean> stickyItems = hotListBean.getData().getSticky();
                // Sticky posts are set as the header only when some are returned, so an empty
                // sticky list keeps the header already shown.
                if (EmptyUtils.isNotEmpty(stickyItems)) {
                    adapter.setHeadData(stickyItems);
                }
                // Raised only after a successful load, so a failed load-more is retried with the
                // same page.
                page++;
            } else {
                // Code 12002 empties the list and shows an empty view: the follow tab gets its own
                // message view without a button, built once and reused, and the other tabs get
                // noDataAndNoButton.
                if (response.getCode() == 12002) {
                    adapter.clearData();
                    contentLayout.setVisibility(View.VISIBLE);

                    if (tabType == 0) {
                        if (noDataView == null) {
                            noDataView = View.inflate(getActivity(), R.layout.view_no_data, null);
                            TextView text = noDataView.findViewById(R.id.view_no_data_text);
                            text.setText("还没有关注人哦，快去关注有趣的大大吧~！");
                            TextView btn = noDataView.findViewById(R.id.view_no_data_btn);
                            btn.setVisibility(View.GONE);
                        }
                        contentLayout.addView(noDataView);
                    } else {
                        contentLayout.addView(noDataAndNoButton);
                    }
                } else if (response.getCode() == 12004) {
                    // Code 12004 only shows a toast and keeps the rows already loaded.
                    showToast(R.string.no_more_data);
                } else {
                    // For any other error, the network view appears only when nothing is listed
                    // yet, so a failed load-more keeps the existing posts on screen.
                    if (adapter.getItemCount() == 0) {
                        contentLayout.addView(noNet);
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; if it does not,
        // attaching throws a RuntimeException at once.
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
            // Bundle.getInt gives 0, the follow tab, when the key is absent, and getString gives
            // null.
            tabType = getArguments().getInt(PARAM_KEY);
            tagId = getArguments().getString(PARAM_ID_KEY);
        }
        // Registered here and unregistered in onDestroy, so events reach this fragment for its
        // whole life, even while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_community_hot, container, false);
        init();
        initView();
        initListener();
        initData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // adViews stays null when no ad batch ever arrived.
        if (adViews != null) {
            for (NativeExpressADView adView : adViews) {
                adView.destroy();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginAndLogoutEvent event) {
        // A login reloads the current tab; a logout only changes the follow tab, which
        // startRefresh then turns into the login prompt.
        if (event.isState()) {
            initData();
        } else {
            if (tabType == 0) {
                startRefresh();
            }
        }
    }


    @Override
    public String onPageName() {
        // COMMUNITY_COLLECT has no case, so it returns whatever pageName already holds.
        switch (tabType) {
            case 1:
                pageName = "shequ_hot";
                break;
            case 2:
                pageName = "shequ_new";
                break;
            case 0:
                pageName = "shequ_follow";
                break;
            case COMMUNITY_TAG_HOT:
                pageName = "shequ_taglist1001";
                break;
            case COMMUNITY_TAG_NEW:
                pageName = "shequ_taglist1003";
                break;
        }
        return pageName;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Page timing starts and stops with visibility, under the name chosen by onPageName.
        if (isVisibleToUser) {
            StatisticalUtils.onPageStart(onPageName());
        } else {
            StatisticalUtils.onPageEnd(onPageName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommunityLikeEvent event) {
        // Passes the like change to the adapter and then rebinds every row so the change shows.
        adapter.setEvent(event);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds all rows on return, so changes made on other screens show up.
        adapter.notifyDataSetChanged();

    }

    public final void reloadCurrentTab() {
        switch (tabType) {
            case 1:
                requestHotPosts();
                break;
            case 2:
                requestNewPosts();
                break;
            case 0:
                // The follow feed continues from the last post id the adapter holds, not from
                // page.
                requestFocusPosts(adapter.getCurrentId());
                break;
            case COMMUNITY_COLLECT:
                requestFavoritePosts();
                break;
            case COMMUNITY_TAG_HOT:
                requestTagHotPosts();
                break;
            case COMMUNITY_TAG_NEW:
                requestTagNewPosts();
        }
    }


    public final void startRefresh() {
        contentLayout.removeAllViews();
        contentLayout.setVisibility(View.GONE);
        // When logged in, the follow feed restarts from "0"; when logged out, the spinners stop,
        // the list is emptied and the login prompt takes its place.
        if (UserUtils.getIsLogin(getActivity())) {
            currentId = "0";
            requestFocusPosts(currentId);
        } else {
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoadMore(false);
            adapter.clearData();
            adapter.notifyDataSetChanged();
            contentLayout.addView(unLogin);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void loadAd(String colID) {
        // The ads fill the row width and take the height they need.
        ADSize adSize = new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nativeExpressAD = new NativeExpressAD(getActivity(), adSize, "YOUR_GDT_APP_ID",
                this, colID);
        // Asks for AD_COUNT ads at once; they arrive in onADLoaded or, if none are served, in
        // onNoAD.
        nativeExpressAD.loadAD(AD_COUNT);
    }

    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onADLoaded(List<NativeExpressADView> nativeExpressADViews) {
        // The newest batch replaces the list that the adapter draws ads from, the rows are bound
        // again to it (setAdViewList alone does not when ads are already in the list), and the
        // previous batch is destroyed.
        List<NativeExpressADView> oldAdViews = adViews;
        adViews = nativeExpressADViews;
        adapter.setAdViewList(adViews);
        adapter.notifyDataSetChanged();
        if (oldAdViews != null) {
            for (NativeExpressADView oldAdView : oldAdViews) {
                oldAdView.destroy();
            }
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {

    }

    @Override
    public void onADExposure(NativeExpressADView adView) {

    }

    @Override
    public void onADClicked(NativeExpressADView adView) {

    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        // Looks up the row recorded through the adapter's callback and removes both that row and
        // the ad view from the adapter.
        if (adapter!=null){
            int position = adPositionMap.get(adView);
            adapter.removeADView(position, adView);
        }

    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {

    }
}
