/*
 * Shows a paged, pull-to-refresh list of image-and-text items for the id from the launching
 * intent, and opens the navigator target of a tapped item. onCreate runs init, initView,
 * initListener and initData in that order, and each step relies on fields set by the one before
 * it. featuredSingleList posts a request for the current page. SecondaryPage1Response then
 * replaces or appends the adapter data and advances page, or shows a placeholder or toast. The
 * refresh listener, the load-more listener and the handler all share the page counter.
 */
package com.renrania.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrania.reader.R;
import com.renrania.reader.adapter.selection.SecondaryPage1Adapter;
import com.renrania.reader.bean.selection.ImgTextBean;
import com.renrania.reader.bean.selection.ImgTextListBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.LoginDialogEvent;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.navigator.NavigatorParams;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.SuperSwipeRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecondaryPage1Activity extends BaseActivity {

    //二级页面 一
    private SecondaryPageTitleView titleView;

    // recyclerview
    private RecyclerView recyclerView;
    // 下拉刷新
    private SuperSwipeRefreshLayout refreshLayout;
    // 错误布局
    private LinearLayout errorLayout;

    // 数据
    private SecondaryPage1Adapter adapter;
    // handler
    private SecondaryPage1Response responseHandler;
    // 当前页
    int page = 1;
    /**
     * Both values are overwritten from the intent extras in init, and getStringExtra returns null
     * when an extra is absent, so these empty defaults hold only when there is no intent.
     */
    private String title = "";
    private String id = "";

    // 每页条数
    final int pageLimit = 20;

    /**
     * Packs title and id as string extras under the same keys that init reads back.
     */
    public static void startActivity(Context context, String title, String id) {
        Intent intent = new Intent(context, SecondaryPage1Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            id = intent.getStringExtra("id");
        }
        responseHandler = new SecondaryPage1Response();
        adapter = new SecondaryPage1Adapter(null);
    }


    @Override
    public void initView() {
        titleView = findViewById(R.id.secondary_page1_title_view);
        recyclerView = findViewById(R.id.secondary_page1_rlv);
        refreshLayout = findViewById(R.id.secondary_page1_refresh);

        titleView.setTitle(title);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // errorLayout must be bound before any response arrives, because the handler clears and
        // hides it on every callback.
        errorLayout = (LinearLayout) findViewById(R.id.secondary_page1_title_error);

    }

    @Override
    public void initListener() {
        titleView.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //下拉刷新
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                //page先置为1
                page = 1;
                // Resetting page before the request makes the handler replace the list instead of
                // appending to it.
                featuredSingleList();
            }
        });
        //加载更多
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Reuses the current page, which the handler already advanced after the last
                // success; after a failed load the same page is requested again.
                featuredSingleList();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ImgTextBean bean = SecondaryPage1Activity.this.adapter.getData().get(position);
                // The item's numeric type becomes the navigator action string and its content
                // becomes the parameters, so the response data decides where a tap leads.
                Navigator.jumpToActivityWithAction(SecondaryPage1Activity.this,
                        new NavigatorParams()
                                .withAction(String.valueOf(bean.getType()))
                                .withParems(bean.getContent())
                );
            }
        });


    }

    @Override
    public void initData() {
        //请求网络数据
        featuredSingleList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both flags are assigned before super.onCreate so they are already set while the base
        // class runs its own onCreate.
        isEventOpen = true;
        isEventShow = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_page1);

        // initView needs the adapter from init, initListener needs the views from initView, and
        // initData sends the first request only after the handler and listeners exist.
        init();
        initView();
        initListener();
        initData();
    }


    //========================================获取作品列表==============================================
    public void featuredSingleList() {
        // Example: after two successful loads page is 3, so this asks for the third block of 20
        // items for this id.
        ApiParams params = new ApiParams()
                .with(Constants.RequestAction.featuredSingleList())
                .withPage(page)
                .withLimit(pageLimit);
        params.with("id", id);
        ServiceProvider.postAsyn(this, responseHandler, params, ImgTextListBean.class, this);
    }


    /**
     * Every outcome first stops both refresh indicators and removes any placeholder, so views
     * added after an earlier failure never stack.
     */
    private class SecondaryPage1Response implements IDataResponse { // 获取作品列表回调
        @Override
        public void onResponse(BaseData data) {
            if (refreshLayout == null) {
                return;
            }
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoadMore(false);
            errorLayout.removeAllViews();
            errorLayout.setVisibility(View.GONE);
            if (DataRequestTool.noError(SecondaryPage1Activity.this, data, false)) {
                ImgTextListBean dataBean = (ImgTextListBean) data.getData();
                List<ImgTextBean> bookMetaInfoBeanList = dataBean.getData();
                // Page 1 means a first load or a pull refresh, so the list is replaced; any later
                // page is appended.
                if (page == 1) {
                    adapter.setNewData(bookMetaInfoBeanList);
                } else {
                    adapter.addData(bookMetaInfoBeanList);
                }
                // Only a successful response advances the counter: refresh sets 1, success moves
                // it to 2, and the next load more asks for page 2.
                page++;
            } else {

                // Placeholders are added only while the list is empty, so a failed load more keeps
                // the items already shown.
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

    /**
     * Runs on the main thread and opens one of four activities according to the event's source
     * value; any other value is ignored. It fires only while registered, between onStart and
     * onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginDialogEvent dialogEvent) {

        if (dialogEvent.getStemFrom() == 8001) {
            ShakeActivity.startActivity(SecondaryPage1Activity.this);
        } else if (dialogEvent.getStemFrom() == 8003) {
            MineAccountActivity.startActivity(SecondaryPage1Activity.this);
        } else if (dialogEvent.getStemFrom() == 8004) {
            VipActivity.startActivity(SecondaryPage1Activity.this);
        } else if (dialogEvent.getStemFrom() == 8005) {
            VipPayActivity.startActivity(SecondaryPage1Activity.this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String onPageName() {
        return "comic_list1006";
    }
}
