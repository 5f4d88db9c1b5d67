/*
 * Shows the end-of-book page for one novel: the intent supplies a novel id, a chapter id and a
 * favorite flag, and parseIntent reads them before the base activity's onCreate runs. onCreate
 * then creates adapters and the share window, binds views, sets up the toolbar and listeners, and
 * requests the page data. LastPageResponse fills a status line, the title and two three-column
 * grids from the reply, with at most 3 similar books above and at most 6 recommended books below,
 * or shows failedView on error. The novel detail it stores enables the share button, and tapping a
 * grid item opens that book's detail page and logs a click event.
 */
package com.renrania.reader.activity.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrania.reader.R;
import com.renrania.reader.account.qq.BaseUiListener;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.adapter.bookselection.BookImgGItemAdapter;
import com.renrania.reader.bean.book.NovelDetailChildBean;
import com.renrania.reader.bean.book.NovelLastPageBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.NovelShareResponse;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.NewSharePopupWindow;
import com.renrania.reader.views.SecondaryPageTitleView;

import java.util.List;

public class BookLastPageActivity extends BaseActivity {

    private LinearLayout gridUpLayout;
    private RecyclerView gridUpRecycler;
    private TextView gridUpText;
    private GridLayoutManager upLayoutManager;
    private BookImgGItemAdapter upAdapter;
    private LinearLayout gridDownLayout;
    private RecyclerView gridDownRecycler;
    private TextView gridDownText;
    private GridLayoutManager downLayoutManager;
    private BookImgGItemAdapter downAdapter;
    private TextView lastUpdateText;
    private SecondaryPageTitleView toolbar;
    private LinearLayout errorLayout;
    /**
     * One handler instance serves every request, both the first load and later reloads.
     */
    private LastPageResponse responseHandler;

    private static final String KEY_NOVEL_ID = "novel_id";
    private static final String KEY_CHAPTER_ID = "chapter_id";
    /**
     * Text form of the intent's chapter id, used in analytics params; a missing extra gives "0",
     * not null.
     */
    private String chapterId = null;
    private static final String KEY_FROM_NOVEL_COLLECTION = "from_novel_collection";

    private int novelId;
    /**
     * Reported through getWKParams; starts as the intent's id and is replaced by the server's id
     * after a successful reply.
     */
    private String novelIdText = null;
    /**
     * Raw flag string from the intent; after a successful reply it holds the merged favorite flag
     * as decimal text.
     */
    private String fromNovelCollection = null;
    /**
     * Null until the first successful reply, and the share button does nothing while it is null.
     */
    private NovelDetailChildBean novelDetail;

    //分享
    private NewSharePopupWindow shareWindow;
    private BaseUiListener uiListener;
    private NovelShareResponse shareResponse;

    /**
     * @param isCollection 是否收藏
     */
    public static void startActivity(Context context, int novelId, int chapterId, String isCollection) {
        Intent intent = new Intent(context, BookLastPageActivity.class);
        intent.putExtra(KEY_NOVEL_ID, novelId);
        intent.putExtra(KEY_CHAPTER_ID, chapterId);
        intent.putExtra(KEY_FROM_NOVEL_COLLECTION, isCollection);
        context.startActivity(intent);
    }

    @Override
    public WKParams getWKParams() {
        return new WKParams(onPageName())
                .setFromNovelId(novelIdText)
                .setFromNovelCollection(fromNovelCollection);
    }

    @Override
    public void init() {
        uiListener = new BaseUiListener(this, true);
        upAdapter = new BookImgGItemAdapter(this, null, 0);
        downAdapter = new BookImgGItemAdapter(this, null, 1);

        responseHandler = new LastPageResponse();

        shareWindow = new NewSharePopupWindow(this, uiListener);
        shareResponse = new NovelShareResponse(this);
    }

    @Override
    public void initListener() {
        shareWindow.setOnClickMenuListener(new NewSharePopupWindow.OnClickMenuListener() {
            @Override
            public void OnClickMenu(int menuPosition) {
                // Whichever menu entry is picked, the share request uses the novel id from the
                // intent.
                if (shareResponse != null) {
                    shareResponse.share(novelId);
                }
            }
        });

        downAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The cast holds because the adapters are only filled with NovelDetailChildBean
                // lists in LastPageResponse.
                NovelDetailChildBean bean = (NovelDetailChildBean) adapter.getData().get(position);

                //小说详情
                Navigator.navigateToBookDetailActivity(BookLastPageActivity.this, bean.getId());

                //小说章节末页推荐点击量
                StatisticalUtils.eventValueCount(StatisticalUtils.itemClickEventId(onPageName() + "_rec10028"), getWKParams().setFromNovelChapterId(chapterId).setNovel_id(String.valueOf(bean.getId())).setResource_id("1020029"));

            }
        });

        upAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Mirrors the lower grid's handler but logs the rec10027 suffix with resource id
                // 1020028, matching the exposure event sent when this grid is filled.
                NovelDetailChildBean bean = (NovelDetailChildBean) adapter.getData().get(position);

                //小说详情
                Navigator.navigateToBookDetailActivity(BookLastPageActivity.this, bean.getId());

                //小说章节末页推荐点击量
                StatisticalUtils.eventValueCount(StatisticalUtils.itemClickEventId(onPageName() + "_rec10027"), getWKParams().setFromNovelChapterId(chapterId).setNovel_id(String.valueOf(bean.getId())).setResource_id("1020028"));

            }
        });
    }

    @Override
    public void initView() {
        lastUpdateText = (TextView) findViewById(R.id.book_last_page_update);
        gridUpText = (TextView) findViewById(R.id.book_last_page_grid_up_tv);
        gridUpRecycler = (RecyclerView) findViewById(R.id.book_last_page_grid_up_rlv);
        gridUpLayout = (LinearLayout) findViewById(R.id.book_last_page_grid_up);
        gridDownText = (TextView) findViewById(R.id.book_last_page_grid_down_tv);
        gridDownRecycler = (RecyclerView) findViewById(R.id.book_last_page_grid_down_rlv);
        gridDownLayout = (LinearLayout) findViewById(R.id.book_last_page_grid_down);

        // Both grids use three columns, so the upper cap of 3 fills one row and the lower cap of 6
        // fills two.
        upLayoutManager = new GridLayoutManager(this, 3);
        downLayoutManager = new GridLayoutManager(this, 3);

        gridUpRecycler.setLayoutManager(upLayoutManager);
        gridDownRecycler.setLayoutManager(downLayoutManager);

        gridUpRecycler.setAdapter(upAdapter);
        gridDownRecycler.setAdapter(downAdapter);

        gridUpRecycler.setNestedScrollingEnabled(false);
        gridDownRecycler.setNestedScrollingEnabled(false);

        errorLayout = (LinearLayout) findViewById(R.id.layout_error);
    }

    /**
     * Posts asynchronously, and the reply arrives in responseHandler; it is called from initData
     * on creation and again from reload, each time with only the action and the novel id.
     */
    public void novelChapterEnd(int novelId) {

        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.novelChapterEnd());
        params.with(KEY_NOVEL_ID, novelId);
        ServiceProvider.postAsyn(this, responseHandler, params, NovelLastPageBean.class, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the base class handles it, every activity result is also passed to the share
        // window.
        shareWindow.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // parseIntent runs before super.onCreate, so the intent fields and the isEventOpen and
        // isEventShow flags are already set while the base class's onCreate runs.
        parseIntent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_last_page);

        // This order matters: init creates the objects that initView and initListener use, and
        // initData goes last so a reply finds all views bound.
        init();
        initView();
        initToolbar();
        initListener();
        initData();
    }

    @Override
    public void reload() {
        // Requests the same novel again after the base reload.
        super.reload();
        novelChapterEnd(novelId);
    }

    private void parseIntent() {

        // Without an intent the novel id stays 0 and chapterId stays null, yet novelIdText still
        // becomes "0".
        if (getIntent() != null) {

            novelId = getIntent().getIntExtra(KEY_NOVEL_ID, 0);
            chapterId = String.valueOf(getIntent().getIntExtra(KEY_CHAPTER_ID, 0));
            fromNovelCollection = getIntent().getStringExtra(KEY_FROM_NOVEL_COLLECTION);
        }

        // For example, novel id 42 gives "42", which is reported until a successful reply replaces
        // it with the server's id.
        novelIdText = String.valueOf(novelId);
        isEventOpen = true;
        isEventShow = true;
    }

    private void initToolbar() {

        toolbar = (SecondaryPageTitleView) findViewById(R.id.toolbar);
        // The share icon shows at once but only acts after novelDetail has been loaded.
        toolbar.setRightIconVisibility(View.VISIBLE);

        // The title bar's main listener closes the page.
        toolbar.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar.setRightOnClickListener(new SecondaryPageTitleView.RightOnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any successful reply, or after failed ones only, does nothing.
                if (novelDetail != null) {
                    shareWindow.setShareData(NewSharePopupWindow.ShareSource.novel, novelDetail);
                    shareWindow.show();
                }
            }
        });

    }

    /**
     * An inner class, so it writes the activity's views and fields directly.
     */
    class LastPageResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {

            // lastUpdateText is only set in initView, so while it is null no views are bound and
            // the reply is dropped.
            if (lastUpdateText == null) {
                return;
            }

            // Clears the previous failed view, so a successful reload doesn't leave the error
            // showing; on failure it is added again below.
            errorLayout.removeAllViews();
            errorLayout.setVisibility(View.GONE);

            // If the request succeeds but the payload is not a NovelLastPageBean, nothing on the
            // page changes.
            if (DataRequestTool.noError(BookLastPageActivity.this, data, false)) {
                if (data.getData() instanceof NovelLastPageBean) {

                    NovelLastPageBean lastPageBean = (NovelLastPageBean) data.getData();

                    novelDetail = lastPageBean.getData().getNovel();
                    // The favorite flag from the intent, when it is a number, overrides the one in
                    // the server's novel detail.
                    try {
                        // For example, "1" sets the flag to 1, while null or "abc" makes parseInt
                        // throw NumberFormatException and the server's value is kept.
                        novelDetail.setIs_favorite(Integer.parseInt(fromNovelCollection));
                    } catch (NumberFormatException e) {
                        // Keeps the server's favorite flag.
                    }
                    // From here on, getWKParams reports the server's id and the merged flag; the
                    // flag written back as text, say "1", also wins again on a later reload.
                    novelIdText = String.valueOf(novelDetail.getId());
                    fromNovelCollection = String.valueOf(novelDetail.getIs_favorite());

                    // Status 2 shows the ongoing-serialization message, with update_format
                    // inserted only when it is non-empty; any other status shows the finished
                    // message pointing to the recommendations.
                    if (novelDetail.getStatus() == 2) {
                        if (TextUtils.isEmpty(novelDetail.getUpdate_format()))
                            lastUpdateText.setText("连载中，敬请期待！");
                        else
                            lastUpdateText.setText("连载中，" + novelDetail.getUpdate_format() + "，敬请期待！");
                    } else {
                        lastUpdateText.setText("作品看完了，看看为你推荐的其他作品吧！");
                    }

                    // 代码里设置标题
                    toolbar.setTitle(novelDetail.getTitle());

                    // The upper grid is filled from the similar list.
                    List<NovelDetailChildBean> upBeanList = lastPageBean.getData().getSimilar();

                    if (upBeanList != null && upBeanList.size() > 0) {

                        gridUpLayout.setVisibility(View.VISIBLE);

                        List<NovelDetailChildBean> upList;

                        // subList keeps the first three entries of the server list, so 5 similar
                        // books show indices 0 to 2.
                        if (upBeanList.size() > 3)
                            upList = upBeanList.subList(0, 3);
                        else
                            upList = upBeanList;

                        // The adapter receives the novel detail and chapter id along with the
                        // list.
                        upAdapter.setNewData(upList, novelDetail, chapterId);

                        //小说章节末页推荐曝光
                        StatisticalUtils.eventValueCount(StatisticalUtils.showEventId(onPageName() + "_rec10027"),
                                getWKParams().setResource_id("1020028").setFromNovelChapterId(chapterId));

                    } else {
                        // A null or empty list hides the whole section, heading included, and no
                        // exposure event is logged for it.
                        gridUpLayout.setVisibility(View.GONE);
                    }

                    // The lower grid is filled from the recommend list.
                    List<NovelDetailChildBean> downBeanList = lastPageBean.getData().getRecommend();

                    if (downBeanList != null && downBeanList.size() > 0) {

                        gridDownLayout.setVisibility(View.VISIBLE);

                        List<NovelDetailChildBean> downList;

                        // For example, 10 recommendations show only the first 6, which make two
                        // full rows of three.
                        if (downBeanList.size() > 6)
                            downList = downBeanList.subList(0, 6);
                        else
                            downList = downBeanList;
                        downAdapter.setNewData(downList, novelDetail, chapterId);

                        //小说章节末页推荐曝光
                        StatisticalUtils.eventValueCount(StatisticalUtils.showEventId(onPageName() + "_rec10028"),
                                getWKParams().setResource_id("1020029").setFromNovelChapterId(chapterId));

                    } else {
                        // The same hiding rule as the upper section applies here.
                        gridDownLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                // failedView is added here and removed again at the start of the next reply.
                errorLayout.addView(failedView);
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initData() {
        novelChapterEnd(novelId);
    }

    @Override
    public String onPageName() {
        return "novel_chapterend";
    }
}
