/*
 * Shows a paged, pull-to-refresh list of works in teenager mode, and lets the user leave the mode
 * only through the password screen. Each getData call posts two requests: a page of the list,
 * handled by DataResponse, and a mode-status check, handled by DataResponseClose. The page counter
 * starts at 1, is reset to 1 by pull-to-refresh, and is increased by DataResponse after each
 * successful list response, so load-more asks for the next page. A first back press opens a
 * two-second window through the exiting flag; a second press inside that window goes to the home
 * screen.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrania.reader.R;
import com.renrania.reader.adapter.ComicCategoryAdapter;
import com.renrania.reader.bean.ComicFilterBean;
import com.renrania.reader.bean.TeenagerModelBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.navigator.NavigatorParams;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class TeenagerActivity extends BaseActivity
{
    public EasyRefreshLayout  refreshLayout;
    public RecyclerView       recyclerView;
    public TextView           exitButton;
    /**
     * Stays null until getFooterView first inflates it; later calls reuse the same view.
     */
    public View               footerView;

    /**
     * Set when a back press starts the two-second window and cleared when the window ends; while
     * it is true, a back press goes home instead of starting a new window.
     */
    public boolean exiting;

    public ComicCategoryAdapter   categoryAdapter;
    public ComicFilterBean.DataBean filterData;

    public DataResponse      listResponse;
    public DataResponseClose modelResponse;

    /**
     * Read once in init and sent with every list request, so a change of this value later has no
     * effect on this screen.
     */
    public int sex;
    /**
     * Next page to request; a response that arrives while it is 1 replaces the list instead of
     * appending to it.
     */
    public int page     = 1;
    public int pageSize = 20;

    /**
     * 启动青少年模式
     */
    public static void startActivity(Activity activity)
    {
        activity.startActivity(new Intent(activity, TeenagerActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teenager);

        // init must run first because initView attaches categoryAdapter and initListener registers
        // a click listener on it.
        init();
        initView();
        initData();
        initListener();
    }

    @Override
    public void init()
    {
        listResponse = new DataResponse();
        modelResponse = new DataResponseClose();

        sex = CommonUtils.getMainSex();
        // Starts with no data; items arrive in DataResponse.
        categoryAdapter = new ComicCategoryAdapter(null, context);
    }

    @Override
    public void initView()
    {
        refreshLayout = findViewById(R.id.teenager_ssrl);
        recyclerView = findViewById(R.id.teenager_rv);
        recyclerView.setAdapter(categoryAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        exitButton = findViewById(R.id.mine_tv_teenager_exit);

        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(context));
        refreshLayout.setRefreshHeadView(new SimpleRefreshHeaderView(context));
        refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);

        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent()
        {
            @Override
            public void onRefreshing()
            {
                // Going back to page 1 makes DataResponse replace the adapter data and clear its
                // footer instead of appending.
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore()
            {
                // Load-more leaves page as it is and relies on DataResponse having increased it
                // after the last success, so after pages 1 and 2 have arrived this asks for page
                // 3.
                getData();
            }
        });
    }

    @Override
    public void initData()
    {
        // The first load uses the initial page value 1.
        getData();
    }

    @Override
    public void initListener()
    {
        exitButton.setOnClickListener(v -> onCloseClick(v));

        categoryAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
    }

    /**
     * 请求数据
     */
    public final void getData()
    {
        // Every refresh and every load-more posts both requests, so the mode status is checked
        // again each time the list is fetched.
        ApiParams params = new ApiParams().with("young/list");
        params.withPage(String.valueOf(page));
        params.withLimit(String.valueOf(pageSize));
        params.with("sex", sex);
        ServiceProvider.postAsyn(context, listResponse, params, ComicFilterBean.class, this, true, true);

        ApiParams params2 = new ApiParams().with("young/mode");
        ServiceProvider.postAsyn(context, modelResponse, params2, TeenagerModelBean.class, this, false, false);
    }

    /**
     * 关闭青少年模式
     */
    private void onCloseClick(View v)
    {
        TeenagerPasswordActivity.startActivity(this, TeenagerPasswordActivity.TYPE_CHECK);
    }

    /**
     * item点击事件
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position)
    {
        WKParams params = new WKParams(onPageName());
        // position indexes adapter.getData(), whose items are cast to WorkInfoBean; the same id
        // goes into the statistics event and to the details screen.
        WorkInfoBean workInfoBean = (WorkInfoBean) adapter.getData().get(position);
        params.setResource_id("wxc_comic_list1002_item_click");
        params.setComic_id(workInfoBean.getId());
        StatisticalUtils.eventValueCount("1030004", params);
        Navigator.navigateToWorksInfoActivity(context, workInfoBean.getId());

    }

    public final View getFooterView()
    {
        if (footerView == null)
        {
            // The recycler's parent is passed only to supply layout parameters; with attachToRoot
            // false the view is not added to it here.
            footerView = getLayoutInflater().inflate(R.layout.view_no_more, (ViewGroup) recyclerView.getParent(), false);
        }
        return footerView;
    }

    /**
     * 处理响应数据
     */
    public class DataResponse implements IDataResponse
    {
        @Override
        public void onResponse(BaseData response)
        {
            // If the layout reference is null the response is dropped entirely, including the page
            // increase.
            if (refreshLayout == null) return;

            // Both spinners are stopped before the outcome is checked, so neither keeps running
            // after an error.
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();

            if (DataRequestTool.noError(context, response, false))
            {
                if (response.getData() instanceof ComicFilterBean)
                {
                    filterData = ((ComicFilterBean) response.getData()).getData();
                    if (filterData != null)
                    {
                        // On page 1 the old footer is removed and the list is replaced; on page 2
                        // or later the works are appended to what is already shown.
                        if (page == 1)
                        {
                            categoryAdapter.removeAllFooterView();
                            categoryAdapter.setNewData(filterData.getWorks());
                        }
                        else categoryAdapter.addData(filterData.getWorks());
                    }
                    // page goes up after any successful ComicFilterBean response, even when its
                    // inner data is null, so that page is skipped rather than fetched again.
                    page++;
                }
            }
            else if (response.getCode() == 12004)
            {
                // 无更多数据
                if (categoryAdapter.getFooterLayoutCount() == 0) categoryAdapter.addFooterView(noMoreData);
            }
            else
            {
                // A failure on the first page empties the list and shows the failure view, while a
                // failure on a later page keeps the loaded items and only shows a toast. page is
                // not changed, so the next load asks for the same page again.
                if (page == 1)
                {
                    filterData = null;
                    categoryAdapter.setNewData(null);
                    categoryAdapter.removeAllHeaderView();
                    categoryAdapter.setEmptyView(failedView);
                }
                else
                {
                    showToast("网络好像不太好，过几分钟刷新试试 >_<");
                }
            }
        }
    }

    /**
     * 处理模式数据
     */
    public class DataResponseClose implements IDataResponse
    {
        @Override
        public void onResponse(BaseData response)
        {
            // The status is acted on only when the response has no error and carries a
            // TeenagerModelBean; any other result leaves the screen unchanged.
            if (DataRequestTool.noError(context, response, false))
            {
                if (response.getData() instanceof TeenagerModelBean)
                {
                    // 青少年模式被后台关闭
                    if (((TeenagerModelBean) response.getData()).getData().getIs_close_young() == 1)
                    {
                        // When the server reports the mode as closed, the app navigates through
                        // Navigator with action "19", the same action the password screen uses
                        // after the mode is turned off.
                        Navigator.jumpToActivityWithAction(TeenagerActivity.this, new NavigatorParams().withAction(String.valueOf(19)));
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        if (!exiting)
        {
            // The single emitted item is held back two seconds by the delay below, and its arrival
            // ends the back-press window.
            Observable.create(signal -> {
                signal.onNext(new Object());
                signal.onComplete();
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> {
                        ToastUtils.show("再按一次退出");
                        // doOnSubscribe runs when subscribe is called, so the toast and the flag
                        // take effect at once, before the delay starts.
                        exiting = true;
                    })
                    .delay(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>()
                    {
                        public Disposable disposable;

                        @Override
                        public void onSubscribe(Disposable d)
                        {
                            disposable = d;
                        }

                        @Override
                        public void onNext(Object o)
                        {
                            // Ends the window two seconds after the first press, so a later press
                            // starts a new window.
                            exiting = false;
                        }

                        @Override
                        public void onError(Throwable e)
                        {
                            if (disposable != null && disposable.isDisposed()) disposable.dispose();
                        }

                        @Override
                        public void onComplete()
                        {
                            if (disposable != null && disposable.isDisposed()) disposable.dispose();
                        }
                    });
        }
        else
        {
            // 两秒内再次按返回键时回到桌面
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Only the home screen is brought forward; this activity is not finished, so reopening
            // the app shows it again.
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    @Override
    public String onPageName()
    {
        // Also used as the page name in the WKParams built for item clicks.
        return "teenager_page";
    }

}
