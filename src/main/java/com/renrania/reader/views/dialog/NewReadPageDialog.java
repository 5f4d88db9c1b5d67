/*
 * Shows one comic chapter as a full-screen bottom dialog: the chapter's images fill a
 * RecyclerView, with a header holding the work's title, tags, description, word counts and
 * favourite toggle, and a footer that opens the next or paid chapter. onCreate builds everything
 * in a fixed order and ends in an async detail request. initDAO may first swap the requested
 * chapter for the one saved in read history. ComicDataResponse fills infoBean and the tracking
 * fields, then adds header, footer and images. Scrolling drives the toolbar and status bar, the
 * favourite button goes through collectionWorkResuleListener, and dismiss writes cache and history
 * on a one-thread executor before releasing Fresco memory and EventBus.
 */
package com.renrania.reader.views.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.renrania.reader.R;
import com.renrania.reader.activity.ComicCategoryTagActivity;
import com.renrania.reader.adapter.NewReadPageDialogAdatper;
import com.renrania.reader.bean.ComicActicleBean;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.bean.childbean.ImageBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.datarequest.tool.ACache;
import com.renrania.reader.db.dao.ReadHistoryDao;
import com.renrania.reader.db.entity.ReadHistoryEntity;
import com.renrania.reader.event.DingyueEvent;
import com.renrania.reader.event.LikeEvent;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.NetUtils;
import com.renrania.reader.utils.ScreenUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.FailedView;
import com.renrania.reader.views.MultipleTextViewGroup;
import com.renrania.reader.views.SimpleLoadMoreView.ReadPageDialogLoadMoreView;
import com.zennora.lib_common.utils.SPUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

public class NewReadPageDialog extends BottomBaseDialog implements View.OnClickListener{
    public static final String TAG = NewReadPageDialog.class.getName();
    private final Context mContext;
    public ImageView ivReadPageHeadClose;
    public TextView itemReadPageHeadTitle;
    public ImageView itemReadPageHeadCollect;
    public MultipleTextViewGroup itemReadPageHeadTag;
    public TextView itemReadPageHeadContent,itemReadPageHeadWorksNum,itemReadPageHeadWorksInfo;
    /**
     * Last formatted word-count text shown in the header; rewritten on every getHeaderView call.
     */
    private String contextString;

    private View itemReadPageHeadSpace;
    public View empty;
    /**
     * 阅读详情页图片质量
     */
    private int quality = 2;
    private TextView tvReadPageFooterNext;
    private RecyclerView mNewReadPageRlv;
    private EasyRefreshLayout mNewReadPageErl;
    public ImageView secondaryPageTitleBack;
    public TextView secondaryPageTitle;
    public TextView secondaryPageTitleRight;
    public FailedView failedView;
    private View worksErrerLayout;
    /**
     * Created in init and handed to every ServiceProvider.postAsyn detail request, so all
     * responses land in the same handler.
     */
    private ComicDataResponse comicDataResponse;
    private NewReadPageDialogAdatper readPageAdatper;
    /**
     * Null until a successful detail response; dismiss, collentionWorkClick and dingyue check it
     * before use, while onClick and the listener callbacks assume it is already set.
     */
    private ComicInfoBean infoBean;
    /**
     * 当前漫画ID
     */
    private String mComicId;
    /**
     * Starts as the constructor argument and is used by initDAO for the history lookup, then
     * replaced by the work id from the server response.
     */
    private String worksId;

    private RelativeLayout rlReadPageHint;
    /**
     * Running sum of every dy reported by the scroll listener, never reset in this class, compared
     * against 80dp to decide toolbar and status-bar state.
     */
    private int scrollY = 0;
    private ImageView tvReadPageEmptyClose;
    private LinearLayout toolbar;
    private View toolbarSpace;

    private ReadHistoryDao readHistoryDao;
    private ReadHistoryEntity historyEntity;

    private LinearLayoutManager linearLayoutManager ;
    /**
     * The three from_* values feed getWKParams; they stay null until a request or response fills
     * them, and getComicArticleData resets two of them on every request.
     */
    private String from_comic_collection = null;
    private String from_comic_id = null;
    private String from_comic_chapter_id = null;
    private ACache aCache;
    /**
     * Zero core threads and at most one worker with an unbounded queue, so submitted tasks run one
     * at a time in submission order and the thread is not kept after going idle; setReadState is
     * its only submitter here.
     */
    public final ExecutorService singleThreadExecutor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Weekday labels indexed by day number minus one, so an update day of "1" reads index 0 and
     * "7" reads index 6.
     */
    private String [] week = new String[]{"一","二","三","四","五","六","日"};

    /**
     * Only stores the ids; no view exists until onCreate runs.
     */
    public NewReadPageDialog(@NonNull Context context, String comicId_,String worksId_) {
        super(context);
        this.mContext = context;
        this.mComicId=comicId_;
        this.worksId=worksId_;
    }

    /**
     * Linear scan that matches value against each element with equals, so value must be non-null
     * and a numeric element never equals a String. An empty array gives false, and a JSONException
     * ends the scan with false rather than checking the remaining elements.
     */
    public static boolean contain(JSONArray jsonArray, String value) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                if(value.equals(jsonArray.get(i))){
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_read_page_dialog);
        // init must come first because initView attaches the adapter it creates; initListener
        // needs the views from initView, and initDAO must run before initData so a chapter id from
        // history is the one requested.
        init();
        initView();
        initListener();
        initDAO();
        initData();

        // Stretches the window to full width and height once the content view exists.
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // getComicArticleData has already set from_comic_chapter_id to the requested id
        // synchronously, so both events carry it; the second also sends worksId as comic_id and
        // mComicId as the chapter.
        StatisticalUtils.eventCount(StatisticalUtils.openEventId("comic_chapter_pop"),onPageName(),getWKParams());
        StatisticalUtils.eventCount("wxc_comic_chapter_pop",onPageName(),getWKParams().setComic_id(worksId).setComic_chapter_id(mComicId));
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when an already registered subscriber registers again, so a repeated
        // onStart is guarded.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    public void init(){

        aCache=ACache.get(mContext);
        /**
         * 根据是否为高清图片设置图片质量
         */
        if (!(boolean) SPUtils.get("share_data","is_hd",true)) {
            quality = 2;
        } else {
            quality = 1;
        }
        comicDataResponse = new ComicDataResponse();
        // Starts with no data; setNewData fills it after the response.
        readPageAdatper = new NewReadPageDialogAdatper(null);

    }

    public void initView(){
        toolbar = findViewById(R.id.toolbar);
        toolbarSpace = findViewById(R.id.toolbar_space);
        mNewReadPageRlv = findViewById(R.id.rlv_new_read_page);
        mNewReadPageErl = findViewById(R.id.erl_new_read_page);
        // Load-more is off; the refresh header is the custom view, and onRefreshing in
        // initListener dismisses the dialog, so pulling down closes it.
        mNewReadPageErl.setLoadMoreModel(LoadModel.NONE);
        mNewReadPageErl.setRefreshHeadView(new ReadPageDialogLoadMoreView(mContext));
        mNewReadPageErl.setScrollToTop(false);

        // Returning 300 px of extra layout space makes the manager lay out and bind items that far
        // beyond the visible area.
        linearLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        mNewReadPageRlv.setLayoutManager(linearLayoutManager);
        mNewReadPageRlv.setAdapter(readPageAdatper);
        ((SimpleItemAnimator)mNewReadPageRlv.getItemAnimator()).setSupportsChangeAnimations(false);
        secondaryPageTitleBack = (ImageView) findViewById(R.id.secondary_page_title_back);
        secondaryPageTitle = (TextView) findViewById(R.id.secondary_page_title);
        CommonUtils.setTextBold(secondaryPageTitle);
        secondaryPageTitleRight= (TextView) findViewById(R.id.secondary_page_title_right);

        // Inflated without a parent and kept for the error code 12005 case in ComicDataResponse.
        worksErrerLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_works_errer, null);
        failedView = new FailedView(context);
        // Retry re-requests whatever mComicId currently holds, which the response may already have
        // overwritten.
        failedView.setListener(new FailedView.onRelordListener() {
            @Override
            public void onRelord() {
                refreshNewData(mComicId);
            }
        });

        dialogAlpha = findViewById(R.id.v_dialog_shadow);
        dialogTranslation = findViewById(R.id.v_dialog_content);
    }

    /**
     * The private constructor means only this dialog creates the handler, once, in init.
     */
    public class ComicDataResponse implements IDataResponse {
        private ComicDataResponse() {
        }

        @Override
        public void onResponse(BaseData response) {

            // Returns early when the list view was never built.
            if(mNewReadPageRlv == null){
                return;
            }

            // Both a no-error result and a ComicActicleBean payload are required; anything else
            // takes the error branch.
            if (DataRequestTool.noError(mContext, response,false) && response.getData() instanceof ComicActicleBean) {
                infoBean = ((ComicActicleBean) response.getData()).getData();
                if (infoBean!=null){
                    secondaryPageTitle.setText(infoBean.getWorks().getTitle());
                    // Server ids replace the local ones so later requests, history and tracking
                    // use the values from the response.
                    mComicId = infoBean.getId();
                    worksId = infoBean.getWorks().getId();
                    from_comic_chapter_id = mComicId;
                    from_comic_collection = String.valueOf(infoBean.getIs_favorite());
                    from_comic_id= infoBean.getWorks().getId();
                    StatisticalUtils.eventValueCount(StatisticalUtils.reqSuccEventId(onEventName()),getWKParams());
                    if (infoBean.getIs_read() == 1) {
                        StatisticalUtils.eventValueCount(StatisticalUtils.readReqSuccEventId(onEventName()), getWKParams());
                    }

                    // Image requests for every page start before the adapter gets the list; header
                    // and footer are added before setNewData so they surround the pages.
                    if (infoBean.getContent()!=null){
                        downImgs(infoBean.getContent());
                    }
                    readPageAdatper.addFooterView(getFooterView());
                    readPageAdatper.addHeaderView(getHeaderView());
                    readPageAdatper.setNewData(infoBean.getContent());
                }else {
                    // getEmptyView caches its first result, so whichever content view goes into
                    // the first empty view stays for every later failure.
                    readPageAdatper.setEmptyView(getEmptyView(failedView));
                }
            } else {
                // Error code 12005 shows the works-error layout; every other failure shows the
                // reload view.
                if (12005==response.getCode()){
                    readPageAdatper.setEmptyView(getEmptyView(worksErrerLayout));
                }else {
                    readPageAdatper.setEmptyView(getEmptyView(failedView));
                }
            }
        }
    }

    /**
     * Issues one download per image URL through ImageLoaderUtils; both callbacks are empty, so
     * nothing here uses the bitmap or reacts to a failure.
     */
    private void downImgs(List<ImageBean> bean){
        if(bean != null) {
            for (int i = 0; i < bean.size(); i++) {
                ImageLoaderUtils.downLoadImg(mContext,bean.get(i).getU(), new BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(Bitmap bitmap) {

                    }
                    @Override
                    public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    }
                });
            }
        }

    }

    /**
     * 初始化头部View
     *
     * @return
     */
    private View getHeaderView() {
        final WorkInfoBean workInfoBean = infoBean.getWorks();
        // Inflating against the list's parent with attachToRoot false resolves layout params
        // without attaching the view there; the adapter attaches it.
        View headerView = getLayoutInflater().inflate(R.layout.item_read_page_head_dialog, (ViewGroup) mNewReadPageRlv.getParent(), false);
        ivReadPageHeadClose = headerView.findViewById(R.id.iv_read_page_head_close);
        itemReadPageHeadTitle = headerView.findViewById(R.id.item_read_page_head_title);
        itemReadPageHeadCollect = headerView.findViewById(R.id.item_read_page_head_collect);
        itemReadPageHeadTag = headerView.findViewById(R.id.item_read_page_head_tag);
        itemReadPageHeadContent = headerView.findViewById(R.id.item_read_page_head_content);
        itemReadPageHeadWorksNum = headerView.findViewById(R.id.item_read_page_head_works_num);
        itemReadPageHeadWorksInfo = headerView.findViewById(R.id.item_read_page_head_works_info);
        //已收藏
        if (1 == infoBean.getIs_favorite()) {
            itemReadPageHeadCollect.setImageResource(R.drawable.read_page_dialog_collected);
        } else {
            itemReadPageHeadCollect.setImageResource(R.drawable.read_page_dialog_collectr);
        }

        if (EmptyUtils.isNotEmpty(workInfoBean.getTag())) {
            itemReadPageHeadTag.setTagTextViews(workInfoBean.getTag());
            itemReadPageHeadTag.setVisibility(View.VISIBLE);
        } else {
            itemReadPageHeadTag.setVisibility(View.GONE);
        }

        //完结
        if (3 == workInfoBean.getStatus() && workInfoBean.getLast_words_num() > 0) {
            contextString = mContext.getString(R.string.dialog_read_page_header_finish,infoBean.getWords_num(),workInfoBean.getLast_words_num());
        }else{
            contextString = mContext.getString(R.string.dialog_read_page_header_num,infoBean.getWords_num(),workInfoBean.getLast_words_num());
        }
        itemReadPageHeadWorksNum.setText(contextString);
        CommonUtils.setTextBold(itemReadPageHeadWorksNum);
        itemReadPageHeadSpace = headerView.findViewById(R.id.v_read_page_head_space);
        itemReadPageHeadTitle.setText(workInfoBean.getTitle());
        CommonUtils.setTextBold(itemReadPageHeadTitle);
        itemReadPageHeadContent.setText(workInfoBean.getDescription());

        // These three share the dialog's onClick, which routes them by view id.
        itemReadPageHeadWorksInfo.setOnClickListener(this);
        ivReadPageHeadClose.setOnClickListener(this);
        itemReadPageHeadSpace.setOnClickListener(this);
        itemReadPageHeadTag.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnMultipleTVItemClickListener() {
            @Override
            public void onMultipleTVItemClick(View view, int position) {
                StatisticalUtils.eventValueCount("wxc_comic_chapter_pop_tag_click",getWKParams().setFromComicChapterId(null).setFromComicCollection(null));
                // The position indexes the group's tag key list, and that key looks up the
                // matching entry in the work's tag collection passed on to the category screen.
                if (EmptyUtils.isNotEmpty(workInfoBean.getTag()) && EmptyUtils.isNotEmpty(itemReadPageHeadTag.getTagKeyList()))
                {
                    ComicCategoryTagActivity.startActivity(mContext, itemReadPageHeadTag.getTagKeyList().get(position), workInfoBean.getTag().get(itemReadPageHeadTag.getTagKeyList().get(position)));
                }
            }
        });

        itemReadPageHeadCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collentionWorkClick();
            }
        });

        // Toggles between 3 and 99 lines; any max other than 3 collapses back to 3.
        itemReadPageHeadContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemReadPageHeadContent.getMaxLines()==3){
                    itemReadPageHeadContent.setMaxLines(99);
                }else {
                    itemReadPageHeadContent.setMaxLines(3);
                }
            }
        });

        return headerView;
    }

    /**
     * 初始化footer
     *
     * @return
     */
    private View getFooterView() {
        View footerView = getLayoutInflater().inflate(R.layout.item_read_page_footer_dialog, (ViewGroup) mNewReadPageRlv.getParent(), false);
        tvReadPageFooterNext = (TextView) footerView.findViewById(R.id.tv_read_page_dialog_next);
        rlReadPageHint = (RelativeLayout) footerView.findViewById(R.id.rl_read_page_pay_hint);
        // When is_read is not 1 the button reads as pay and the hint is shown; onClick repeats the
        // same test to choose its target.
        if (1 != infoBean.getIs_read()) {//付费
            tvReadPageFooterNext.setText(mContext.getString(R.string.dialog_read_page_pay));
            rlReadPageHint.setVisibility(View.VISIBLE);
        } else {
            rlReadPageHint.setVisibility(View.GONE);
        }
        tvReadPageFooterNext.setOnClickListener(this);
        return footerView;
    }

    /**
     * Built once and cached in empty; later calls return the same view and ignore their argument.
     */
    private View getEmptyView(View view) {
        if (empty == null) {
            empty = getLayoutInflater().inflate(R.layout.item_read_page_empty_dialog, (ViewGroup) mNewReadPageRlv.getParent(), false);
            LinearLayout llHint = empty.findViewById(R.id.ll_hint);
            llHint.addView(view);
            // Rebinds itemReadPageHeadSpace to the empty layout's blank area so a tap there also
            // closes the dialog.
            itemReadPageHeadSpace = empty.findViewById(R.id.v_read_page_empty_space);
            itemReadPageHeadSpace.setOnClickListener(this);
            tvReadPageEmptyClose = empty.findViewById(R.id.iv_read_page_empty_close);
            tvReadPageEmptyClose.setOnClickListener(this);
        }
        return empty;
    }

    public void initData() {
        // A null or "-1" id only shows a toast; no request is sent and the dialog stays open with
        // an empty list.
        if (mComicId == null || mComicId.equals("-1")) {
            ToastUtils.showToast(mContext, "当前id错误，无法正常显示漫画");
            return;
        }
        refreshNewData(mComicId);
    }

    public void initListener(){
        secondaryPageTitleBack.setOnClickListener(this);
        secondaryPageTitleRight.setOnClickListener(this);
        readPageAdatper.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Item taps toggle the toolbar only once scrolled past 80dp; for example at
                // density 3, 80dp is 240 px, so scrollY 300 toggles while 200 does nothing.
                if (scrollY - DensityUtils.dp2px(80) > 0) {
                    if (toolbar.getVisibility() == View.VISIBLE) {
                        toolbar.setVisibility(View.GONE);
                        showToolbar(R.anim.read_page_dialog_out);
                        hintStatus();
                    } else {
                        toolbar.setVisibility(View.VISIBLE);
                        showToolbar(R.anim.read_page_dialog_in);
                        showStatus();
                    }
                }
            }
        });

        mNewReadPageRlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollY += dy;
                // Scrolling up past the threshold shows the toolbar and status bar; any other
                // scroll hides the toolbar, then hides the status bar when past the threshold and
                // shows it when within it.
                if (dy < 0 && (scrollY - DensityUtils.dp2px(80)) > 0) {
                    if (toolbar.getVisibility() == View.GONE) {
                        toolbar.setVisibility(View.VISIBLE);
                        showStatus();
                        showToolbar(R.anim.read_page_dialog_in);
                    }
                } else {
                    if (toolbar.getVisibility() == View.VISIBLE) {
                        toolbar.setVisibility(View.GONE);
                        showToolbar(R.anim.read_page_dialog_out);
                    }
                    if ((scrollY - DensityUtils.dp2px(80)) > 0) {
                        hintStatus();
                    } else {
                        showStatus();
                    }
                }
            }
        });

        // Load-more is disabled, so only the refresh callback matters, and it closes the dialog.
        mNewReadPageErl.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefreshing() {
                dismiss();
            }
        });

        // The listener is never removed, so the spacer is reset to the status-bar height on every
        // layout pass.
        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                toolbarSpace.getLayoutParams().height =  ScreenUtils.getStatusHeight(mContext);
            }
        });
    }

    /**
     * When history holds a chapter for this work whose id is neither null nor "0", that chapter is
     * opened instead of the one passed to the constructor.
     */
    private void initDAO(){
        readHistoryDao = new ReadHistoryDao(mContext);
        historyEntity = readHistoryDao.getReadHistoryEntity(worksId);
        if (historyEntity != null && historyEntity.getComicId() != null && !"0".equals(historyEntity.getComicId())) {
            mComicId = historyEntity.getComicId();
        }
    }

    public void refreshNewData(String comicId_) {
        getComicArticleData(comicId_);
    }

    public String onEventName(){
        return "comic_chapter";
    }

    /**
     * 获取漫画详情的数据
     */
    public void getComicArticleData(String comicId_) {
        // Tracking is reset before each request: the chapter becomes the requested id and the
        // collection state is cleared until the response sets it.
        from_comic_chapter_id = comicId_;
        from_comic_collection = null;
        ApiParams params = new ApiParams().with(Constants.RequestAction.getComicDetail());
        params.put("comic_id", comicId_);
        params.put("quality", quality);
        params.withWKParams(getWKParams().setEventName(onEventName()));
        ServiceProvider.postAsyn(mContext, comicDataResponse, params, ComicActicleBean.class, NewReadPageDialog.this, false, true);
    }

    /**
     * Builds a fresh WKParams on every call, so extra setters that callers chain, such as
     * setComic_id, apply to that one event.
     */
    public WKParams getWKParams(){
        return new WKParams(onPageName()).setFromComicId(from_comic_id).setFromComicChapterId(from_comic_chapter_id).setFromComicCollection(from_comic_collection);
    }

    public String onPageName(){
        return "comic_chapter_pop";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LikeEvent likeEvent) {


    }

    /**
     * The result listener is registered before posting so the outcome reaches
     * collectionWorkResuleListener; is_favorite 0 sends "1" to add, any other value sends "0" to
     * remove.
     */
    public void collentionWorkClick(){
        if (infoBean != null && infoBean.getWorks() != null) {
            ServiceProvider.setListener(collectionWorkResuleListener);
            if (infoBean.getIs_favorite() == 0) {
                StatisticalUtils.eventValueCount("wxc_comic_add_bookshelf_req",getWKParams().setComic_id(worksId).setFromComicChapterId(null));
                StatisticalUtils.eventValueCount("wxc_comic_chapter_pop_add_bookshelf_click",getWKParams().setFromComicChapterId(null).setFromComicCollection(null));
                ServiceProvider.postAttention(mContext, infoBean.getWorks().getId(), "1");
            } else {
                StatisticalUtils.eventValueCount("wxc_comic_del_bookshelf_req",getWKParams().setComic_id(worksId).setFromComicChapterId(null));
                StatisticalUtils.eventValueCount("wxc_comic_chapter_pop_del_bookshelf_click",getWKParams().setFromComicChapterId(null).setFromComicCollection(null));
                ServiceProvider.postAttention(mContext, infoBean.getWorks().getId(), "0");
            }
        }else{
            ToastUtils.show("网络好像不太好，过几分钟刷新试试 >_<");
        }
    }

    /**
     * Broadcasts the current favourite state and work id; does nothing before a response has set
     * infoBean.
     */
    private void dingyue(){
        if (infoBean!=null){
            EventBus.getDefault().post(new DingyueEvent().setIs_favorite(infoBean.getIs_favorite()).setWorkId(infoBean.getWorks().getId()));
        }
    }

    /**
     * 收藏回调接口
     */
    public ServiceProvider.onResuleListener collectionWorkResuleListener = new ServiceProvider.onResuleListener() {
        @Override
        public void setPosition(int position) {
        }

        @Override
        public void postSuccess() {
            // Updates the model, tracking field and icon before broadcasting, so dingyue sends the
            // new favourite value of 1.
            infoBean.setIs_favorite(1);
            from_comic_collection = "1";
            itemReadPageHeadCollect.setImageResource(R.drawable.read_page_dialog_collected);
            StatisticalUtils.eventValueCount("wxc_comic_add_bookshelf_req_succ",getWKParams().setComic_id(worksId).setFromComicChapterId(null).setFromComicCollection(null));

            dingyue();
            StringBuilder builder = new StringBuilder();
            if (infoBean.getWorks() != null && !EmptyUtils.isEmpty(infoBean.getWorks().getWeek_update())) {
                ArrayList<String> weekArr = infoBean.getWorks().getWeek_update();
                int length = weekArr.size();
                for (int i = 0; i < length; i++) {
                    // Each entry must parse as a day number from 1 to 7; for example ["1","3"]
                    // reads week[0] and week[2] and joins them with the separator.
                    builder.append(week[Integer.parseInt(weekArr.get(i)) - 1]);
                    if (i < length - 1) {
                        builder.append("、");
                    }
                }
                ToastUtils.showToast(mContext, String.format(mContext.getResources().getString(R.string.comic_week_update), builder.toString()));
            } else {
                ToastUtils.showToast(mContext, mContext.getResources().getString(R.string._collection_success));
            }

            // Writes false only when the flag is still true, so the write happens at most once.
            if ((Boolean) SPUtils.get("share_data", "read_page_bookshelf", true)) {
                SPUtils.put("share_data", "read_page_bookshelf", false);
            }

        }

        @Override
        public void postFail() {
            StatisticalUtils.eventValueCount("wxc_comic_add_bookshelf_req_error",getWKParams().setComic_id(worksId).setFromComicChapterId(null).setFromComicCollection(null));
            if (NetUtils.isConnected(mContext)) {
                ToastUtils.show("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                ToastUtils.show("网络断开了欸 >_<");
            }
        }

        @Override
        public void deleteSuccess() {
            // Mirror of postSuccess for removal: state goes to 0 before dingyue broadcasts it.
            from_comic_collection = "0";
            infoBean.setIs_favorite(0);
            StatisticalUtils.eventValueCount("wxc_comic_del_bookshelf_req_succ",getWKParams().setComic_id(worksId).setFromComicChapterId(null).setFromComicCollection(null));
            itemReadPageHeadCollect.setImageResource(R.drawable.read_page_dialog_collectr);
            dingyue();

            ToastUtils.showToast(mContext, mContext.getResources().getString(R.string._collection_failed));
        }

        @Override
        public void deleteFail() {
            StatisticalUtils.eventValueCount("wxc_comic_del_bookshelf_req_error",getWKParams().setComic_id(worksId).setFromComicChapterId(null).setFromComicCollection(null));
            if (NetUtils.isConnected(mContext)) {
                ToastUtils.show("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                ToastUtils.show("网络断开了欸 >_<");
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Close targets dismiss at once and return; navigation targets fall through to the delayed
        // dismiss below, as does any other id routed here.
        switch (v.getId()) {
            case R.id.secondary_page_title_back://关闭
            case R.id.iv_read_page_head_close://关闭
            case R.id.iv_read_page_empty_close://关闭
            case R.id.v_read_page_head_space://空白处关闭
            case R.id.v_read_page_empty_space:
                dismiss();
                return;

            case R.id.item_read_page_head_works_info://详情
            case R.id.secondary_page_title_right:
                if (v.getId() == R.id.secondary_page_title_right) {//详情
                    StatisticalUtils.eventValueCount("wxc_comic_chapter_pop_tooldetail_click",getWKParams());
                }else {
                    StatisticalUtils.eventValueCount("wxc_comic_chapter_pop_detail_click",getWKParams());
                }
                Navigator.navigateToWorksInfoActivity(mContext,infoBean.getWorks().getId());
                break;

            case R.id.tv_read_page_dialog_next://下一话
                // An unread or paid chapter reopens the current chapter id in the read page; a
                // free one opens next_comic, and an empty or "0" next value shows the end toast
                // and returns without dismissing.
                if (1 != infoBean.getIs_read()) {//付费
                    StatisticalUtils.eventValueCount("wxc_comic_chapter_pop_pay_click",getWKParams());
                    Navigator.navigateToReadPageActivity(mContext, infoBean.getId());
                } else {//免费
                    StatisticalUtils.eventValueCount("wxc_comic_chapter_pop_readnext_click",getWKParams());
                    if (EmptyUtils.isEmpty(infoBean.getNext_comic()) || ("0".equals(infoBean.getNext_comic()))) {
                        ToastUtils.show(mContext.getString(R.string._is_end));
                        return;
                    }
                    Navigator.navigateToReadPageActivity(mContext, infoBean.getNext_comic());
                }
                break;
        }

        // The Handler uses the calling thread's looper, so the dismiss runs there 350 ms after the
        // new screen has been requested.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 350);
    }

    /**
     * Lays content under a light-styled, transparent status bar and clears FLAG_FULLSCREEN so the
     * bar shows again; hintStatus undoes this by adding that flag.
     */
    private void showStatus() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR //浅色状态栏
        );
        getWindow().setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * 给窗口加全屏flag，隐藏状态栏
     */
    private void hintStatus() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * Only plays the animation; callers set the toolbar's visibility themselves before calling.
     */
    private void showToolbar(int animId) {
        Animation animation = AnimationUtils.loadAnimation(mContext, animId);
        toolbar.startAnimation(animation);
    }

    @Override
    public void dismiss() {
        // Resets the work's cached array to empty, then setReadState may refill it on the
        // executor; the saved position comes from the adapter and so counts the header at 0, or is
        // -1 when nothing is visible.
        if (infoBean!=null && infoBean.getWorks()!=null){
            aCache.put(infoBean.getWorks().getId(),new JSONArray());
            setReadState(infoBean,linearLayoutManager.findFirstVisibleItemPosition());
        }
        // Releases Fresco's in-memory image caches, including pages fetched through downImgs.
        Fresco.getImagePipeline().clearMemoryCaches();
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    /**
     * Does nothing when works is missing or is_read is 0; otherwise queues the cache and history
     * write on the single-thread executor.
     */
    private void setReadState(final ComicInfoBean bean, final int ComicLocation){
        if(bean.getWorks() != null && bean.getIs_read() != 0) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    // For a work not in favourites, adds this chapter id to the work's cached id
                    // array, skipping it when contain already finds it.
                    if (bean.getIs_favorite() == 0&&bean.getWorks().getId()!=null){
                        JSONArray ja = aCache.getAsJSONArray(bean.getWorks().getId());
                        if (ja==null){
                            ja=new JSONArray();
                            ja.put(bean.getId());
                        }else {
                            if (!contain(ja,bean.getId())) {
                                ja.put(bean.getId());
                            }
                        }
                        aCache.put(bean.getWorks().getId(),ja);
                    }
                    // Records the chapter, work, author, cover URLs, current time in milliseconds
                    // and the first visible position.
                    ReadHistoryEntity readHistoryEntity=new ReadHistoryEntity();
                    readHistoryEntity.setAuthorName(bean.getAuthor().getNickname());
                    readHistoryEntity.setComicId(bean.getId());
                    readHistoryEntity.setComicName(bean.getTitle());
                    readHistoryEntity.setWordNum(bean.getWords_num());
                    readHistoryEntity.setWorksId(bean.getWorks().getId());
                    readHistoryEntity.setWorksImgUrl(bean.getWorks().getCover_image_url());
                    readHistoryEntity.setWorksName(bean.getWorks().getTitle());
                    readHistoryEntity.setWorksImgUrlV(bean.getWorks().getVertical_image_url());
                    readHistoryEntity.setTime(new Date().getTime());
                    readHistoryEntity.setComicLocation(ComicLocation);
                    // readHistoryDao is cleared after the first run, so each dialog instance
                    // inserts history at most once.
                    if (readHistoryDao != null) {
                        readHistoryDao.insertReadHistory(readHistoryEntity);
                    }
                    readHistoryDao = null;
                }
            };

            singleThreadExecutor.execute(run);
        }
    }
}
