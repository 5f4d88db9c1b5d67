/*
 * Shows a list of recommended apps in a vertical RecyclerView. initView looks up the top bar and
 * the list, and initData depends on that lookup because it sets the list's layout manager and
 * adapter. initData then sends one asynchronous request for page 1, size 20, category 0.
 * AppRecListCallback receives this activity and handles the response.
 */
package com.renrania.reader.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrania.reader.R;
import com.renrania.reader.adapter.AppRecommendAdatper;
import com.renrania.reader.base.BaseActivity;
import com.renrania.reader.net.NetConfig;
import com.renrania.reader.net.OkHttpClientManager;
import com.renrania.reader.views.Topbar;

import unnamed.TopbarBackListener;
import unnamed.AppRecListCallback;

public class AppRecommendActivity extends BaseActivity {
    private Topbar topbar;
    private RecyclerView appRecyclerView;
    private AppRecommendAdatper adapter;
    private int page = 1;
    private int pageSize = 20;
    private int category = 0;

    /**
     * Static accessor that gives AppRecListCallback the adapter to fill, since the field itself is
     * private.
     */
    public static AppRecommendAdatper getAdapter(AppRecommendActivity activity) {
        return activity.adapter;
    }

    @Override
    public void preInit() {
        super.preInit();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_app_recommend;
    }

    @Override
    public void initView() {
        initTopbar();
    }

    private void initTopbar() {
        topbar = (Topbar) findViewById(R.id.topBar);
        topbar.setTitle(getString(R.string._app_recommend));
        topbar.setTopbarListener(new TopbarBackListener(this));
        appRecyclerView = (RecyclerView) findViewById(R.id.rv_apps);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        appRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AppRecommendAdatper(context);
        appRecyclerView.setAdapter(adapter);
        // The adapter is attached before the request starts, so the callback always finds a
        // non-null adapter to fill.
        OkHttpClientManager.getAsyn(
                context,
                NetConfig.RequestUrl.appRecList(page, pageSize, category),
                new AppRecListCallback(AppRecommendActivity.this)
        );
    }
}
