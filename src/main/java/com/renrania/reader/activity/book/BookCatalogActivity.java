/*
 * Shows a novel's chapter list in pages of pageSize chapters around one chapter id. onCreate reads
 * the intent extras before the base setup, builds the views, creates the adapter and sends the
 * first request (direction 0) before the listeners are attached. Pull-to-refresh and load-more
 * call getTopicChapterData again, anchored on the first or last loaded chapter. ChapterResponse
 * merges each page into catalogList according to the direction that is current when the response
 * arrives. The shared flags loading, hasPrevious and hasNext decide whether further requests may
 * start.
 */
package com.renrania.reader.activity.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.adapter.book.BookCatalogAdapter;
import com.renrania.reader.bean.book.NovelCatalogListBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookCatalogActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "BookCatalogActivity";

    public ImageView closeButton;
    public TextView sortTextView;
    public RecyclerView recyclerView;
    public LinearLayout sortLayout;
    public EasyRefreshLayout refreshLayout;

    public BookCatalogAdapter adapter;
    public LinearLayoutManager layoutManager;

    public ChapterResponse chapterResponse;

    /**
     * Sent as "sort"; the sort button flips it between 1 and 0.
     */
    public int sortOrder = 1;
    public int novelId;
    public int chapterId;
    /**
     * Sent as "limit"; a page shorter than this is taken to mean the list has ended in that
     * direction.
     */
    public int pageSize = 20;
    // -1 loads earlier chapters, 1 loads later chapters, 0 reloads around the current chapter
    public int direction;
    /**
     * Set when a request is sent and cleared when its response arrives; refresh, load-more and the
     * sort toggle do nothing while it is true.
     */
    public boolean loading = false;
    public boolean hasPrevious = true;
    public boolean hasNext = true;
    /**
     * Chapter id from the intent. It is kept so a sort change can re-centre on it after chapterId
     * has been moved to page anchors.
     */
    public int initialChapterId;
    /**
     * 0 sends the tapped chapter back as the activity result; any other value, including the
     * default -1, opens the reader instead.
     */
    public int type = -1;
    public List<NovelCatalogListBean.NovelCatalogBean> catalogList;
    public static final int requestCode = 10003;
    public static final int resultCode = 10004;

    public String novelIdText = null;

    /**
     * For-result entry with a custom open animation; passing type 0 makes a chapter tap return
     * chapter_id to the caller.
     */
    public static void startAcitivty(Activity activity, int novelId, int chapterId, int type, int requestCode) {
        Intent intent = new Intent(activity, BookCatalogActivity.class);
        intent.putExtra("novel_id", novelId);
        intent.putExtra("chapter_id", chapterId);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_up);
    }

    @Override
    public void init() {
        chapterResponse = new ChapterResponse();
        catalogList = new ArrayList<>();
    }

    @Override
    public void initView() {
        closeButton = (ImageView) findViewById(R.id.iv_book_catalog_close);
        closeButton.setOnClickListener(this);
        sortTextView = (TextView) findViewById(R.id.tv_book_catalog_sort);
        sortLayout = (LinearLayout) findViewById(R.id.ll_book_catalog_sort);
        sortLayout.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rlv_book_catalog);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = (EasyRefreshLayout) findViewById(R.id.book_catalog_refresh);
        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(this));
        refreshLayout.setRefreshHeadView(new SimpleRefreshHeaderView(this));
    }

    @Override
    public void initListener() {
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // The anchor is the last loaded chapter, so the next page continues after it.
                // direction is set only when a request is sent.
                if (hasNext && !loading && adapter.getData() != null && adapter.getData().size() > 0) {
                    direction = 1;
                    chapterId = adapter.getData().get(adapter.getData().size() - 1).getId();
                    getTopicChapterData();
                }
            }

            @Override
            public void onRefreshing() {
                // Pulling down anchors on the first loaded chapter so the response brings the page
                // before it.
                if (hasPrevious && !loading && adapter.getData() != null && adapter.getData().size() > 0) {
                    direction = -1;
                    chapterId = adapter.getData().get(0).getId();
                    getTopicChapterData();
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                chapterId = BookCatalogActivity.this.adapter.getData().get(position).getId();
                if (type == 0) {
                    // The result reuses the launching intent, so novel_id and type travel back
                    // along with the new chapter_id.
                    Intent intent = getIntent();
                    intent.putExtra("chapter_id", chapterId);
                    setResult(resultCode, intent);
                } else {
                    NovelReadActivity.startActivity(BookCatalogActivity.this, String.valueOf(novelId), chapterId);
                }
                finish();
            }
        });
    }


    @Override
    public void initData() {
        // initData runs before initListener in onCreate, so adapter already exists when
        // initListener registers its click listener.
        adapter = new BookCatalogAdapter(chapterId);
        recyclerView.setAdapter(adapter);
        // direction still has its default of 0 here, so the first page loads around the intent's
        // chapter and replaces the list.
        getTopicChapterData();
    }

    /**
     * Missing extras leave novelId and chapterId at 0 and type at -1. novelIdText is built here
     * because getWKParams reads it.
     */
    public final void parseIntentParams() {
        if (getIntent() != null) {
            novelId = getIntent().getIntExtra("novel_id", 0);
            chapterId = getIntent().getIntExtra("chapter_id", 0);
            initialChapterId = chapterId;
            type = getIntent().getIntExtra("type", -1);
        }
        novelIdText = String.valueOf(novelId);
        isEventOpen = true;
        isEventShow = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the ids and event flags are set before the base activity's
        // own setup.
        parseIntentParams();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_catalog);
        init();
        initView();
        initData();
        initListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_book_catalog_close:
                finish();
                break;
            case R.id.ll_book_catalog_sort:
                if (loading) {
                    return;
                }
                // Flipping the order reopens both ends and re-enables both gestures, then reloads
                // a window around the original chapter with direction 0, which replaces the whole
                // list.
                if (sortOrder == 1) {
                    sortOrder = 0;
                    sortTextView.setText(getString(R.string.topic_home_comic_list_sort));
                } else {
                    sortOrder = 1;
                    sortTextView.setText(getString(R.string.topic_home_comic_list_reverse));
                }
                direction = 0;
                hasPrevious = true;
                hasNext = true;
                refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                refreshLayout.setEnablePullToRefresh(true);
                chapterId = initialChapterId;
                getTopicChapterData();
                break;
        }
    }

    /**
     * Plain entry without type, so type stays -1 and a tap opens the reader; no result is
     * returned.
     */
    public static void startAcitivty(Context context, int novelId, int chapterId) {
        Intent intent = new Intent(context, BookCatalogActivity.class);
        intent.putExtra("novel_id", novelId);
        intent.putExtra("chapter_id", chapterId);
        context.startActivity(intent);
    }

    /**
     * Reads direction when the response arrives, not when the request was sent. The loading guard
     * keeps refresh, load-more and sort from changing direction while a request is pending.
     */
    public class ChapterResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData response) {
            loading = false;
            // loading is cleared before this check, so a late response after the views are gone
            // still unblocks later requests.
            if (refreshLayout == null) {
                return;
            }
            // Both indicators are stopped because either gesture may have started the request.
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();
            if (DataRequestTool.noError(BookCatalogActivity.this, response, false)) {
                if (!(response.getData() instanceof NovelCatalogListBean)) {
                    return;
                }
                NovelCatalogListBean topicChapterBean = (NovelCatalogListBean) response.getData();
                if (topicChapterBean != null && topicChapterBean.getData() != null) {
                    List<NovelCatalogListBean.NovelCatalogBean> list = topicChapterBean.getData();
                    if (direction == 0) {
                        // A full page means more chapters may exist on both sides. A short one,
                        // for example 12 of 20, closes both ends and turns off both gestures.
                        if (list.size() == pageSize) {
                            hasPrevious = true;
                            hasNext = true;
                        } else {
                            hasPrevious = false;
                            hasNext = false;
                            refreshLayout.setEnablePullToRefresh(false);
                            refreshLayout.setLoadMoreModel(LoadModel.NONE);
                        }
                        catalogList.clear();
                        catalogList.addAll(list);
                        adapter.setNewData(catalogList);
                        for (int i = 0; i < catalogList.size(); i++) {
                            if (catalogList.get(i).getId() == chapterId) {
                                // Scrolls so the target sits about four rows below the top: a
                                // match at index 10 scrolls to position 6. The loop has no break,
                                // so the last match wins.
                                recyclerView.scrollToPosition(i - 4);
                            }
                        }
                    } else if (direction == -1) {
                        if (list.size() == pageSize) {
                            hasPrevious = true;
                        } else {
                            hasPrevious = false;
                            refreshLayout.setEnablePullToRefresh(false);
                        }
                        // Earlier chapters are inserted at the front, so the first item becomes
                        // the anchor for the next pull.
                        catalogList.addAll(0, list);
                        adapter.notifyDataSetChanged();
                    } else if (direction == 1) {
                        if (list.size() == pageSize) {
                            hasNext = true;
                        } else {
                            hasNext = false;
                            refreshLayout.setLoadMoreModel(LoadModel.NONE);
                        }
                        catalogList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (response.getCode() == 12002) {
                adapter.setEmptyView(noDateView);
            } else if (response.getCode() == 12004) {
                // 12004 closes only the end being loaded and leaves the list as it is.
                if (direction == 1) {
                    hasNext = false;
                    refreshLayout.setLoadMoreModel(LoadModel.NONE);
                } else if (direction == -1) {
                    hasPrevious = false;
                    refreshLayout.setEnablePullToRefresh(false);
                }
            } else {
                // Any other failure shows failedView as the empty view.
                adapter.setEmptyView(failedView);
            }
        }
    }

    /**
     * Callers set chapterId and direction before calling. Each call sends one asynchronous POST
     * whose answer goes to chapterResponse.
     */
    public void getTopicChapterData() {
        loading = true;
        Map<String, Object> params = new HashMap<>();
        params.put(Constants.APIKEY, Constants.RequestAction.novelChapterList());
        params.put("novel_id", novelId);
        params.put("chapter_id", chapterId);
        params.put("direction", direction);
        params.put("sort", sortOrder);
        params.put("limit", pageSize);
        ServiceProvider.postAsyn(BookCatalogActivity.this, chapterResponse, params, NovelCatalogListBean.class, this);
    }

    @Override
    public void reload() {
        // Repeats the request with whatever anchor and direction are current.
        getTopicChapterData();
    }

    @Override
    public WKParams getWKParams() {
        // Tags tracking data with this page's name and the novel id text set in parseIntentParams.
        return new WKParams(onPageName()).setFromNovelId(novelIdText);
    }

    @Override
    public String onEventName() {
        return "novel_chapter_directory";
    }

    @Override
    public String onPageName() {
        return "novel_home_directory";
    }
}
