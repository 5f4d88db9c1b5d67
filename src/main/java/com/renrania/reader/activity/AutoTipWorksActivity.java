/*
 * Lists the works saved for automatic update tracking, reading them page by page from the local
 * AutoTipWorksDao rather than from the network. Pull-to-refresh is off; the load-more event and
 * the first call from initData both run loadData. loadData appends each batch, advances page, and
 * turns load-more off once a batch is shorter than pageSize. The cancel button on a row deletes
 * that work's record from the database and removes the row, and the empty view appears when no
 * rows remain.
 */
package com.renrania.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrania.reader.R;
import com.renrania.reader.adapter.AutoTipWorksAdapter;
import com.renrania.reader.db.dao.AutoTipWorksDao;
import com.renrania.reader.db.entity.AutoTipWorksEntity;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;

import java.util.List;

public class AutoTipWorksActivity extends BaseActivity {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private EasyRefreshLayout refreshLayout;
    private AutoTipWorksDao dao;
    private List<AutoTipWorksEntity> works;
    private AutoTipWorksAdapter adapter;
    private TextView hintView;
    /**
     * Zero-based page index, passed with pageSize to dao.getListData and advanced after every
     * non-null batch.
     */
    private int page = 0;
    private int pageSize = 20;
    /**
     * 启动 Activity
     *
     * @param context
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, AutoTipWorksActivity.class));
    }

    /**
     * Activity被创建时调用
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_tip_works);
        init();
        initView();
        initData();
        initListener();
    }

    /**
     * 数据初始化
     */
    @Override
    public void init() {
        dao = new AutoTipWorksDao(this);
        // Created with no data; rows arrive only through loadData.
        adapter = new AutoTipWorksAdapter(null);
    }

    /**
     * 数据请求
     */
    @Override
    public void initData() {
        loadData();
    }

    private void loadData(){
        // Does nothing until initView has set refreshLayout, which is why onCreate calls initView
        // before initData.
        if (refreshLayout != null) {
            // Closes the load-more indicator before the next batch is read.
            refreshLayout.closeLoadView();
            works = dao.getListData(page, pageSize);
            if (works != null){
                adapter.addData(works);
                // Uses the returned page's size; below one page, load-more is turned off, with a
                // toast except on the first page.
                if (works.size() < pageSize){

                    // Example: with pageSize 20, if page 0 returns 5 rows, load-more is turned off
                    // with no toast and page becomes 1; if page 2 returns an empty list, the
                    // no-more-data toast is also shown.
                    if (page != 0) {
                        showToast(R.string.no_more_data);
                    }

                    refreshLayout.setLoadMoreModel(LoadModel.NONE);
                }
                page ++;
            } else {
                // A null result hides the hint, clears the rows and shows noDateView, whose title
                // initView sets.
                refreshLayout.setLoadMoreModel(LoadModel.NONE);
                hintView.setVisibility(View.GONE);
                adapter.setNewData(null);
                adapter.setEmptyView(noDateView);
            }
        }
    }
    /**
     * 控件初始化
     */
    @Override
    public void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.rlv_auto_tip);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        refreshLayout = (EasyRefreshLayout) findViewById(R.id.erl_auto_tip);
        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(this));
        refreshLayout.setEnablePullToRefresh(false);
        noDateView.setTitle(getResources().getString(R.string.auto_tip_no_data));
        hintView = (TextView) findViewById(R.id.tv_auto_tip_hint);
    }

    /**
     * 控件事件监听
     */
    @Override
    public void initListener() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Here adapter is the callback's parameter, which hides the field, so the field is
                // reached below as AutoTipWorksActivity.this.adapter.
                AutoTipWorksEntity entity = (AutoTipWorksEntity)adapter.getData().get(position);
                switch (view.getId()){
                    case R.id.tv_auto_tip_cancle://取消自动追更
                        // The database record is removed by works id before the row is removed by
                        // its list position.
                        dao.deleteAutoTipWorks(entity.getWorksId());
                        // works now points to the adapter's own data list, so remove edits it in
                        // place and setNewData then redraws the rows.
                        works = (List<AutoTipWorksEntity>) adapter.getData();
                        works.remove(position);
                        // When the last row is removed, loading more is stopped, the hint is
                        // hidden and the empty view is shown.
                        if (works.size() == 0){
                            refreshLayout.setLoadMoreModel(LoadModel.NONE);
                            hintView.setVisibility(View.GONE);
                            AutoTipWorksActivity.this.adapter.setEmptyView(noDateView);
                        }
                        AutoTipWorksActivity.this.adapter.setNewData(works);
                        ToastUtils.showToast(AutoTipWorksActivity.this,getResources().getString(R.string.auto_tip_cancle));
                        break;
                    default:
                        break;
                }
            }
        });

        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // Each load-more event reads the next page from the database.
                loadData();
            }

            @Override
            public void onRefreshing() {

            }


        });
    }

    @Override
    public String onPageName() {
        return "auto_tip_works_activity";
    }
}
