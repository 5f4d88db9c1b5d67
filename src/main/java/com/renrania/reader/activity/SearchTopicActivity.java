/*
 * Lets the user pick a topic, either from server-recommended topics or from keyword search
 * results, and returns the chosen topics to the caller. onCreate binds views, then runs init,
 * initView, initData and initListener in order. init takes the already selected topics from the
 * intent, initData builds one adapter over selectedTopics and one over recommendTopics and
 * requests recommendations, and initListener wires search and load-more. Search results replace
 * the recommended rows in recommendAdapter page by page, and searchSeq lets only the newest search
 * request's response reach searchCallback. Closing with the top bar button or tapping a
 * recommended row sets RESULT_OK with the selection under SELECTED_TOPIC_LIST.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.renrania.reader.R;
import com.renrania.reader.adapter.TopicItemAdapter;
import com.renrania.reader.bean.TopicListBean;
import com.renrania.reader.bean.childbean.TopicBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.views.SuperSwipeRefreshLayout;
import com.renrania.reader.views.Topbar;

import java.util.ArrayList;

/**
 * 添加话题（带搜索功能）
 */
public class SearchTopicActivity extends BaseActivity {
    public static final String SELECTED_TOPIC_LIST = "SelectedTopic";

    @BindView(R.id.topBar)
    public Topbar topBar;
    @BindView(R.id.et_search_topic)
    public EditText etSearchTopic;
    @BindView(R.id.rv_search_topic_selected)
    public RecyclerView rvSearchTopicSelected;
    @BindView(R.id.rv_search_topic_recommend)
    public RecyclerView rvSearchTopicRecommend;
    @BindView(R.id.ll_selected_topic)
    public LinearLayout llSelectedTopic;
    @BindView(R.id.rv_search_ssrl)
    public SuperSwipeRefreshLayout refreshLayout;
    @BindView(R.id.rv_search_recommend_tv)
    public TextView recommendText;

    public ArrayList<TopicBean> recommendTopics = new ArrayList();
    public ArrayList<TopicBean> selectedTopics = new ArrayList();
    public TopicItemAdapter recommendAdapter;
    public TopicItemAdapter selectedAdapter;

    /**
     * Next page to request: reset to 1 for each new keyword and raised by one after each non-empty
     * page, so load-more asks for page 2, then 3, and so on.
     */
    public int page = 1;
    public String keyword;
    /**
     * Counter of search requests sent; each request keeps its own number, and its response is used
     * only if no later request was sent meanwhile.
     */
    private int searchSeq;
    public int initialPage = 1;
    public int pageSize = 10;


    public static void startActivity(Activity activity, ArrayList<TopicBean> topicList, int requestCode) {
        Intent intent = new Intent(activity, SearchTopicActivity.class);
        intent.putExtra(SELECTED_TOPIC_LIST, topicList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void init() {
        // A missing extra leaves an empty list, so the adapters and the result intent get a list
        // rather than null.
        selectedTopics = ((ArrayList<TopicBean>) getIntent().getSerializableExtra(SELECTED_TOPIC_LIST));
        if (selectedTopics == null) {
            selectedTopics = new ArrayList<>();
        }
        if (selectedTopics.size() > 0) {
            llSelectedTopic.setVisibility(View.VISIBLE);
        }
        recommendTopics = new ArrayList<>();
    }

    @Override
    public void initView() {
        // The selected-topics panel is shown only when at least one topic came in, and hidden
        // otherwise.
        if (selectedTopics != null && selectedTopics.size() > 0) {
            llSelectedTopic.setVisibility(View.VISIBLE);
        } else {
            llSelectedTopic.setVisibility(View.GONE);
        }
        topBar.setBackDrawable(R.drawable.navigation_close);
        topBar.setTitle(getString(R.string.search_topic_add));
        topBar.setTopbarListener(new Topbar.TopbarClickListener() {
            @Override
            public void backClick() {
                // Closing through the top bar returns whatever selection remains after removals,
                // still with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra(SELECTED_TOPIC_LIST, selectedTopics);
                setResult(RESULT_OK, intent);
                finish();

            }

            @Override
            public void nextClick() {
            }
        });

    }

    @Override
    public void initData() {
        selectedAdapter = new TopicItemAdapter(this, selectedTopics, 1);
        selectedAdapter.setOnRecyclerViewItemClickListener(new TopicItemAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View v, int position) {
                // Tapping a selected topic removes it by position and redraws the list; once the
                // last one is gone the panel is hidden.
                selectedTopics.remove(position);
                selectedAdapter.notifyDataSetChanged();
                if (selectedTopics.size() == 0) {
                    llSelectedTopic.setVisibility(View.GONE);
                }
            }
        });
        rvSearchTopicSelected.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvSearchTopicSelected.setAdapter(selectedAdapter);

        recommendAdapter = new TopicItemAdapter(this, recommendTopics, 2);
        recommendAdapter.setOnRecyclerViewItemClickListener(new TopicItemAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View v, int position) {
                // Clearing first means the result holds exactly the one tapped topic, replacing
                // any topics passed in, and the screen closes at once.
                selectedTopics.clear();
                selectedTopics.add(recommendTopics.get(position));
                Intent intent = new Intent();
                intent.putExtra(SELECTED_TOPIC_LIST, selectedTopics);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        rvSearchTopicRecommend.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvSearchTopicRecommend.setAdapter(recommendAdapter);
        requestRecommendTopics();
    }

    @Override
    public void initListener() {
        // Pull-down refresh stays off for good; load-more stays off until a search returns a
        // non-empty page, which turns it on in searchCallback.
        refreshLayout.setCanRefresh(false);
        refreshLayout.setCanLoadMore(false);

        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loads the next page for the current keyword, using the page value left by the
                // last successful response.
                requestSearchTopics(keyword);
            }
        }); // 无下拉刷新功能，只带上拉加载更多

        etSearchTopic.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed, even when the input
                // is blank; other actions return false so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String input = etSearchTopic.getText().toString().trim();
                    // Blank or whitespace-only input is ignored, leaving keyword and page as they
                    // were; a new keyword restarts at page 1, so its response clears the old rows.
                    if (!TextUtils.isEmpty(input)) {
                        keyword = input;
                        page = 1;
                        requestSearchTopics(keyword);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public String onPageName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_topic);
        // Views must be bound before init, which already touches llSelectedTopic.
        bindView(this);
        init();
        initView();
        initData();
        initListener();
    }

    public final void requestRecommendTopics() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.getRecommendTopic());
        ServiceProvider.postAsyn(this, this.recommendCallback, params, TopicListBean.class, this);
    }

    public final void requestSearchTopics(String keyword) {
        ApiParams params = new ApiParams().with(Constants.RequestAction.searchTopic());
        params.withPage(page + "");
        params.withLimit(pageSize + "");
        params.with("keyword", keyword);
        // Each call, load-more included, takes a new number. Example: a search for one keyword
        // gets seq 1 and a second search gets seq 2; if the first response arrives late, 1 no
        // longer equals searchSeq and it is dropped.
        final int seq = ++searchSeq;
        ServiceProvider.postAsyn(this, new IDataResponse() {
            @Override
            public void onResponse(BaseData response) {
                if (seq == searchSeq) {
                    searchCallback.onResponse(response);
                }
            }
        }, params, TopicListBean.class, this);
    }


    public IDataResponse recommendCallback = new IDataResponse() {
        @Override
        public void onResponse(BaseData response) {
            if (DataRequestTool.noError(SearchTopicActivity.this, response, false)) {
                TopicListBean topicListBean = (TopicListBean) response.getData();
                // On success the recommended list is replaced by the server's topics and handed to
                // the adapter; on error nothing else happens here.
                recommendTopics = topicListBean.getData().getTopic();
                recommendAdapter.setTopicBeens(recommendTopics);
            }
        }
    };

    public IDataResponse searchCallback = new IDataResponse() {
        @Override
        public void onResponse(BaseData response) {
            // The views are null after unbinding, so a response arriving after that is ignored.
            if (refreshLayout == null) { // views already released
                return;
            }
            // setLoadMore(false) is called before any check, so it happens on every outcome,
            // success or error, and the header label switches to the results caption.
            refreshLayout.setLoadMore(false);
            recommendText.setText("搜索结果");
            if (DataRequestTool.noError(SearchTopicActivity.this, response, false)) {
                TopicListBean topicListBean = (TopicListBean) response.getData();
                if (topicListBean != null && topicListBean.getData() != null && (topicListBean.getData().getTopic().size() > 0)) {
                    refreshLayout.setCanLoadMore(true);
                    ArrayList<TopicBean> searchTopics = topicListBean.getData().getTopic();
                    // A first page replaces the recommended rows and later pages are appended.
                    // Example: a new keyword at page 1 clears the rows, adds up to 10 topics and
                    // sets page to 2 for the next load-more.
                    if (page == 1) {
                        recommendAdapter.clearTopicBeens();
                    }
                    recommendAdapter.addTopicBeens(searchTopics);
                    page++;
                } else {
                    ToastUtils.showToast(SearchTopicActivity.this, "无结果");
                }
            } else {
                // Error code 12004 shows the no_more_data string; any other error shows the
                // no-results toast.
                if (response.getCode() == 12004) {
                    showToast(R.string.no_more_data);
                } else {
                    ToastUtils.showToast(SearchTopicActivity.this, "无结果");
                }
            }
        }
    };

}
