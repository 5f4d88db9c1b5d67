/*
 * Shows one day's list of recommended comics in a paged, pull-to-refresh RecyclerView, with native
 * template ads mixed into the rows when the ad setting allows it. onCreateView calls init,
 * initView, initData and initListener in that order. init builds the adapter and the response
 * handler and may request ads. initView wires the list and the refresh callbacks. initData fetches
 * the first page. Each fetch goes through loadComics, and its result comes back to
 * DataResponse.onResponse, which replaces the rows for page 1, appends them for later pages, or
 * shows an empty, no-network or end-of-list state. EventBus events from other screens patch
 * favorite and like flags in place, or reload from page 1 after a sex change or a login.
 */
package com.renrania.reader.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.renrania.reader.R;
import com.renrania.reader.adapter.homeupdate.UpdateAdapter;
import com.renrania.reader.bean.ItemRecommendBean;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.DingyueEvent;
import com.renrania.reader.event.LikeEvent;
import com.renrania.reader.event.LoginAndLogoutEvent;
import com.renrania.reader.event.NotRecommendEvent;
import com.renrania.reader.event.SelectSexEvent;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.ADUtils;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is itself the listener handed to NativeExpressAD in loadAd, so every ad load, close
 * and render callback lands in the overrides below.
 */
public class RecommendDataFragment extends BaseFragment implements NativeExpressAD.NativeExpressADListener{
    public View rootView;
    public UpdateAdapter adapter;
    public EasyRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public LinearLayout emptyContainer;
    public LinearLayoutManager layoutManager;
    public View footerView;
    public DataResponse dataResponse;
    public String sourceTag;
    public int sex;
    /**
     * Defaults to "1" and is replaced in onCreate by the argument from newInstance; it is sent as
     * the "day" request parameter and also appended to the request tag.
     */
    public String dayType = "1";
    public List<ComicInfoBean> comics;
    /**
     * Next page to request, counting from 1; refresh, sex change and login reset it to 1, and it
     * advances only after a successful response.
     */
    public int page = 1;
    public int pageSize = 20;

    public OnFragmentInteractionListener interactionListener;
    public static final String DAY_ARG = "day";
    /**
     * Static, so it is shared by all seven day pages; once set, nothing here clears it, and
     * NotRecommendEvent is posted at most once while the class stays loaded.
     */
    public static boolean todayNotData;

    // 加载原生模板广告条数
    public static final int AD_COUNT = 10;
    public List<NativeExpressADView> adViews;
    public NativeExpressAD nativeExpressAD;

    // 广告位置
    public static int FIRST_AD_POSITION = 4;
    // 两次广告之间的距离
    public static int ITEMS_PER_AD = 5;
    // 存放原生模板广告与列表项位置对应关系
    public HashMap<NativeExpressADView,Integer> adViewPositions = new HashMap<>();


    /**
     * The day string is stored under DAY_ARG and read back in onCreate; RecommendFragment passes
     * "1" to "7".
     */
    public static RecommendDataFragment newInstance(String day) {
        RecommendDataFragment fragment = new RecommendDataFragment();
        Bundle p = new Bundle();
        p.putString(DAY_ARG, day);
        fragment.setArguments(p);
        return fragment;
    }

    @Override
    public void init() {
        // Ads are requested and spacing recomputed only when the index ad status is 1; otherwise
        // adViews stays null and the adapter gets no ad list.
        if(ADUtils.getIndexComicStatus() ==1) {
            loadAd();
            FIRST_AD_POSITION = ADUtils.getIndexComicNum()-1;
            ITEMS_PER_AD = ADUtils.getIndexComicNum();
        }
        // init runs on every onCreateView, so a recreated view on the same instance would
        // otherwise register twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        dataResponse = new DataResponse();
        // sourceTag is already set here because onCreate runs before onCreateView; the adapter
        // starts with no data until the first response.
        adapter = new UpdateAdapter(null,getActivity(),sourceTag);
        layoutManager = new LinearLayoutManager(getActivity());
        sex = CommonUtils.getMainSex();
    }

    @Override
    public void initView() {
        refreshLayout = rootView.findViewById(R.id.recommend_data_ssrl);
        recyclerView = rootView.findViewById(R.id.recommend_data_rcv);
        emptyContainer = (LinearLayout) rootView.findViewById(R.id.recommend_rl);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(getActivity()));
        refreshLayout.setRefreshHeadView(new SimpleRefreshHeaderView(getActivity()));
        // The same load-more mode is set again on each page-1 response, because a 12004 response
        // switches load-more off.
        refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL,2);
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                loadComics();
            }

            @Override
            public void onRefreshing() {
                // Resetting page makes the response take the page-1 path, which replaces the rows
                // instead of appending.
                page = 1;
                loadComics();
            }
        });
    }

    @Override
    public void moveTopTitle(float percent) {

    }

    @Override
    public void initData() {
        loadComics();
    }

    @Override
    public void initListener() {
        adapter.setAd(new UpdateAdapter.AD() {
            @Override
            public void setAdViewPositionMap(NativeExpressADView adView, int position) {
                adViewPositions.put(adView, position);
            }
        });
    }

    @Override
    public String onPageName() {
        return null;
    }

    /**
     * Inflated once and reused; the RecyclerView's parent is passed only for layout params, with
     * attachToRoot false.
     */
    public final View getFooterView() {
        if(footerView==null) {
            footerView = getActivity().getLayoutInflater().inflate(R.layout.view_no_more,(ViewGroup)recyclerView.getParent(),false);
        }
        return  footerView;
    }

    /**
     * The request tag is this fragment's toString plus dayType, which keeps the seven day pages
     * apart.
     */
    public final void loadComics() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.comicListNew());
        params.withPage(page + "");
        params.withLimit(pageSize + "");
        params.with("day", dayType);
        params.with("sex", sex);
        ServiceProvider.postAsyn(getActivity(),dataResponse,
                params, ItemRecommendBean.class,toString() + dayType,true,true);
    }

    public final void loadAd() {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT); // 消息流中用AUTO_HEIGHT
         nativeExpressAD = new NativeExpressAD(getActivity(), adSize, "YOUR_GDT_APP_ID",
                this, "YOUR_GDT_PLACEMENT_ID");
         // Requests AD_COUNT ads at once; the batch arrives in onADLoaded.
         nativeExpressAD.loadAD(AD_COUNT);
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onNoAD(AdError adError) {

    }

    /**
     * Uses the position the adapter reported when it placed this ad view, so the matching row is
     * removed.
     */
    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        if (adapter != null) {
            Integer position = adViewPositions.get(nativeExpressADView);
            adapter.removeADView(position, nativeExpressADView);
        }
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // These views are destroyed in onDestroy, or here when a newer batch replaces them; the
        // rows are bound again to the new batch, as setAdViewList alone does not once ads are in.
        if (adViews != null && adViews != list) {
            for (NativeExpressADView view : adViews) {
                view.destroy();
            }
        }
        // Each new batch is handed to the adapter, which places the ads using FIRST_AD_POSITION
        // and ITEMS_PER_AD.
        adViews = list;
        adapter.setAdViewList(adViews);
        adapter.notifyDataSetChanged();
    }

    public class DataResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData data) {
           // Every branch below touches views, so a response that arrives before initView has run
           // is dropped.
           if( refreshLayout==null){
                return;
            }
            // Both spinners stop whatever the outcome, and any earlier empty or no-network view is
            // cleared so that views are not stacked.
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();
            emptyContainer.removeAllViews();
            emptyContainer.setVisibility(View.GONE);
            if (DataRequestTool.noError(getActivity(), data, false)) {
               // Payloads of any other type are ignored, but page does not advance.
               if (!(data.getData() instanceof  ItemRecommendBean)){
                   return;
               }
               ItemRecommendBean recommendBean = (ItemRecommendBean) data.getData();
                comics = recommendBean.getData().getComics();
               // A first page removes the end-of-list footer, turns load-more back on and
               // re-requests ads, so a refresh starts from a clean state.
               if (page == 1) {
                   if (adapter.getFooterLayoutCount()>0) {
                       adapter.removeAllFooterView();
                   }
                   refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL,2);
                   if (ADUtils.getIndexComicStatus() ==1) {
                       loadAd();
                       FIRST_AD_POSITION = ADUtils.getIndexComicNum()-1;
                       ITEMS_PER_AD = ADUtils.getIndexComicNum();
                   }
                   adapter.setNewData(comics);
               } else {
                   adapter.addData(comics);
               }
               // page advances only on success, so a failed load-more retries the same page next
               // time.
               page ++;
           }else if (12002 == data.getCode()) {
               if (page == 1) {
                   adapter.setNewData(null);
               }
               // Only the today page ("1") posts this, and only once; RecommendFragment reacts by
               // switching to tab 1.
               if (!todayNotData && "1".equals(dayType)) {
                   todayNotData = true;
                   EventBus.getDefault().post(new NotRecommendEvent());
               }
               // The empty view appears only on a first page that left the adapter with no items.
               if (page == 1 && adapter.getItemCount() ==0) {
                   emptyContainer.addView(noDataAndNoButton);
                   emptyContainer.setVisibility(View.VISIBLE);
               }
           } else if (12004 == data.getCode()) {
               refreshLayout.setLoadMoreModel(LoadModel.NONE);
               if (adapter.getFooterLayoutCount() ==0) {
                   adapter.addFooterView(getFooterView());
               }
           } else {
                // Any other failure shows the no-network view only when nothing is listed, so rows
                // already loaded stay visible.
                if (adapter.getItemCount() == 0) {
                    emptyContainer.addView(noNet);
                    emptyContainer.setVisibility(View.VISIBLE);
                }
           }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interface; attaching to any other context throws at
        // once.
        if (context instanceof OnFragmentInteractionListener) {
            interactionListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void onButtonPressed(Uri uri) {
        if (interactionListener != null) {
            interactionListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // For example, day "3" gives the sourceTag "GX003", which is passed to the adapter in
            // init.
            dayType = getArguments().getString(DAY_ARG);
            sourceTag = "GX00" + dayType;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recommend_data, container, false);
        init();
        initView();
        initData();
        initListener();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The last ad batch is destroyed here; earlier batches are destroyed in onADLoaded when
        // they are replaced.
        super.onDestroy();
        if (adViews != null) {
            for (NativeExpressADView view : adViews) {
                view.destroy();
            }
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        interactionListener = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SelectSexEvent event) {
        // Reloads from page 1 only when the sex really changed, then resyncs sex from CommonUtils
        // in every case.
        if (sex != event.getSex()) {
            sex = event.getSex();
            event.getTab();
            page = 1;
            loadComics();
        }
        sex = CommonUtils.getMainSex();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the rows so that changes made while the fragment was paused are shown.
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DingyueEvent event) {
        // comics is null until a first successful response, so there is nothing to patch before
        // then; matching rows are found by work id.
        if (comics == null) {
            return;
        }
        for (ComicInfoBean comicInfoBean : adapter.getData()) {
            if (comicInfoBean.getWorks() != null && comicInfoBean.getWorks().getId().equals(event.getWorkId())) {
                comicInfoBean.setIs_works_favorite(event.getIs_favorite());
            }
        }
        adapter.notifyDataSetChanged();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LikeEvent event) {
        if (comics == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows with an empty id are skipped, so they never match the event's comic id.
            if (!TextUtils.isEmpty(adapter.getItem(i).getId())&&adapter.getItem(i).getId().equals(event.getComicId())) {
                adapter.getItem(i).setIs_liked(event.getIsLike());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginAndLogoutEvent event) {
        // Only the true state reloads from page 1; the false state leaves the list unchanged.
        if (event.isState()){
            page = 1;
            loadComics();
        }
    }
}
