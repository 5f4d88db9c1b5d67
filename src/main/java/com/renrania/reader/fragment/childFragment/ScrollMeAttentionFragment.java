/*
 * Shows the attention list in an ObservableRecyclerView whose scrolling drives a collapsing header
 * in the parent MeFragment. onCreateView builds the header and placeholder views, then initData
 * makes the adapter and either shows the logged-out view or requests data through
 * AttentionDataCallback. setScrollY moves the list to a pixel offset, and updateFlexibleSpace
 * shifts the background and passes the offset to the parent. setAutoRefresh marks a one-shot
 * reload for the next onResume.
 */
package com.renrania.reader.fragment.childFragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.renrania.reader.R;
import com.renrania.reader.fragment.ScrollBaseFragment;
import com.renrania.reader.fragment.parentFragment.MeFragment;
import com.renrania.reader.net.NetConfig;
import com.renrania.reader.net.OkHttpClientManager;
import com.renrania.reader.utils.ScreenUtils;
import com.renrania.reader.utils.UserUtils;
import com.nineoldandroids.view.ViewHelper;

import unnamed.AttentionDataCallback;
import unnamed.AttentionHeaderClickListener;
import unnamed.AttentionScrollPositionListener;
import unnamed.AttentionUnLoginClickListener;

public class ScrollMeAttentionFragment extends ScrollBaseFragment<ObservableRecyclerView> {

    private ObservableRecyclerView listView;
    public MeAttentionFragmentAdapter adapter;

    private View headerView;
    public View noDataView;
    private View unLoginView;

    private int headerHeight;
    public View noNetView;
    /**
     * Set by setAutoRefresh and cleared in onResume before the reload is sent.
     */
    boolean autoRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_me_child, container, false);
        listView = (ObservableRecyclerView) view.findViewById(R.id.scroll);
        // setScrollY can only scroll through a LinearLayoutManager, so this must be in place.
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setHasFixedSize(false);
        // The header and placeholder views must exist before initData hands them to the adapter.
        initViews();
        initData(getActivity());
        listView.setScrollViewCallbacks(this);
        // Lets the root view group take over touches from the list.
        listView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));
        setupScrollPosition(view);
        return view;
    }

    private void initViews() {
        initHeader();
        initNoDataView();
        initNoNetView();
        initUnLoginView();
    }

    /**
     * Public so it can be run again; each call replaces the adapter, and the listView check lets
     * it run before the view exists.
     */
    public void initData(Context context) {

        adapter = new MeAttentionFragmentAdapter(context);
        adapter.setmHeaderView(headerView);

        // A logged-out user gets the unlogin view at the bottom of the adapter and no request is
        // sent.
        if (!UserUtils.getIsLogin(context)){
           setUnLogin();
        }else{
            getAttentionComics();
        }
        if(listView != null){
            listView.setAdapter(adapter);
        }

    }

    @Override
    public void setUnLogin() {
        // The adapter is null until initData runs, so earlier calls do nothing.
        if (adapter != null){
            adapter.setBottomView(unLoginView);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (autoRefresh) {
            // Cleared first so the reload happens once per setAutoRefresh(true).
            autoRefresh = false;
            getAttentionComics();
        }
    }
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }
    public void getAttentionComics(){
        // Always page 1 with 20 items.
        OkHttpClientManager.getAsyn(getActivity(), NetConfig.RequestUrl.attentionTopic(1, 20, 0),
                new AttentionDataCallback(this));
    }

    @Override
    public void setScrollY(int y, int previousY) {
        View rootView = getView();
        if (rootView != null) {
            ObservableRecyclerView scrollView = (ObservableRecyclerView) rootView.findViewById(R.id.scroll);
            if (scrollView != null) {
                View child = scrollView.getChildAt(0);
                if (child != null) {
                    // When scrolling down, y is split using the first child's height as every
                    // row's height: y=450 with 200px rows gives position 2 and offset 50, scrolled
                    // to with -50. Otherwise position 0 is used with all of y as the offset.
                    int firstVisiblePosition = 0;
                    int offset = y;
                    if (previousY < y) {
                        int childHeight = child.getHeight();
                        firstVisiblePosition = y / childHeight;
                        offset = y % childHeight;
                    }
                    RecyclerView.LayoutManager layoutManager = scrollView.getLayoutManager();
                    if(layoutManager != null && layoutManager instanceof LinearLayoutManager){
                        ((LinearLayoutManager)layoutManager).scrollToPositionWithOffset(firstVisiblePosition,-offset);
                    }
                }
            }
        }
    }

    @Override
    public void updateFlexibleSpace(int scrollY, View view) {
        // Local value is the full flexible space and hides the headerHeight field.
        int headerHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height3);
        // The background slides up with the scroll and stops at 0: a 300px space with scrollY 100
        // gives 200, scrollY 400 gives 0.
        ViewHelper.setTranslationY(view.findViewById(R.id.list_background), Math.max(0, -scrollY + headerHeight));
        MeFragment meFragment = (MeFragment) getParentFragment();
        // getParentFragment is null when this fragment is not nested, and then the parent is not
        // notified.
        if(meFragment != null)
            meFragment.onScrollChanged(scrollY,(ObservableRecyclerView) view.findViewById(R.id.scroll));
    }

    private void setupScrollPosition(View view) {
        Bundle args = getArguments();
        // A saved ARG_SCROLL_Y is applied by a listener once the list is laid out, while the
        // background takes the same value at once.
        if (args != null && args.containsKey("ARG_SCROLL_Y")) {
            int scrollY = args.getInt("ARG_SCROLL_Y", 0);
            ScrollUtils.addOnGlobalLayoutListener(listView, new AttentionScrollPositionListener(this, scrollY));
            updateFlexibleSpace(scrollY, view);
        } else {
            updateFlexibleSpace(0, view);
        }
    }

    private void initHeader() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.recycler_header, null);
        // Flexible space minus the item bar size; itemDiliver is added on top for the laid-out
        // height.
        headerHeight = getResources().getDimensionPixelSize(
                R.dimen.flexible_space_image_height3)
                - getResources().getDimensionPixelSize(
                R.dimen.item_bar_image_wh);
        headerView.setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, headerHeight + getResources().getDimensionPixelSize(R.dimen.itemDiliver)));
        headerView.setOnClickListener(new AttentionHeaderClickListener(this));

    }



    private void initUnLoginView() {

        unLoginView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_login,null);
        unLoginView.findViewById(R.id.btn_un_login).setVisibility(View.GONE);
        // Screen height minus temp_height plus status bar height, e.g. 1920 - 400 + 72 = 1592px.
        int height = (ScreenUtils.getScreenHeight(getActivity()) - getResources().getDimensionPixelSize(R.dimen.temp_height)) + ScreenUtils.getStatusBarHeight(getActivity());
        unLoginView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height));

        unLoginView.setOnClickListener(new AttentionUnLoginClickListener(this));

    }

    private void initNoDataView() {
        noDataView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_data,null);
        // Its button is hidden and it takes the same height as the unlogin view.
        noDataView.findViewById(R.id.btn_no_data).setVisibility(View.GONE);

        int height = (ScreenUtils.getScreenHeight(getActivity()) - getResources().getDimensionPixelSize(R.dimen.temp_height)) + ScreenUtils.getStatusBarHeight(getActivity());
        noDataView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height));
    }

    private void initNoNetView() {

        // Unlike the other two placeholders, no button is hidden here.
        noNetView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_net,null);
        int height = (ScreenUtils.getScreenHeight(getActivity()) - getResources().getDimensionPixelSize(R.dimen.temp_height)) + ScreenUtils.getStatusBarHeight(getActivity());
        noNetView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height));
    }
}
