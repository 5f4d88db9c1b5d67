/*
 * Runs the search screen. On creation it asks the server for hot keywords and restores the search
 * history, which is kept in shared preferences as a JSON string. Hot-keyword taps, search-box
 * events and history taps all lead to searchKeyword. That method moves the keyword to the front of
 * the history, saves it and posts a search whose reply fills the result list through
 * searchResponse. Whether the results list or the hot-word scroll view is visible decides what
 * back does, and subscription events update favorite flags in the current results.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;
import com.renrania.reader.R;
import com.renrania.reader.adapter.DiscoveryMoreAdapter;
import com.renrania.reader.adapter.SearchHistoryAdapter;
import com.renrania.reader.bean.SearchBean;
import com.renrania.reader.bean.SearchResultBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.datarequest.tool.JSONTools;
import com.renrania.reader.event.DingyueEvent;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.zennora.lib_common.utils.SPUtils;
import com.renrania.reader.utils.StatisticalTools;
import com.renrania.reader.utils.StringUtils;
import com.renrania.reader.views.MMScrollView;
import com.renrania.reader.views.MultipleTextViewGroup;
import com.renrania.reader.views.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 搜索
 */
public class NewSearchActivity extends BaseActivity{
    /**
     * ButterKnife binding created in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;

    //搜索框
    private SearchView searchView;
    public DiscoveryMoreAdapter resultAdapter;
    private SearchHistoryAdapter historyAdapter;
    private MultipleTextViewGroup hotWordsGroup;
    private MMScrollView hotWordsScroll;
    private LinearLayout rootLayout;
    private RecyclerView resultRecycler;
    private RecyclerView historyRecycler;
    private ImageView clearHistoryView;
    private RelativeLayout historyLayout;
    /**
     * Hot keywords from keywordResponse, null until that reply arrives; the first entry becomes
     * the search hint and the query used when the box is empty.
     */
    List<String> keywords;
    /**
     * Sent with every search request together with pageLimit; nothing in this class changes it, so
     * each search asks for page 1 with 20 items.
     */
    private int page=1;
    /**
     * Result list from the latest search reply; the adapter shows these same objects, so
     * onMessageEvent can edit them in place and redraw.
     */
    private List<WorkInfoBean> searchResults;
    private int pageLimit=20;
    private int resultCount =0;

    public static void startActivity(Activity activity){
        activity.startActivity(new Intent(activity,NewSearchActivity.class));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search);
        unbinder = ButterKnife.bind(this);
        // Order matters: init creates the adapters that initView attaches, and initView must run
        // before initData because loadSearchHistory touches historyLayout.
        init();
        initView();
        initData();
        initListener();
    }

    @Override
    public void init() {
        resultAdapter=new DiscoveryMoreAdapter(this);
        historyAdapter =new SearchHistoryAdapter(this);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * 加载数据
     */
    @Override
    public void initData() {
        //热门搜索词信息
        loadHotKeywords();
        //搜索历史
        loadSearchHistory();
    }

    /**
     * Search history with the most recent entry first; searchKeyword, the clear button and the
     * history adapter all share this one list.
     */
    private List<String> historyList=new ArrayList<>();
    private void loadSearchHistory() {
        // Stored under the key "search_history" in the "share_data" file; the empty-string default
        // means nothing has been saved yet.
        String history = (String) SPUtils.get("share_data", "search_history", "");
        if(!StringUtils.isEmpty(history)){
            // Replaces the empty default list, and the history panel becomes visible only when the
            // parsed list has entries.
            historyList =(List<String>)JSONTools.parseJsonToList(history,new TypeToken<List<String>>(){}.getType());
            if(historyList!=null&&historyList.size()!=0){
                historyAdapter.setDate(historyList);
                historyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initView() {
        clearHistoryView =(ImageView)findViewById(R.id.iv_search_history_clear);
        historyRecycler=(RecyclerView)findViewById(R.id.rlv_search_history);
        searchView =(SearchView)findViewById(R.id.search_view);
        hotWordsGroup =(MultipleTextViewGroup)findViewById(R.id.search_mtv);
        hotWordsScroll =(MMScrollView)findViewById(R.id.search_mm_slv);
        rootLayout=(LinearLayout)findViewById(R.id.activity_new_search);
        resultRecycler=(RecyclerView) findViewById(R.id.rlv_result_list);
        // Both lists scroll vertically and are not reversed.
        historyRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        historyRecycler.setAdapter(historyAdapter);
        resultRecycler.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL, false));
        resultRecycler.setAdapter(resultAdapter);
        // Found after the recyclers but before any listener or data load uses it.
        historyLayout=(RelativeLayout)findViewById(R.id.rl_search_history);
    }

    @Override
    public void initListener() {
        hotWordsGroup.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnMultipleTVItemClickListener() {
            @Override
            public void onMultipleTVItemClick(View view, int position) {
                // The event name is "1100" with the tapped position appended, for example position
                // 3 gives "11003".
                StatisticalTools.eventCount(NewSearchActivity.this, "1100" + position);
                String keyword = ((TextView) view).getText().toString();
                searchKeyword(keyword);
                searchView.setSearchViewText(keyword);
                resultRecycler.setVisibility(View.VISIBLE);
                hotWordsScroll.setVisibility(View.GONE);
            }
        });
        searchView.setSearchChangedAndOnClickListener(new SearchView.SearchChangedAndOnClickListener() {
            @Override
            public void onClick() {
                handleBack();
            }

            @Override
            public void afterTextChanged(String text) {
                // An empty box falls back to the first hot keyword, which is also the hint, so
                // submitting nothing still searches.
                if(TextUtils.isEmpty(text)&&keywords!=null&&keywords.size()>0){
                    text=keywords.get(0);
                }
                searchKeyword(text);
                resultRecycler.setVisibility(View.VISIBLE);
                hotWordsScroll.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged() {
                resultRecycler.setVisibility(View.GONE);
                hotWordsScroll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSearch(String keyword) {
                if(TextUtils.isEmpty(keyword)&&keywords!=null&&keywords.size()>0){
                    keyword=keywords.get(0);
                }
                searchKeyword(keyword);
                resultRecycler.setVisibility(View.VISIBLE);
                hotWordsScroll.setVisibility(View.GONE);
            }
        });

        clearHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared list in place and saves an empty string, so the next
                // loadSearchHistory skips parsing and the panel stays hidden.
                historyList.clear();
                historyLayout.setVisibility(View.GONE);
                SPUtils.put("share_data", "search_history", "");
                historyAdapter.setDate(historyList);
            }
        });
        historyAdapter.setOnClickListener(new SearchHistoryAdapter.OnClickListener() {
            @Override
            public void onClick(String keyword) {
                // Empty history entries are ignored.
                if(!TextUtils.isEmpty(keyword)) {
                    searchView.setSearchViewText(keyword);
                    searchKeyword(keyword);
                    resultRecycler.setVisibility(View.VISIBLE);
                    hotWordsScroll.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shared by the search view's back click and the system back key: the first press leaves the
     * results and clears the box, and a press while hot words show closes the screen.
     */
    private void handleBack(){
        if(resultRecycler.getVisibility()==View.VISIBLE){
            resultRecycler.setVisibility(View.GONE);
            hotWordsScroll.setVisibility(View.VISIBLE);
            searchView.setSearchViewText("");
        }
        else{
            finish();
        }
    }

    /**
     * 加载热门搜索词信息
     */
    private void loadHotKeywords() {
        // The dialog is closed in keywordResponse.
        showDialog();
        Map<String, Object> keywordParams = new HashMap<>();
        keywordParams.put(Constants.APIKEY, Constants.RequestAction.searchHome());
        ServiceProvider.postAsyn(this, keywordResponse, keywordParams, SearchBean.class, this);
    }
    /**
     * On success it replaces the whole result list with the reply's search array and redraws; on
     * failure the previous results stay.
     */
    private IDataResponse searchResponse =new IDataResponse() {
        @Override
        public void onResponse(BaseData res) {
            if (DataRequestTool.noError(NewSearchActivity.this, res, true)) {
                SearchResultBean searchResult=(SearchResultBean)res.getData();
                searchResults=searchResult.getData().getSearch();
                resultAdapter.setWorkInfoBeans(searchResults);
                resultAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * 热门搜索词回调
     */
    private IDataResponse keywordResponse = new IDataResponse() {
        @Override
        public void onResponse(BaseData baseData) {
            // Closed before the error check, so it also goes away when the request fails.
            cancelDialog();
            if (DataRequestTool.noError(NewSearchActivity.this, baseData, true)) {
                SearchBean searchHomeBean = (SearchBean)baseData.getData();
                SearchBean.DataBean dataBean = searchHomeBean.getData();
                if(dataBean!=null) {
                    keywords = dataBean.getKeyword();
                    hotWordsGroup.setTextViews(keywords);
                    // Only a non-empty keyword list sets the hint; the hot-word group is filled
                    // either way.
                    if(keywords.size()>0){
                        searchView.setSearchViewHint(keywords.get(0));
                    }

                }
                else {
                    // Shown when the reply passes the error check but has no data block.
                    NewSearchActivity.this.showToast("网络好像不太好，过几分钟刷新试试 >_<");
                }
            }
        }
    };
    /**
     * Updates the history, then posts the search. For example, [a,b,c] with b becomes [b,a,c], and
     * a new x on a full list of 20 drops the last entry and puts x first, so the list stays at 20.
     */
    private void searchKeyword(String keyword) {
        //记录搜索历史
        if(!historyList.contains(keyword)){
            if(historyList.size()<20){
                historyList.add(0, keyword);
            }
            else{
                historyList.remove(historyList.size()-1);
                historyList.add(0, keyword);
            }
        }
        else{
            historyList.remove(historyList.indexOf(keyword));
            historyList.add(0, keyword);
        }
        historyLayout.setVisibility(View.VISIBLE);
        // Saved after every search so the order survives a restart.
        SPUtils.put("share_data", "search_history", JSONTools.getJsonData(historyList));
        historyAdapter.setDate(historyList);
        Map<String, Object> searchBody = new HashMap<>();
        searchBody.put(Constants.APIKEY, Constants.RequestAction.search());
        searchBody.put("keyword",keyword);
        // Page and limit are sent as strings.
        searchBody.put("page", page + "");
        searchBody.put("limit", pageLimit + "");
        ServiceProvider.postAsyn(this, searchResponse, searchBody, SearchResultBean.class, this);
    }


    @Override
    public void onBackPressed() {
        handleBack();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Runs on the main thread. It sets the favorite flag on every result whose id matches the
     * event's work id, then redraws the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DingyueEvent event) {
        for(WorkInfoBean workInfoBean:searchResults){
            if(workInfoBean.getId().equals(event.getWorkId())){
                workInfoBean.setIs_favorite(event.getIs_favorite());
            }
        }
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public String onPageName() {
        return "new_search_activity";
    }
}
