/*
 * Runs a user search screen: a submitted keyword is posted to the user search action, and
 * successful pages of users are appended to a list adapter. When the search reply carries code
 * 12002, the adapter header is shown and the community recommendation list is requested instead,
 * with its reply handled by a second callback. The page counters, the keyword and the adapter are
 * shared by the listeners and both callbacks. Load-more gestures continue the keyword search one
 * page at a time, and pull-to-refresh is turned off.
 */
package com.renrania.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.R;
import com.renrania.reader.adapter.CommunityLikeListAdapter;
import com.renrania.reader.bean.UserListBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.views.SuperSwipeRefreshLayout;

public class CommunityLikeSearchActivity extends BaseActivity {

    /**
     * Starts this screen from any context with no extras, so it always opens with an empty search.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CommunityLikeSearchActivity.class);
        context.startActivity(intent);
    }

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public LinearLayout headerContainer;
    public TextView cancelButton;
    public EditText searchEditText;
    public ImageView clearButton;

    /**
     * One-based page numbers; each is advanced only after a non-empty page arrives, so a failed or
     * empty reply leaves the same page to be asked for again.
     */
    public int recommendPage = 1;
    public int searchPage = 1;
    public int pageSize = 20;

    public CommunityLikeListAdapter adapter;
    public SuperSwipeRefreshLayout refreshLayout;
    public LinearLayout errorLayout;
    public DataResponse dataResponse;
    public ComDataResponse comDataResponse;
    public String keyword;
    /**
     * Gates the "open" statistic so it is counted once per activity instance, while "show" is
     * counted on every first page.
     */
    public boolean statOpen = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isEventShow = true;
        isEventOpen = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_like_search);
        // init must run before initView, because initView attaches the layout manager that init
        // creates; the listeners need the views that initView finds.
        init();
        initView();
        initListener();
    }

    @Override
    public void initListener() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityLikeSearchActivity.this.finish();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Other editor actions return false so the default handling still applies; the
                // search action is consumed even when the trimmed keyword is empty, in which case
                // nothing is sent.
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    keyword = searchEditText.getText().toString().trim();
                    if(!TextUtils.isEmpty(keyword)){
                        searchPage = 1;
                        searchUsers(keyword);
                    }
                    return true;
                }
                return false;
            }
        });
        // Load-more always continues the keyword search with the last submitted keyword and the
        // current searchPage, never the recommendation list.
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                searchUsers(keyword);
            }
        });
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.community_like_search_ssrls);
        recyclerView = findViewById(R.id.community_like_search_rlv);
        cancelButton = findViewById(R.id.community_like_search_cancel);
        clearButton = findViewById(R.id.community_like_search_close);
        searchEditText = findViewById(R.id.community_like_search_et);
        errorLayout = findViewById(R.id.community_like_search_errer);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new CommunityLikeListAdapter(this, 13);
        recyclerView.setAdapter(adapter);
        // Only push-to-load-more is left active, so the refresh callbacks come only from paging.
        refreshLayout.setCanRefresh(false);
    }

    @Override
    public void initData() {

    }


    @Override
    public String onPageName() {
        return "search_user";
    }


    @Override
    public void init() {
        dataResponse = new DataResponse();
        comDataResponse = new ComDataResponse();
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    }

    /**
     * Sends the keyword with searchPage and pageSize; with pageSize 20, the second page asks for
     * users 21 to 40, and the reply goes to dataResponse.
     */
    public final void searchUsers(String keyword) {
        ApiParams params = new ApiParams().with(Constants.RequestAction.userAuthSearch());
        params.with("keyword", keyword);
        params.withPage(searchPage);
        params.withLimit(pageSize);
        ServiceProvider.postAsyn(this, dataResponse, params, UserListBean.class, this);
    }

    public class DataResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData baseData) {
            // Returns without touching the screen if refreshLayout was never found.
            if(refreshLayout==null) return;
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoadMore(false);
            errorLayout.removeAllViews();
            errorLayout.setVisibility(View.GONE);
            adapter.setTypeCom(0);
            // Any reply first stops the loading indicators and hides the error layout, so a later
            // failure only shows it again when the list is empty.
            if (DataRequestTool.noError(CommunityLikeSearchActivity.this, baseData, false)) {
                UserListBean userListBean = ((UserListBean) baseData.getData());
                if (userListBean != null
                        && userListBean.getData() != null
                        && userListBean.getData().size() > 0) {
                    // On the first page, the old results, including any recommendations, are
                    // cleared before adding. Trace: page 1 returns 20 users → list cleared, events
                    // counted, 20 added, searchPage becomes 2.
                    if (searchPage == 1) {
                        adapter.clearData();
                        if(statOpen){
                            StatisticalUtils.eventCount("wxc_search_keyword103_open", onPageName());
                            statOpen = false;
                        }
                        StatisticalUtils.eventCount("wxc_search_keyword103_show", onPageName());
                    }
                    adapter.setShowHeader(false);
                    adapter.addData(userListBean.getData());
                    // A successful reply with no users changes nothing else, so the next load-more
                    // repeats the same page.
                    searchPage++;
                }
            } else if(baseData.getCode()==12002){
                // No matching users: show the header and load recommended users instead
                adapter.setShowHeader(true);
                recommendPage = 1;
                // recommendPage is reset first so that the recommendation reply clears the list of
                // previous search results.
                requestRecommendUsers();
                if(statOpen){
                    StatisticalUtils.eventCount("wxc_search_keyword103_open", onPageName());
                    statOpen = false;
                }
                StatisticalUtils.eventCount("wxc_search_keyword103_show", onPageName());
            } else {
                // Code 12004 only shows a toast and keeps the current list; for other codes the
                // noNet view replaces content only when nothing is listed.
                if (baseData.getCode() == 12004) {
                    CommunityLikeSearchActivity.this.showToast(R.string.no_more_data);
                } else if (adapter.getItemCount() == 0) {
                    errorLayout.addView(noNet);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public class ComDataResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData baseData) {
            if(refreshLayout==null) return;
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoadMore(false);
            errorLayout.removeAllViews();
            errorLayout.setVisibility(View.GONE);
            // Recommended users are shown with adapter type 14, whereas search results set type 0.
            adapter.setTypeCom(14);
            if (DataRequestTool.noError(CommunityLikeSearchActivity.this, baseData, false)) {
                UserListBean userListBean = (UserListBean) baseData.getData();
                if (userListBean != null
                        && userListBean.getData() != null
                        && userListBean.getData().size() > 0) {
                    // The recommendation request carries no page or limit, so recommendPage only
                    // decides whether the adapter is cleared before the users are added.
                    if (recommendPage == 1) {
                        adapter.clearData();
                    }
                    adapter.addData(userListBean.getData());
                    recommendPage++;
                }
            } else if (baseData.getCode() != 12002) {
                if (baseData.getCode() == 12004) {
                    CommunityLikeSearchActivity.this.showToast(R.string.no_more_data);
                } else if (adapter.getItemCount() == 0) {
                    errorLayout.addView(noNet);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Posts the recommendation action with no keyword; its reply is handled by comDataResponse.
     */
    public final void requestRecommendUsers() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.communityUserRecomList());
        ServiceProvider.postAsyn(this, comDataResponse, params, UserListBean.class, this);
    }

}
