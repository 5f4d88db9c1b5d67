/*
 * Shows the chapter list of one work as a picker that returns the chosen chapter to the screen
 * that opened it. startAcitivty passes worksId and comicId and starts the screen for a result,
 * with a slide-in animation. getTopicChapterData requests the chapters; responseCallback fills the
 * adapter and scrolls toward the chapter matching comicId. Tapping a chapter returns it under
 * "ReadCatalogResult" with resultCode and closes; the sort button reverses the loaded list in
 * place.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.R;
import com.renrania.reader.adapter.ReadCategoryAdapter;
import com.renrania.reader.bean.ComicListBean;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.WKParams;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 漫画阅读目录界面
 *
 */

public class ReadCatalogActivity extends BaseActivity implements View.OnClickListener {

    public static final int requestCode = 10003;
    /**
     * Sent with setResult when a chapter is picked; the caller compares against it.
     */
    public static final int resultCode = 10004;

    public String worksId;//作品id
    public String comicId;//漫画id
    public ImageView closeButton;//收起按钮
    public TextView sortButtonText;//升降序按钮 文字显示（ 0升序 1 降序 ）
    public LinearLayout sortLayout;//升降序按钮
    public RecyclerView catalogList;

    public List<ComicInfoBean> chapters;
    public ReadCategoryAdapter catalogAdapter;

    /**
     * Toggles between 0 and 1 with each sort tap, starting at 0, the order the server returned.
     */
    public int sortOrder;//0 升序

    /**
     * Every finish call, from the close button or a chapter pick, plays the matching slide-down
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_down, R.anim.activity_close);
    }

    public static void startAcitivty(Activity activity, String worksId, String comicId, int requestCode) {
        Intent intent = new Intent(activity, ReadCatalogActivity.class);
        intent.putExtra("worksId", worksId);
        intent.putExtra("comicId", comicId);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_up);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init runs before super.onCreate, so worksId, comicId and the event flags are already set
        // while the base class's onCreate executes.
        init();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_catalog);
        initView();
        initData();
        initListener();
    }


    @Override
    public void init() {
        worksId = getIntent().getStringExtra("worksId");
        comicId = getIntent().getStringExtra("comicId");
        isEventOpen = true;
        isEventShow = true;
    }

    @Override
    public void initView() {
        closeButton = findViewById(R.id.iv_read_catelog_close);
        closeButton.setOnClickListener(this);
        sortButtonText = findViewById(R.id.tv_read_catelog_sort);
        sortLayout = findViewById(R.id.ll_read_catelog_sort);
        sortLayout.setOnClickListener(this);
        catalogList = findViewById(R.id.rlv_read_catelog);
        catalogList.setHasFixedSize(true);
        catalogList.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    public void initData() {
        // The adapter starts with no data and is given comicId; the chapters arrive later through
        // responseCallback.
        catalogAdapter = new ReadCategoryAdapter(null, comicId);
        catalogList.setAdapter(catalogAdapter);
        getTopicChapterData();
    }

    @Override
    public void initListener() {
        // Puts the tapped chapter into the launching intent and returns that intent as the result.
        catalogAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = getIntent();
            intent.putExtra("ReadCatalogResult", (Serializable) catalogAdapter.getData().get(position));
            setResult(resultCode, intent);
            finish();
        });
    }

    public IDataResponse responseCallback = new IDataResponse() {

        @Override
        public void onResponse(BaseData data) {
            // Dismisses the dialog shown by getTopicChapterData, whatever the outcome.
            cancelDialog();
            if (DataRequestTool.noError(ReadCatalogActivity.this, data, false)) {
                ComicListBean info = (ComicListBean) data.getData();
                chapters = info.getData();
                // With no chapter data, the adapter is left as it was.
                if (chapters == null) {
                    return;
                }
                catalogAdapter.setNewData(chapters);

                // Scrolls so that the current chapter appears with up to four rows above it; for
                // example, if the match is at index 10, position 6 is brought into view.
                for (int i = 0; i < chapters.size(); i++) {
                    if (chapters.get(i).getId().equals(comicId)) {
                        catalogList.scrollToPosition(i - 4);
                    }
                }

            } else if (data.getCode() == 12002) {
                catalogAdapter.setEmptyView(noDateView);
            } else {
                catalogAdapter.setEmptyView(failedView);
            }
        }

    };

    public void getTopicChapterData() {
        showDialog();
        Map<String, Object> params = new HashMap<>();
        params.put(Constants.APIKEY, Constants.RequestAction.getWorksComicList());
        params.put("worksId", worksId);
        ServiceProvider.postAsyn(
                this,
                responseCallback,
                params,
                ComicListBean.class,
                this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_read_catelog_close:
                finish();
                break;
            case R.id.ll_read_catelog_sort:
                // Flips sortOrder and the button label, then reverses chapters in place; the same
                // list object then backs the adapter in its new order.
                if (sortOrder == 1) {
                    sortOrder = 0;
                    sortButtonText.setText(getString(R.string.topic_home_comic_list_reverse));
                } else {
                    sortOrder = 1;
                    sortButtonText.setText(getString(R.string.topic_home_comic_list_sort));
                }
                // Before the response arrives, chapters is null, so a tap changes only the label.
                if (chapters != null) {
                    Collections.reverse(chapters);
                    catalogAdapter.setNewData(chapters);
                }
                break;
        }
    }

    @Override
    public WKParams getWKParams() {
        return new WKParams(onPageName()).setFromComicId(worksId);
    }

    @Override
    public String onPageName() {
        return "comic_chapter_directory";
    }

    @Override
    public void reload() {
        // Repeats the whole chapter request, including the loading dialog.
        getTopicChapterData();
    }
}
