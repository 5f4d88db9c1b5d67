/*
 * Shows a paged, pull-to-refresh list of works for one of two categories picked by the "type"
 * extra, and lets the user open a work or toggle its favorite state. onCreate calls init,
 * initTitle, initView, initListener and initData in that order. init builds the adapter that
 * initView attaches, and initView finds the views that initListener wires up. getData sends the
 * current page, and ResponseCallback either replaces or appends the rows and then advances page.
 * Favorite toggles go through ServiceProvider with a listener that holds the tapped bean, and
 * DingyueEvent posts from elsewhere update matching rows.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrania.reader.R;
import com.renrania.reader.adapter.VipWorksAdapter;
import com.renrania.reader.bean.WorkListBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.DingyueEvent;
import com.renrania.reader.fragment.OnFragmentInteractionListener;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipWorksActivity extends BaseActivity implements OnFragmentInteractionListener {

    /**
     * Only TYPE_PAID is ever checked; any other value, including the -1 default from a missing
     * extra, takes the VIP title and type_id "9".
     */
    public static final int TYPE_PAID = 0;
    public static final int TYPE_VIP = 1;

    private EasyRefreshLayout refreshLayout;
    private RecyclerView worksRecyclerView;
    private VipWorksAdapter adapter;
    private ResponseCallback dataResponse;
    private List<String> stringList = new ArrayList<>();

    /**
     * Next page to request, starting at 1; refresh resets it to 1, and each successful response
     * with a non-null body increments it.
     */
    private int page = 1;
    /**
     * Sent as the request limit and also compared with the size of the first page to decide
     * whether load-more stays on.
     */
    private int pageSize = 20;

    private ImageView leftIcon;
    private ImageView rightIcon;
    private ImageView searchButton;

    private int type;

    /**
     * The type travels under the key "type", which init reads back.
     */
    public static void startActivity(Activity fromClass, int type) {
        Intent intent = new Intent(fromClass, VipWorksActivity.class);
        intent.putExtra("type", type);
        fromClass.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate so they already hold when the base class's
        // onCreate runs.
        isEventOpen = true;
        isEventShow = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid_works);
        init();
        initTitle();
        initView();
        initListener();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in init, so the destroyed activity gets no more DingyueEvent
        // posts.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 订阅事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DingyueEvent event) {
        //更新已订阅的漫画
        List<WorkInfoBean> workInfoBean = adapter.getData();
        // Every row whose id equals the event's work id gets the new flag, and the whole list is
        // redrawn once afterwards.
        for (WorkInfoBean bean : workInfoBean) {
            if (bean.getId().equals(event.getWorkId())) {
                bean.setIs_favorite(event.getIs_favorite());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void init() {
        type = getIntent().getIntExtra("type", -1);
        dataResponse = new ResponseCallback();
        // The adapter starts with no data; the first page's response fills it through setNewData.
        adapter = new VipWorksAdapter(null, type);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initListener() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.navigateToSearchActivity(VipWorksActivity.this);
            }
        });
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onRefreshing() {
                // Resetting to 1 makes the response replace the list and re-evaluate the load-more
                // mode.
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // No change to page is needed here, since it already points past the last loaded
                // page.
                getData();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WorkInfoBean b = (WorkInfoBean) adapter.getData().get(position);
                Navigator.navigateToWorksInfoActivity(VipWorksActivity.this, b.getId());
                StatisticalUtils.eventValueCount(StatisticalUtils.itemClickEventId(onPageName()), createWorkParams(b).setResource_id("1030015"));
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // postAttention drops a request while another is in flight, so such a tap is
                // ignored here too, and the reply still goes to the work it was sent for.
                if (ServiceProvider.isWorkAttention) {
                    return;
                }
                // Final so the listener callbacks below change this exact bean, whatever the list
                // holds by the time the reply arrives.
                final WorkInfoBean b = (WorkInfoBean) adapter.getData().get(position);
                // The listener is installed before postAttention so ServiceProvider can report the
                // outcome of this request through it.
                ServiceProvider.setListener(new ServiceProvider.onResuleListener() {
                    private int position;

                    @Override
                    public void setPosition(int position) {
                        this.position = position;
                    }

                    @Override
                    public void deleteSuccess() {
                        // The row is marked not favorite and the list redrawn; createWorkParams
                        // therefore logs the flag as 0.
                        b.setIs_favorite(0);
                        //统计订阅取消成功
                        StatisticalUtils.eventValueCount("wxc_comic_del_bookshelf_req_succ", createWorkParams(b));
                        ToastUtils.showToast(VipWorksActivity.this, getResources().getString(R.string._collection_failed));
                        VipWorksActivity.this.adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void postSuccess() {
                        b.setIs_favorite(1);
                        //统计订阅成功
                        StatisticalUtils.eventValueCount("wxc_comic_add_bookshelf_req_succ", createWorkParams(b));
                        ToastUtils.showToast(VipWorksActivity.this, getResources().getString(R.string._collection_success));
                        VipWorksActivity.this.adapter.notifyDataSetChanged();

                    }

                    @Override
                    public void deleteFail() {
                        //统计取消订阅失败
                        StatisticalUtils.eventValueCount("wxc_comic_del_bookshelf_req_error", createWorkParams(b));
                        // The failure message depends only on whether the device currently has a
                        // network connection.
                        if (isNetworkConnected()) {
                            showToast("网络好像不太好，过几分钟刷新试试 >_<");
                        } else showToast("网络断开了欸 >_<");
                    }

                    @Override
                    public void postFail() {
                        //统计订阅失败
                        StatisticalUtils.eventValueCount("wxc_comic_add_bookshelf_req_error", createWorkParams(b));
                        if (isNetworkConnected()) {
                            showToast("网络好像不太好，过几分钟刷新试试 >_<");
                        } else showToast("网络断开了欸 >_<");
                    }
                });
                // The flag is sent inverted: a work with is_favorite 0 sends "1", and one with 1
                // sends "0".
                if (b.getIs_favorite() == 0) {
                    ServiceProvider.postAttention(VipWorksActivity.this, b.getId(), "1");
                } else {
                    ServiceProvider.postAttention(VipWorksActivity.this, b.getId(), "0");
                }
                //统计漫画订阅
                StatisticalUtils.eventValueCount("wxc_comic_add_bookshelf_req", createWorkParams(b));
            }
        });
    }

    @Override
    public void initView() {
        searchButton = (ImageView) findViewById(R.id.top_title_search);
        worksRecyclerView = (RecyclerView) findViewById(R.id.paid_works_rcv);
        // The adapter must already exist here, which is why init runs before initView.
        worksRecyclerView.setAdapter(adapter);
        worksRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = (EasyRefreshLayout) findViewById(R.id.erl_paid_works);
        // A custom footer and header are supplied for the load-more and pull-to-refresh states.
        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(this));
        refreshLayout.setRefreshHeadView(new SimpleRefreshHeaderView(this));
    }

    @Override
    public void initData() {
        getData();
    }

    private void initTitle() {
        SecondaryPageTitleView  title_text = (SecondaryPageTitleView) findViewById(R.id.toolbar);
        if (type == TYPE_PAID) {
            title_text.setTitle(getString(R.string.hot_paid_title));
        } else {
            title_text.setTitle(getString(R.string.hot_vip_title));
        }
        title_text.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the title view closes the activity.
                finish();
            }
        });
    }

    public void getData() {
        // The dialog opened here is closed at the top of ResponseCallback.onResponse.
        showDialog();
        ApiParams param = new ApiParams().with(Constants.RequestAction.getCategoryTypeInfo());
        if (type == TYPE_PAID) {
            param.with("type_id", "8");
        } else {
            param.with("type_id", "9");
        }
        // Together with the limit this selects the slice; for example, page 3 with limit 20 asks
        // for the third block of 20.
        param.withPage(page);
        param.withLimit(pageSize);
        // The reply reaches dataResponse, the single ResponseCallback built in init.
        ServiceProvider.postAsyn(this, dataResponse, param, WorkListBean.class, this);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void reload() {
        // Reload repeats the request for the current page value and does not reset it.
        getData();
    }

    @Override
    public WKParams getWKParams() {
        // Carries the same resource id that createWorkParams uses, so page-level and item-level
        // statistics line up.
        return new WKParams(onPageName()).setResource_id("1030015");
    }

    private class ResponseCallback implements IDataResponse {
        @Override
        public void onResponse(BaseData data) {
            // The dialog is dismissed before any check, so it closes on success and on error
            // alike.
            cancelDialog();
            // This guard returns before anything touches refreshLayout or the adapter.
            if (refreshLayout == null)
                return;
            // Both spinners are stopped because the same callback serves refresh and load-more.
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();
            if (DataRequestTool.noError(VipWorksActivity.this, data, false)) {
                WorkListBean bean = (WorkListBean) data.getData();
                if (bean != null) {
                    // On the first page the list is replaced. If it returns 20 rows, load-more
                    // stays on and page becomes 2; if it returns 12, load-more is turned off.
                    if (page == 1) {
                        adapter.setNewData(bean.getData());
                        if (bean.getData().size() < pageSize) {
                            refreshLayout.setLoadMoreModel(LoadModel.NONE);
                        } else {
                            refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                        }
                    } else {
                        // Later pages are appended without changing the load-more mode; only code
                        // 12004 turns it off after the first page.
                        adapter.addData(bean.getData());
                    }
                    page++;
                }
            } else {
                // Code 12002 shows the no-data view, 12004 shows a toast and disables load-more,
                // and any other code shows the failure view.
                if (data.getCode() == 12002) {
                    adapter.setEmptyView(noDateView);
                } else if (data.getCode() == 12004) {
                    showToast(R.string.no_more_data);
                    refreshLayout.setLoadMoreModel(LoadModel.NONE);
                } else {
                    adapter.setEmptyView(failedView);
                }
            }
        }
    }

    /**
     * Reads the bean's favorite flag at the time of the call, so callers that update the flag
     * first log the new value.
     */
    private WKParams createWorkParams(WorkInfoBean bean) {
        return new WKParams(onPageName())
                .setResource_id("1030015")
                .setFromComicCollection(bean.getIs_favorite())
                .setComic_id(bean.getId());
    }

    @Override
    public String onPageName() {
        // Used as the statistics page key here and in every WKParams built by this class.
        return "member_comic_freelist";
    }
}
