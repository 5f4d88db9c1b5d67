/*
 * Fetches recommended works for one comic and shows them in a full-screen, non-cancelable bottom
 * dialog with a list, a change button that refetches, a more button and a close icon.
 * getComicBlockRecom posts an asynchronous request carrying comic_id, and the shared response
 * handler stores the list in recomBeans, sets isReady and pushes the data into the adapter once
 * the views exist. Because initView builds the adapter from recomBeans, a caller can fetch before
 * the dialog is first shown and check isReady to decide whether to show it. Taps and shows are
 * logged as statistics events, and user actions go to an OnClickListener.
 */
package com.renrania.reader.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrania.reader.R;
import com.renrania.reader.adapter.ReadPageRecommendDialogAdapter;
import com.renrania.reader.bean.WorkListBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.FailedView;
import com.renrania.reader.views.NoDateView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 漫异常页推荐弹窗 将推荐块整合在弹窗
 */
public class ComicBlockRecommendDialog extends BottomBaseDialog {

    private Context mContext;
    public RecyclerView rlvReadPageRecommend;
    public LinearLayout llReadPageRecommendChange, llReadPageRecommendMore, llReadPageRecommendBottom;
    public TextView tvReadPageRecommendTitle;
    public ImageView ivReadPageRecommendClose;
    public LinearLayout llReadPageRecommendDialog;

    private ReadPageRecommendDialogAdapter dialogAdapter;

    private List<WorkInfoBean> recomBeans;

    private WorkInfoBean recommendData;

    private NoDateView noDateView;
    private FailedView failedView;

    /**
     * Becomes true once a response carries a non-null list, and false again only when an error
     * arrives while no list has been loaded.
     */
    public boolean isReady;
    private ComicBlockRecommendDialog.OnClickListener onClickListener;
    private String comicId;
    private String from_comic_id = null;//来源漫画id
    private String from_comic_chapter_id = null;//来源章节id
    /**
     * Tells the hide-animation callback whether to report a close; an item tap clears it so that
     * leaving by choosing a work does not also fire onCloseClick.
     */
    private boolean isFinish = true;

    /**
     * Click events carry the source comic and chapter ids set through the setters, on top of the
     * page name and resource id that getWkParams also uses.
     */
    private WKParams getClickWkParams() {
        WKParams wkParams = new WKParams(onPageName());
        wkParams.setResource_id("1020032");
        wkParams.setFromComicId(from_comic_id);
        wkParams.setFromComicChapterId(from_comic_chapter_id);
        return wkParams;
    }

    private List<String> getTags(Map map) {
        List<String> list = new ArrayList<>();
        if (EmptyUtils.isEmpty(map)) {
            return list;
        }
        Set<Map.Entry> entries = map.entrySet();
        int count = 0;
        for (Map.Entry entry : entries) {
            String tag = String.valueOf(entry.getValue());
            if (tag.length() > 4) {
                tag = tag.substring(0, 3) + "...";
            }
            list.add(tag);
            count++;
            if (count == 2)//只显示2个
                break;
        }
        return list;
    }

    private WKParams getWkParams() {
        WKParams wkParams = new WKParams(onPageName());
        wkParams.setResource_id("1020032");
        return wkParams;
    }

    private void initView() {

        // recomBeans is non-null here only if a fetch finished before onCreate; otherwise the list
        // starts empty and the response handler fills it later.
        dialogAdapter = new ReadPageRecommendDialogAdapter(recomBeans);

        tvReadPageRecommendTitle = (TextView) findViewById(R.id.tv_read_page_recommend_title);
        ivReadPageRecommendClose = (ImageView) findViewById(R.id.iv_read_page_recommend_close);
        rlvReadPageRecommend = (RecyclerView) findViewById(R.id.rlv_read_page_recommend);
        rlvReadPageRecommend.setLayoutManager(new LinearLayoutManager(context));
        rlvReadPageRecommend.setAdapter(dialogAdapter);
        llReadPageRecommendChange = (LinearLayout) findViewById(R.id.ll_read_page_recommend_change);
        llReadPageRecommendMore = (LinearLayout) findViewById(R.id.ll_read_page_recommend_more);
        llReadPageRecommendBottom = (LinearLayout) findViewById(R.id.ll_read_page_recommend_bottom);
        llReadPageRecommendDialog = (LinearLayout) findViewById(R.id.ll_read_page_recommend_dialog);

        dialogAlpha = findViewById(R.id.v_dialog_shadow);
        dialogTranslation = findViewById(R.id.v_dialog_content);

        noDateView = new NoDateView(context);
        failedView = new FailedView(context);
        // Retrying from the failure view reruns the same request through refreshData.
        failedView.setListener(new FailedView.onRelordListener() {
            @Override
            public void onRelord() {
                refreshData();
            }
        });

        dialogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WorkInfoBean workInfoBean = (WorkInfoBean) adapter.getData().get(position);
                // The click is logged even without a listener, but the dialog only closes when a
                // listener is present to handle the selection.
                StatisticalUtils.eventValueCount("wxc_comic_chapter_rec10034_item_click", getClickWkParams().setComic_id(workInfoBean.getId()));
                if (onClickListener != null) {
                    onClickListener.onItemClick(dialogAdapter, view, position);
                    // Cleared before dismiss so that, when the hide animation ends, the callback
                    // skips onCloseClick for this exit.
                    isFinish = false;
                    dismiss();
                }
            }
        });
        llReadPageRecommendChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData();
                StatisticalUtils.eventValueCount("wxc_comic_chapter_rec10034_change_click", getWkParams());
            }
        });

        ivReadPageRecommendClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        llReadPageRecommendMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticalUtils.eventValueCount("wxc_comic_chapter_rec10034_more_click", getWkParams());
                if (onClickListener != null) {
                    onClickListener.onMoreClick();
                }
            }
        });
        setMmAnimationListener(new MMBaseDialog.MMAnimationListener() {
            @Override
            public void onShowAninEnd() {

            }

            @Override
            public void onHideAnimEnd() {
                // Only exits other than an item tap, such as the close icon, reach onCloseClick;
                // the flag is reset afterwards so the next dismissal reports normally.
                if (isFinish) {
                    if (onClickListener != null) {
                        onClickListener.onCloseClick();
                    }
                }
                isFinish = true;
            }
        });
    }


    public ComicBlockRecommendDialog(@NonNull Context context, String comicId) {
        super(context);
        this.mContext = context;
        this.comicId = comicId;
    }

    /**
     * 获取漫画异常页推荐块
     */
    public void getComicBlockRecom() {
        // The result arrives in the getComicBlockRecom handler field, not in this method, so
        // isReady and the list change asynchronously.
        ApiParams apiParams = new ApiParams().with(Constants.RequestAction.getComicBlockRecom());
        apiParams.with("comic_id", comicId);
        ServiceProvider.postAsyn(context, getComicBlockRecom, apiParams, WorkListBean.class, this, false, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_read_page_recommend);
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        initView();
        // Back presses and outside taps do not dismiss the dialog, leaving the close icon and item
        // taps as the ways out.
        setCancelable(false);
    }

    /**
     * Before onCreate the adapter does not exist, so the id is only stored here; the response
     * handler passes both stored ids to the adapter whenever it loads data into an existing
     * adapter.
     */
    public void setFrom_comic_chapter_id(String from_comic_chapter_id) {
        this.from_comic_chapter_id = from_comic_chapter_id;

        if (dialogAdapter != null)
            dialogAdapter.setFrom_comic_chapter_id(from_comic_chapter_id);

    }

    public void setFrom_comic_id(String from_comic_id) {
        this.from_comic_id = from_comic_id;
        if (dialogAdapter != null)
            dialogAdapter.setFrom_comic_id(from_comic_id);
    }

    @Override
    public void show() {
        super.show();
        // Logged on every show call, including repeated shows of the same instance.
        StatisticalUtils.eventValueCount("wxc_comic_chapter_rec10034_show", getWkParams());
    }

    private String onPageName() {
        return "comic_chapter";
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public boolean isReady() {
        return isReady;
    }

    private IDataResponse getComicBlockRecom = new IDataResponse() {
        @Override
        public void onResponse(BaseData baseData) {
            // A successful response whose data is not a WorkListBean, or whose list is null,
            // changes nothing.
            if (DataRequestTool.noError(context, baseData, false)) {
                if (baseData.getData() instanceof WorkListBean) {
                    recomBeans = ((WorkListBean) baseData.getData()).getData();
                    if (recomBeans != null) {
                        isReady = true;
                        if (dialogAdapter != null) {
                            dialogAdapter.setFrom_comic_chapter_id(from_comic_chapter_id);
                            dialogAdapter.setFrom_comic_id(from_comic_id);
                            dialogAdapter.setNewData(recomBeans);
                            // Returns to the top so a list refreshed by the change button starts
                            // at its first item.
                            rlvReadPageRecommend.scrollToPosition(0);
                        }
                    }
                }
            } else {
                // Error code 12002 gets the no-data view and any other error the retry view; in
                // both cases a list loaded earlier stays on screen and isReady keeps its value.
                if (12002 == baseData.getCode()) {
                    if (recomBeans == null) {
                        if (dialogAdapter != null) {
                            dialogAdapter.setEmptyView(noDateView);
                        }
                        isReady = false;
                    }
                } else {
                    if (recomBeans == null) {
                        if (dialogAdapter != null) {
                            dialogAdapter.setEmptyView(failedView);
                        }
                        isReady = false;
                    }
                }
            }
        }
    };

    public void refreshData() {
        getComicBlockRecom();
    }


    /**
     * onCloseClick fires after the hide animation for exits other than an item tap, onMoreClick on
     * the more button without closing, and onItemClick on a list tap just before the dialog
     * closes.
     */
    public interface OnClickListener {

        void onCloseClick();

        void onMoreClick();

        void onItemClick(ReadPageRecommendDialogAdapter dialogAdapter, View view, int position);
    }

    public void setOnClickListener(ComicBlockRecommendDialog.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


}
