/*
 * Runs the search screen, which has a scroll view holding hot keywords and search history, and a
 * results panel with a two-page pager of search-result fragments. onCreate calls init, initView,
 * initData and initListener in that order: initView attaches the adapters and fragments made in
 * init, and initListener needs the views found in initView. A hot-keyword tap, a search-box submit
 * or text change and a history tap all lead to startSearch. startSearch moves the keyword to the
 * front of a history list capped at 20, saves it as JSON in shared preferences, passes it to both
 * fragments and logs a tab statistic. Back press and the search view's close click both go through
 * exitSearchResult, and EventBus subscription events update favorite flags in workList.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.renrania.reader.R;
import com.renrania.reader.adapter.DiscoveryMoreAdapter;
import com.renrania.reader.adapter.SearchHistoryAdapter;
import com.renrania.reader.bean.SearchBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.datarequest.tool.JSONTools;
import com.renrania.reader.event.DingyueEvent;
import com.renrania.reader.fragment.BookSearchResultFragment;
import com.renrania.reader.fragment.SearchResultFragment;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StringUtils;
import com.renrania.reader.views.MMScrollView;
import com.renrania.reader.views.MultipleTextViewGroup;
import com.renrania.reader.views.SearchView;
import com.renrania.reader.views.SlidingTabLayout;
import com.zennora.lib_common.utils.SPUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作用：搜索页面
 * 描述：搜索功能，热门关键词，搜索结果
 */
public class SearchActivity extends BaseActivity {

    /**
     * Its visibility is the state exitSearchResult reads, and mmsv is always switched the opposite
     * way, so exactly one of the two panels shows.
     */
    private LinearLayout resultLayout;
    private SearchView searchView;
    private MultipleTextViewGroup keywordGroup;
    private MMScrollView mmsv;
    private LinearLayout activityLayout;
    private RecyclerView historyRecycler;
    private RecyclerView resultRecycler;
    private SearchHistoryAdapter historyAdapter;
    /**
     * Attached to resultRecycler in initView; onMessageEvent redraws it after changing flags in
     * workList.
     */
    public DiscoveryMoreAdapter resultAdapter;
    /**
     * Hot keywords from the server; null until homeResponse succeeds. Its first entry is used as
     * the hint and as the query when the box is empty.
     */
    private List<String> hintKeywords;
    /**
     * Items whose favorite flag onMessageEvent updates; while it is null, events are ignored.
     */
    List<WorkInfoBean> workList;
    private ImageView clearHistoryButton;
    private RelativeLayout historyLayout;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Value of the "type" extra that makes initView select the second tab; any other value leaves
     * the first tab selected.
     */
    public static final int type_novel = 1;
    /**
     * Both fragment fields are reassigned in MyAdapter.instantiateItem, so after recreation they
     * can point at restored instances rather than the ones created in init.
     */
    private SearchResultFragment searchResultFragment;
    private BookSearchResultFragment bookSearchResultFragment;
    /**
     * Order fixes the page positions: 0 is the result fragment and 1 the book fragment, matching
     * the cases in trackTabEvent.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private int searchType;

    /**
     * Passes type 0, so the screen opens on the first tab.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("type", 0);
        activity.startActivity(intent);
    }

    public static void startActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    public String onPageName() {
        return "search";
    }

    @Override
    public void init() {
        // pageName must be set before any trackTabEvent call, because every statistic is logged
        // under it.
        pageName = onPageName();
        // Read in init because initView, which runs next, uses it to choose the starting tab.
        searchType = getIntent().getIntExtra("type", 0);
        searchResultFragment = new SearchResultFragment();
        bookSearchResultFragment = new BookSearchResultFragment();
        fragments.add(searchResultFragment);
        fragments.add(bookSearchResultFragment);
        resultAdapter = new DiscoveryMoreAdapter(this);
        historyAdapter = new SearchHistoryAdapter(this);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        // requestSearchHome shows a dialog that homeResponse closes when the reply arrives.
        requestSearchHome(); //请求热门关键词数据
        loadSearchHistory(); //加载历史搜索关键词
    }

    @Override
    public void initListener() {
        keywordGroup.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnMultipleTVItemClickListener() {
            @Override
            public void onMultipleTVItemClick(View view, int position) {
                //点击热门关键词搜索
                String keyword = ((TextView) view).getText().toString();
                startSearch(keyword);
                searchView.setSearchViewText(keyword);
            }
        });

        // 搜索框事件
        searchView.setSearchChangedAndOnClickListener(new SearchView.SearchChangedAndOnClickListener() {
            @Override
            public void afterTextChanged(String keyword) {
                //搜索
                if (TextUtils.isEmpty(keyword) && hintKeywords != null && hintKeywords.size() > 0) {
                    keyword = hintKeywords.get(0);
                }
                startSearch(keyword);
            }

            @Override
            public void onSearch(String keyword) {
                //搜索
                if (TextUtils.isEmpty(keyword) && hintKeywords != null && hintKeywords.size() > 0) {
                    keyword = hintKeywords.get(0);
                }
                startSearch(keyword);
            }

            @Override
            public void afterTextChanged() {
                //输入框编辑，取消搜索模式
                resultLayout.setVisibility(View.GONE);
                mmsv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClick() {
                //退出搜索结果页或关闭页面
                exitSearchResult();
            }
        });

        //点击删除按钮，清除历史搜索记录
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored value is set to an empty string, which loadSearchHistory treats as no
                // history on the next start.
                historyList.clear();
                historyLayout.setVisibility(View.GONE);
                SPUtils.put("share_data", "search_history", "");
                historyAdapter.setDate(historyList);
            }
        });

        // 点击历史搜索记录，进行搜索
        historyAdapter.setOnClickListener(new SearchHistoryAdapter.OnClickListener() {
            @Override
            public void onClick(String keyword) {
                // Empty history entries neither fill the box nor start a search.
                if (!TextUtils.isEmpty(keyword)) {
                    searchView.setSearchViewText(keyword);
                    startSearch(keyword);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A tab switch logs that tab's show event, plus its open event the first time the
                // tab is reached.
                trackTabEvent(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initView() {
        clearHistoryButton = (ImageView) findViewById(R.id.iv_search_history_clear);
        historyRecycler = (RecyclerView) findViewById(R.id.rlv_search_history);
        searchView = (SearchView) findViewById(R.id.search_view);
        keywordGroup = (MultipleTextViewGroup) findViewById(R.id.search_mtv);
        mmsv = (MMScrollView) findViewById(R.id.search_mm_slv);
        activityLayout = (LinearLayout) findViewById(R.id.activity_new_search);
        resultRecycler = (RecyclerView) findViewById(R.id.rlv_result_list);
        // Both lists scroll vertically and use the adapters built in init.
        historyRecycler.setLayoutManager(new
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        historyRecycler.setAdapter(historyAdapter);
        resultRecycler.setLayoutManager(new
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        resultRecycler.setAdapter(resultAdapter);
        historyLayout = (RelativeLayout) findViewById(R.id.rl_search_history);

        tabLayout = (SlidingTabLayout) findViewById(R.id.search_tab);
        viewPager = (ViewPager) findViewById(R.id.search_vp);
        // The pager needs its adapter before setViewPager, because the tab strip builds its tabs
        // from the pager.
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        tabLayout.setViewPager(viewPager, titles);
        resultLayout = (LinearLayout) findViewById(R.id.rlv_result_ll);
        // Runs after setViewPager, so the second tab exists when it is selected.
        if (searchType == type_novel)
            tabLayout.setCurrentTab(1);
    }

    /**
     * Serves pages from the shared fragments list; the state adapter may destroy and restore page
     * views while the list keeps the same two fragment instances.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // After recreation the fragment manager may return restored instances, so keep the
            // fields pointing at the fragments that are actually shown.
            if (position == 0) {
                searchResultFragment = (SearchResultFragment) item;
            } else if (position == 1) {
                bookSearchResultFragment = (BookSearchResultFragment) item;
            }
            return item;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isEventOpen = true;
        isEventShow = true;
        super.onCreate(savedInstanceState);
        // The layout must be set before bindView and the findViewById calls in initView.
        setContentView(R.layout.activity_search);
        bindView(this);
        init();
        initView();
        initData();
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DingyueEvent event) {
        // No result list means there is nothing to update.
        if (workList == null)
            return;
        for (WorkInfoBean workInfoBean : workList) {
            // Every entry whose id matches gets the event's favorite value, then the whole result
            // list is redrawn.
            if (workInfoBean.getId().equals(event.getWorkId())) {
                workInfoBean.setIs_favorite(event.getIs_favorite());
            }
        }
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * 请求热门关键词数据
     * 得到数据后初始化热门关键词
     */
    private void requestSearchHome() {
        showDialog();
        Map<String, Object> params = new HashMap<>();
        // The request carries only the API action key; the reply is parsed as SearchBean and
        // delivered to homeResponse.
        params.put(Constants.APIKEY, Constants.RequestAction.searchHome());
        ServiceProvider.postAsyn(SearchActivity.this, homeResponse, params, SearchBean.class, SearchActivity.this);
    }

    /**
     * 网络请求，响应
     */
    IDataResponse homeResponse = new IDataResponse() {
        @Override
        public void onResponse(BaseData basedata) {
            // The dialog closes before the error check, so it also closes when the request fails.
            cancelDialog();
            if (DataRequestTool.noError(SearchActivity.this, basedata, true)) {
                SearchBean searchBean = (SearchBean) basedata.getData();
                SearchBean.DataBean data = searchBean.getData();
                // With data, the keywords fill the keyword group and the first becomes the
                // search-box hint; without data, a toast is shown.
                if (data != null) {
                    hintKeywords = data.getKeyword();
                    keywordGroup.setTextViews(hintKeywords);
                    if (hintKeywords.size() > 0)
                        searchView.setSearchViewHint(hintKeywords.get(0));
                } else {
                    showToast("网络好像不太好，过几分钟刷新试试 >_<");
                }
            }
        }
    };

    /**
     * Most recent first; startSearch keeps it at 20 entries at most, and loadSearchHistory
     * replaces it with the stored list at startup.
     */
    private List<String> historyList = new ArrayList<>();

    /**
     * 进入搜索
     * 1 更新历史搜索记录
     * 2 展示历史记录
     * 3 展示搜索结果
     */
    private void startSearch(String keyword) {
        // Each search switches to the results panel before updating history.
        resultLayout.setVisibility(View.VISIBLE);
        mmsv.setVisibility(View.GONE);
        // Trace: with [a, b, c], searching b removes it and reinserts it to give [b, a, c]. With
        // 20 entries, a new keyword drops the last one and goes to the front, so the size stays
        // 20.
        if (!historyList.contains(keyword)) {
            if (historyList.size() < 20) {
                historyList.add(0, keyword);
            } else {
                historyList.remove(historyList.size() - 1);
                historyList.add(0, keyword);
            }
        } else {
            historyList.remove(historyList.indexOf(keyword));
            historyList.add(0, keyword);
        }
        historyLayout.setVisibility(View.VISIBLE);
        // The whole list is rewritten as JSON on every search and read back by loadSearchHistory.
        SPUtils.put("share_data", "search_history", JSONTools.getJsonData(historyList));
        historyAdapter.setDate(historyList);
        // Both tabs receive the keyword and have their old data cleared, whichever tab is visible.
        // The visible tab's statistic is then logged.
        searchResultFragment.setKeyword(keyword);
        bookSearchResultFragment.setKeyword(keyword);
        searchResultFragment.clearData();
        bookSearchResultFragment.clearData();
        trackTabEvent(tabLayout.getCurrentTab());
    }

    /**
     * 加载历史搜索关键词列表
     */
    private void loadSearchHistory() {
        // An empty default means nothing is stored; a stored JSON string array replaces
        // historyList.
        String history = (String) SPUtils.get("share_data", "search_history", "");
        if (!StringUtils.isEmpty(history)) {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            historyList = JSONTools.parseJsonToList(history, type);
            // The history panel is shown only when the parsed list has entries.
            if (historyList != null && historyList.size() != 0) {
                historyAdapter.setDate(historyList);
                historyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 退出搜索结果页，并清空搜索框关键词；不在结果页时关闭页面
     */
    private void exitSearchResult() {
        if (resultLayout.getVisibility() == View.VISIBLE) {
            resultLayout.setVisibility(View.GONE);
            mmsv.setVisibility(View.VISIBLE);
            searchView.setSearchViewText("");
            searchResultFragment.clearData();
            bookSearchResultFragment.clearData();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back uses the same path as the close click, so a first press leaves results and a later
        // one finishes.
        exitSearchResult();
    }

    /**
     * These flags live per activity instance, so each tab's open event is logged at most once per
     * visit to the screen.
     */
    private boolean firstResultTabOpen = true;//第一个tab是否首次打开
    private boolean firstBookTabOpen = true;//第二个tab是否首次打开

    /**
     * Sets the BaseActivity event ids for the given tab and always logs a show event. Example:
     * first search on tab 0 logs open101 and show101; a switch to tab 1 logs open102 and show102;
     * a switch back logs only show101.
     */
    protected void trackTabEvent(int position) {
        switch (position) {
            case 0:
                openEventId = "wxc_search_keyword101_open";
                showEventId = "wxc_search_keyword101_show";
                if (firstResultTabOpen) {
                    firstResultTabOpen = false;
                    StatisticalUtils.eventCount("wxc_search_keyword101_open", pageName);
                }
                break;
            case 1:
                openEventId = "wxc_search_keyword102_open";
                showEventId = "wxc_search_keyword102_show";
                if (firstBookTabOpen) {
                    firstBookTabOpen = false;
                    StatisticalUtils.eventCount("wxc_search_keyword102_open", pageName);
                }
                break;
        }
        StatisticalUtils.eventCount(showEventId, pageName);
    }

}
