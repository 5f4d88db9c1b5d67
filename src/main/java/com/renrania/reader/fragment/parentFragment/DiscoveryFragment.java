/*
 * Shows the discovery list. The fragment inflates its layout and wires a refresh layout and a
 * "next" button. On every initData it fetches banner data asynchronously through
 * OkHttpClientManager, with a BannerResponseCallback bound to this fragment. The topic list comes
 * from a separate private request that outside code starts through requestTopicListFor. The static
 * accessors let the listener and callback objects, which receive the fragment, read and replace
 * its lists, adapter, list view and refresh layout, and switch between the list and the error
 * view.
 */
package com.renrania.reader.fragment.parentFragment;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrania.reader.R;
import com.renrania.reader.adapter.DiscoveryAdatper;
import com.renrania.reader.base.BaseFragment;
import com.renrania.reader.bean.BannerBean;
import com.renrania.reader.bean.ColumnsBean;
import com.renrania.reader.net.NetConfig;
import com.renrania.reader.net.OkHttpClientManager;
import com.renrania.reader.views.ReCanvasListView;
import com.renrania.reader.views.Topbar;

import java.util.ArrayList;
import java.util.List;

import unnamed.BannerResponseCallback;
import unnamed.NextClickListener;
import unnamed.SwipeRefreshListener;
import unnamed.TopicListResponseCallback;

/**
 * 首页发现
 */
public class DiscoveryFragment extends BaseFragment {
    private View layoutView;
    private ImageView nextButton;
    private Topbar topbar;
    private SwipeRefreshLayout refreshLayout;
    private ReCanvasListView listView;
    private LinearLayout errorLayout;

    private DiscoveryAdatper adapter;
    private List<BannerBean> bannerBeans;
    private List<ColumnsBean> columnBeans;

    /**
     * Static accessors take the fragment explicitly so code outside this class can reach its
     * private fields and methods; the setters return the value they stored.
     */
    public static SwipeRefreshLayout getRefreshLayout(DiscoveryFragment fragment) {
        return fragment.refreshLayout;
    }

    public static List setBannerBeans(DiscoveryFragment fragment, List bannerBeans) {
        fragment.bannerBeans = bannerBeans;
        return bannerBeans;
    }

    public static void setContentStateFor(DiscoveryFragment fragment, int state) {
        fragment.setContentState(state);
    }

    public static List getBannerBeans(DiscoveryFragment fragment) {
        return fragment.bannerBeans;
    }

    public static List setColumnBeans(DiscoveryFragment fragment, List columnBeans) {
        fragment.columnBeans = columnBeans;
        return columnBeans;
    }

    public static void requestTopicListFor(DiscoveryFragment fragment) {
        fragment.requestTopicList();
    }

    public static List getColumnBeans(DiscoveryFragment fragment) {
        return fragment.columnBeans;
    }

    public static DiscoveryAdatper getAdapter(DiscoveryFragment fragment) {
        return fragment.adapter;
    }

    public static ReCanvasListView getListView(DiscoveryFragment fragment) {
        return fragment.listView;
    }

    @Override
    public View getLayout(LayoutInflater inflater) {
        // Inflated with no parent; the view is kept in layoutView because initView looks up every
        // child through it.
        layoutView = inflater.inflate(R.layout.fragment_discovery, null);
        return layoutView;
    }

    @Override
    public void initView() {
        nextButton = (ImageView) layoutView.findViewById(R.id.iv_next);
        nextButton.setOnClickListener(new NextClickListener(this));
        refreshLayout = (SwipeRefreshLayout) layoutView.findViewById(R.id.swipe_to_refresh_layout);
        initRefreshLayout(refreshLayout);

        listView = (ReCanvasListView) layoutView.findViewById(R.id.lv_content);
        errorLayout = (LinearLayout) layoutView.findViewById(R.id.ll_net_error);
    }

    private void initRefreshLayout(SwipeRefreshLayout refreshLayout) {
        // Sets the one colour of the refresh spinner; refresh gestures go to a
        // SwipeRefreshListener holding this fragment.
        refreshLayout.setColorSchemeColors(Color.parseColor("#ff3c00"));
        refreshLayout.setOnRefreshListener(new SwipeRefreshListener(this));
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // The lists and adapter are built only on the first call, so a later initData keeps the
        // existing adapter and its data, while the banner request below is issued every time.
        if (adapter == null) {
            bannerBeans = new ArrayList<>();
            columnBeans = new ArrayList<>();
            adapter = new DiscoveryAdatper(baseActivity);
            adapter.setBannerData(bannerBeans);
            // refreshLayout comes from initView, so initView must have run before the first
            // initData.
            adapter.setSwipe_to_refresh_layout(refreshLayout);
            adapter.setListData(columnBeans);
        }
        getDiscoveryBanner();
    }

    public void getDiscoveryBanner() {
        OkHttpClientManager.getAsyn(baseActivity, NetConfig.RequestUrl.discoveryBanner(), new BannerResponseCallback(this));
    }

    private void requestTopicList() {
        // Private; outside code starts it through requestTopicListFor, and the response goes to a
        // TopicListResponseCallback bound to this fragment.
        OkHttpClientManager.getAsyn(baseActivity, NetConfig.RequestUrl.discoveryTopicList(), new TopicListResponseCallback(this));
    }

    // 1: show the list, 3: show the network error view
    private void setContentState(int state) {
        // Any state other than 1 or 3, for example 2, falls to the default case and leaves both
        // views as they are.
        switch (state) {
            case 1:
                errorLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                break;
            case 3:
                errorLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

}
