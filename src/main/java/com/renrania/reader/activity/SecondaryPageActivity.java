/*
 * Shows a paged, pull-to-refresh list of works for the id and type from the launching intent.
 * onCreate reads the extras before anything else, because init builds the adapter with id and
 * type, and onPageName and getWKParams branch on type. featuredList posts a request for the
 * current page. SecondaryPageResponse clears the adapter on page 1, appends the items and advances
 * page, or shows a placeholder or toast. The pull-refresh and load-more listeners share the page
 * counter with the handler.
 */
package com.renrania.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.R;
import com.renrania.reader.adapter.selection.SecondaryPageAdapter;
import com.renrania.reader.bean.WorkListBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.SuperSwipeRefreshLayout;

import java.util.List;

/**
 * @description: 二级页面
 */
public class SecondaryPageActivity extends BaseActivity {
    // 更新精选
    public static final int type_update_select = 1;
    // 完结精选
    public static final int type_yy_select = 2;
    // 漫画精选
    public static final int type_mm_select = 3;

    private String title = "";
    private String id;

    /**
     * Stays 0 when the activity is started with the three-argument startActivity, which leaves
     * onPageName returning an empty name and getWKParams returning null.
     */
    private int type;

    private SecondaryPageTitleView titleView; // 二级菜单头
    private RecyclerView recyclerView;
    private SuperSwipeRefreshLayout refreshLayout; // 下拉刷新
    private LinearLayout errorLayout; // 错误布局

    /**
     * Next page to request; pull refresh resets it to 1, and only a successful response advances
     * it.
     */
    private int page = 1; // 当前页数
    final int pageLimit = 20; // 获取每页数据条数

    private SecondaryPageAdapter adapter;
    private SecondaryPageResponse responseHandler;

    public static void startActivity(Context context, String title, String id) {
        Intent intent = new Intent(context, SecondaryPageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Same as the three-argument form plus an int type, which the constants above name for the
     * values 1 to 3.
     */
    public static void startActivity(Context context, String title, String id, int type) {
        Intent intent = new Intent(context, SecondaryPageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        // id and type are already read in onCreate before init runs; calling init earlier would
        // hand the adapter null and 0.
        adapter = new SecondaryPageAdapter(this, id);
        responseHandler = new SecondaryPageResponse();

        adapter.setType(type);
    }

    @Override
    public void initListener() {
        //下拉刷新
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                //page先置为1
                page = 1;
                featuredList();
            }
        });
        //加载更多
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the page the handler advanced to; a failed load leaves page unchanged,
                // so the next load more retries that page.
                featuredList();
            }
        });
        titleView.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void initView() {
        recyclerView = findViewById(R.id.secondary_page_rlv);
        refreshLayout = findViewById(R.id.secondary_page_refresh);
        titleView = findViewById(R.id.secondary_page_title_view);

        titleView.setTitle(title);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        errorLayout = (LinearLayout) findViewById(R.id.secondary_page_error);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate and before init, since the adapter, page name and
        // tracking parameters depend on them.
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            id = intent.getStringExtra("id");
            type = intent.getIntExtra("type", 0);
        }
        isEventOpen = true;
        isEventShow = true;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_page);

        init();
        initView();
        initListener();
        initData();
    }

    //========================================分类作品列表 featuredList==============================================
    public void featuredList() {
        ApiParams params = new ApiParams()
                .with(Constants.RequestAction.featuredList())
                .withPage(page)
                .withLimit(pageLimit);
        params.with("id", id);
        // Example: with page 2 and pageLimit 20, the request asks for the second block of 20 works
        // for this id.
        ServiceProvider.postAsyn(this, responseHandler, params, WorkListBean.class, this);
    }

    private class SecondaryPageResponse implements IDataResponse { // 获取作品列表回调
        @Override
        public void onResponse(BaseData data) {
            if (refreshLayout == null) {
                return;
            }
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoadMore(false);
            // Placeholders from an earlier failure are removed first, so a new one never stacks on
            // an old one.
            errorLayout.removeAllViews();
            errorLayout.setVisibility(View.GONE);
            if (DataRequestTool.noError(SecondaryPageActivity.this, data, false)) {
                WorkListBean dataBean = (WorkListBean) data.getData();
                List<WorkInfoBean> bookMetaInfoBeanList = dataBean.getData();
                // On a first load or refresh the old items are cleared and the new ones appended,
                // which together replace the list.
                if (page == 1) {
                    adapter.clearData();
                }
                adapter.addData(bookMetaInfoBeanList);
                page++;
            } else {

                // Placeholders appear only when the list is empty, so a failed load more keeps the
                // works already shown; code 12004 shows a toast whatever the count.
                if (data.getCode() == 12002) {

                    // 暂无数据
                    if (adapter.getItemCount() == 0) {
                        errorLayout.addView(noDataAndNoButton);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                } else if (data.getCode() == 12004) {

                    // 没有更多内容了~
                    showToast(R.string.no_more_data);
                } else {
                    // 如果已经显示内容，就不需要显示占位断网页面
                    if (adapter.getItemCount() == 0) {
                        // 请求接口没有返回，即没网
                        errorLayout.addView(noNet);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public WKParams getWKParams() {
        // Only type_mm_select gets tracking parameters, built with a fixed resource id; every
        // other type returns null.
        if (type == type_mm_select)
            return new WKParams(onPageName()).setResource_id("1030009");
        return null;
    }

    @Override
    public void initData() {
        featuredList();
    }

    @Override
    public String onPageName() {
        // Maps type 1, 2 and 3 to their page names; any other value, including the default 0,
        // gives an empty string.
        if (type == 1) {
            return "comic_list1005";
        } else if (type == 2) {
            return "comic_list1006";
        } else if (type == 3) {
            return "comic_list1007";
        }
        return "";
    }
}
