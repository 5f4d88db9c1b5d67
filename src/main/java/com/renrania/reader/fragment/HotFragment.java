/*
 * Shows the hot tab screen: a rotating banner on top, shortcut rows to ranking, category, paid and
 * VIP lists, and a tab strip over a pager of CategoryFragment pages. onCreateView runs init,
 * initView, initListener and initData in that order, and initData starts two asynchronous posts
 * whose callbacks, DisHotResponse and BannerResponse, fill the pager and the banner. Tab data is
 * kept in static fields that MyAdapter reads, so the adapter is attached to the pager only after
 * the hot-data response arrives. When the banner response allows it, a native express ad is loaded
 * and inserted into the shared banners list, and LocalImageHolderView renders either that ad view
 * or a banner image on each page.
 */
package com.renrania.reader.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.CategoryActivity;
import com.renrania.reader.activity.HotRankingActivity;
import com.renrania.reader.activity.PaidVipWorksActivity;
import com.renrania.reader.bean.BannerBean;
import com.renrania.reader.bean.DisHotBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.ADUtils;
import com.renrania.reader.utils.NetUtils;
import com.renrania.reader.utils.StatisticalTools;
import com.renrania.reader.views.CusConvenientBanner;
import com.renrania.reader.views.SlidingTabLayout;
import com.renrania.reader.views.StickyNavLayout;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * use {@link HotFragment#newInstance} factory method to
 * created an instance of this fragment.
 *
 * @describe 热门标签
 */
public class HotFragment extends BaseFragment implements View.OnClickListener, NativeExpressAD.NativeExpressADListener {
    public static final String TAG = HotFragment.class.getSimpleName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Tab titles, rebuilt from hotData on each successful hot-data response; being static, they
     * are shared by every instance of this fragment.
     */
    private static String[] titles;
    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView adView;
    /**
     * Last hot-data payload; static, and read by MyAdapter.getCount and getItem, so the adapter
     * can only be queried after DisHotResponse has set it.
     */
    private static DisHotBean hotData;
    private String mParam1;
    private String mParam2;
    private SlidingTabLayout tabLayout;
    private CusConvenientBanner banner;
    private ViewPager viewPager;
    private View rootView;
    /**
     * Running vertical offset accumulated by moveTopTitle, always clamped to the range maxOffset
     * to 0.
     */
    private float offset = 0f;
    /**
     * Negative banner height, set in init; the lowest value offset may reach.
     */
    private float maxOffset;
    private OnFragmentInteractionListener listener;
    private DisHotResponse hotDataResponse;
    private BannerResponse bannerResponse;
    private boolean firstLoad = true;
    private StickyNavLayout stickyNavLayout;
    private LinearLayout netErrorLayout;
    private Button noNetButton;
    private ImageView errorImage;
    private HotMoveListener moveListener;
    private MyAdapter adapter;
    /**
     * Handed to each CategoryFragment built by MyAdapter.
     */
    private CategoryFragment.CategoryMoveListener categoryMoveListener;
    private LinearLayout rankingLayout, cateLayout, cateEndLayout, paidLayout, vipLayout;
    /**
     * Items shown by the carousel; cleared and refilled on each banner response, and onADLoaded
     * may insert one ad placeholder (ad_type 1), so carousel positions count that placeholder too.
     */
    private List<BannerBean.Banners> banners = new ArrayList<>();

    /**
     * use this factory method to create a new instance of
     * this fragment using the provider test.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HotFragment.
     */
    public static HotFragment newInstance(String param1, String param2) {
        // Both strings go into the argument bundle so onCreate can read them back, also after the
        // system recreates the fragment.
        HotFragment fragment = new HotFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_hot, container, false);
        // Order matters: initView must find the views before initListener attaches to them, and
        // initData runs last because startRefresh may change stickyNavLayout and netErrorLayout.
        init();
        initView();
        initListener();
        initData();

        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener; attaching to any other context
        // fails at once with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void init() {
        // Negated so that upward scrolling, which gives negative offsets, stops at the banner
        // height; e.g. a banner 180 px high gives maxOffset -180.
        maxOffset = -getActivity().getResources().getDimension(R.dimen.hot_banner_height);
    }

    @Override
    public void initData() {
        hotDataResponse = new DisHotResponse();
        bannerResponse = new BannerResponse();
        // The adapter uses this fragment's child fragment manager.
        adapter = new MyAdapter(getChildFragmentManager(), getActivity());
        // Both response objects and the adapter must exist before this, since the request
        // callbacks use them.
        startRefresh();
    }

    private void requestBanner() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.getBanner());
        // Posted asynchronously; the result arrives in BannerResponse.onResponse.
        ServiceProvider.postAsyn(getActivity(), bannerResponse, params, BannerBean.class, this);
    }

    @Override
    public void initView() {
        banner = (CusConvenientBanner) rootView.findViewById(R.id.hot_iv);
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.hot_tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.hot_vp);
        stickyNavLayout = (StickyNavLayout) rootView.findViewById(R.id.snl_root);
        netErrorLayout = (LinearLayout) rootView.findViewById(R.id.ll_net_error);
        noNetButton = (Button) rootView.findViewById(R.id.btn_no_net);
        errorImage = (ImageView) rootView.findViewById(R.id.iv_error);
        rankingLayout = (LinearLayout) rootView.findViewById(R.id.ll_hot_cate_ranking);
        cateLayout = (LinearLayout) rootView.findViewById(R.id.ll_hot_cate);
        cateEndLayout = (LinearLayout) rootView.findViewById(R.id.ll_hot_cate_end);
        paidLayout = (LinearLayout) rootView.findViewById(R.id.ll_hot_cate_paid);
        vipLayout = (LinearLayout) rootView.findViewById(R.id.ll_hot_cate_vip);
    }

    @Override
    public void initListener() {
        noNetButton.setOnClickListener(this);
        cateLayout.setOnClickListener(this);
        cateEndLayout.setOnClickListener(this);
        rankingLayout.setOnClickListener(this);
        paidLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes banners, which may hold the inserted ad placeholder; that entry
                // has ad_type 1 and triggers neither the event nor navigation here.
                BannerBean.Banners banner = banners.get(position);
                if (banner.getAd_type() != 1) {
                    // Event id is 20001 for the first page, 20002 for the second, and so on.
                    StatisticalTools.eventCount(getActivity(), String.valueOf(20000 + 1 + position));
                    Navigator.jumpToActivityWithAction(getActivity(), banner.getType(), banner.getBanner_content());
                }
            }
        });
    }

    @Override
    public void moveTopTitle(float offsect) {

        // Adds the new delta, then clamps; e.g. with maxOffset -180, offset -170 plus delta -30
        // gives -200, clamped to -180, and any positive total is clamped to 0.
        offset += offsect;
        int[] location = new int[2];
        banner.getLocationOnScreen(location);
        if (offset > 0) {
            offset = 0;
        } else if (offset < maxOffset) {
            offset = maxOffset;
        }
        // The non-short-circuit | evaluates all three tests; movement is reported for a positive
        // delta, when offset sits at its lower bound, or when offset is no greater than the
        // banner's on-screen y. moveListener must be set through setHotMoveListener before this is
        // called.
        if ((offsect > 0 | offset == maxOffset)
                | (offset <= location[1])) {
            moveListener.isMove(true);
        } else {
            moveListener.isMove(false);
        }
    }

    public void startRefresh() {
        // Requests start only when connected; otherwise content is hidden and the error layout is
        // shown, whose retry button calls this method again.
        if (NetUtils.isConnected(getActivity())) {
            // Closed by cancelDialog in each response callback.
            showDialog();
            getHotDate();
            requestBanner();
        } else {
            stickyNavLayout.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    public void getHotDate() {
        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.getHotData());
        // Delivered to hotDataResponse, which builds the tab titles and attaches the pager
        // adapter.
        ServiceProvider.postAsyn(getActivity(), hotDataResponse, params, DisHotBean.class, this);
    }

    @Override
    public void onClick(View v) {
        // Each shortcut row logs a fixed event and opens its screen; the paid and VIP rows open
        // the same activity with 0 and 1.
        switch (v.getId()) {
            case R.id.btn_no_net:
                startRefresh();
                break;
            case R.id.ll_hot_cate_ranking:
                StatisticalTools.eventCount(getActivity(), "32000");
                HotRankingActivity.startActivity(getActivity(), HotRankingActivity.all);
                break;
            case R.id.ll_hot_cate_paid:
                StatisticalTools.eventCount(getActivity(), "32006");
                PaidVipWorksActivity.startActivity(getActivity(), 0);
                break;
            case R.id.ll_hot_cate_vip:
                StatisticalTools.eventCount(getActivity(), "32008");
                PaidVipWorksActivity.startActivity(getActivity(), 1);
                break;
            case R.id.ll_hot_cate:
                CategoryActivity.startActivity(getActivity());
                StatisticalTools.eventCount(getActivity(), "32001");
                break;
            case R.id.ll_hot_cate_end:
                CategoryActivity.startActivity(getActivity(), 1);
                StatisticalTools.eventCount(getActivity(), "32003");
                break;
            default:
                break;
        }
    }

    /**
     * 加载广告
     */
    private void loadAd() {
        // 传入 Activity
        // 传入 ADSize
        // 传入 APPID
        // 传入 广告位 ID
        // 传入 NativeExpressAD.NativeExpressADListener 监听器
        nativeExpressAD = new NativeExpressAD(getActivity(), adSize(), "YOUR_APP_ID", "YOUR_POS_ID", this);

        // Video ads autoplay only on Wi-Fi and start muted; load results come back through this
        // fragment's listener methods, chiefly onADLoaded.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                        .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                        .setAutoPlayMuted(true)
                        .build());

        // 加载广告，参数是要加载的广告条数
        nativeExpressAD.loadAD(1);

    }

    /**
     * 广告尺寸
     *
     * @return
     */
    private ADSize adSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT); // 消息流中用AUTO_HEIGHT
    }


    /**
     * With no ad, the carousel keeps the list set by BannerResponse.
     */
    @Override
    public void onNoAD(AdError adError) {
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // Any ad view from an earlier load is destroyed first, so at most one is held.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        // Nothing is inserted when the configured slot number is zero or less, or while the banner
        // list is empty.
        if (ADUtils.getBannerNum() > 0) {
            if (banners.size() > 0) {
                int position = 0;
                // With slot number n, the ad goes to index n-1 if there are more than n banners,
                // else at the end; e.g. n = 3 with 5 banners gives index 2, and with 3 banners
                // gives index 3.
                if (banners.size() > ADUtils.getBannerNum()) {
                    position = ADUtils.getBannerNum() - 1;
                } else {
                    position = banners.size();
                }
                // The placeholder carries only ad_type 1; LocalImageHolderView sees that flag and
                // shows adView in place of an image.
                banners.add(position, new BannerBean.Banners().setAd_type(1));

                // Only the first ad is used, as loadAd asks for one.
                adView = list.get(0);

                // Pages are set again so the carousel shows the longer list.
                banner.setPages(new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new LocalImageHolderView();
                    }
                }, banners).setPageIndicator(new int[]{R.drawable.ic_page_indicator_focused, R.drawable.ic_page_indicator})
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            }
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }


    /**
     * Receives the boolean worked out in moveTopTitle.
     */
    public interface HotMoveListener {
        void isMove(boolean isMove);
    }

    public void setHotMoveListener(HotMoveListener listener) {
        this.moveListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-turning every 4000 ms runs while resumed; onPause stops it.
        if (banner != null)
        banner.startTurning(4000);
    }
    @Override
    public void onPause() {
        super.onPause();
        if (banner != null)
        banner.stopTurning();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Rotation also follows visibility inside a pager, so a hidden page stops turning; banner
        // is null until onCreateView, hence the checks.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (banner != null)
            // 开始自动翻页
                banner.startTurning(4000);
        } else {
            //停止翻页
            if (banner != null)
                banner.stopTurning();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ad view kept by onADLoaded.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    /**
     * Builds one title per hot-data entry, then attaches the adapter and tab strip and shows the
     * content, or shows the error layout when the reply has an error.
     */
    class DisHotResponse implements IDataResponse {

        private DisHotResponse() {
        }

        @Override
        public void onResponse(BaseData baseData) {
            // Does nothing once the fragment has no activity, as after detaching.
            if (getActivity() != null) {
                cancelDialog();
                if (DataRequestTool.noError(getActivity(), baseData, true)) {
                    // hotData must be set before setAdapter, because getCount reads it; an empty
                    // list gives zero tabs and pages.
                    hotData = (DisHotBean) baseData.getData();
                    titles = new String[hotData.getData().size()];

                    for (int i = 0; i < hotData.getData().size(); i++) {
                        titles[i] = hotData.getData().get(i).getTitle();
                    }
                    viewPager.setAdapter(adapter);
                    tabLayout.setViewPager(viewPager, titles);
                    stickyNavLayout.setVisibility(View.VISIBLE);
                    netErrorLayout.setVisibility(View.GONE);
                } else {
                    netErrorLayout.setVisibility(View.VISIBLE);
                    stickyNavLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    // fragment list
    public class MyAdapter extends FragmentStatePagerAdapter {

        private Context context;

        public MyAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            // Depends on hotData having been set by DisHotResponse.
            return hotData.getData().size();
        }

        @Override
        public Fragment getItem(int position) {
            // One event per page built; the first page yields 31001.
            StatisticalTools.eventCount(context, String.valueOf(31000 + 1 + position));
            CategoryFragment fragment = CategoryFragment.newInstance(position, hotData.getData().get(position).getId());
            fragment.setData(hotData.getData().get(position).getCategory_name(), hotData.getData().get(position).getDisplay_type(),
                    hotData.getData().get(position).getCategory_id(), hotData.getData().get(position).getImage_url());
            // Every page shares this fragment's sticky layout and move listener.
            fragment.setStickyNavLayout(stickyNavLayout);
            fragment.setCategoryMoveListener(categoryMoveListener);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            return super.instantiateItem(container, position);
        }


        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            System.out.println("position Destory" + position);
            super.destroyItem(view, position, object);
        }
    }

    /**
     * Replaces the banner list with the reply's items and resets the carousel pages.
     */
    public class BannerResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData baseData) {
            if (getActivity() != null) {
                cancelDialog();
                if (DataRequestTool.noError(getActivity(), baseData, true)) {

                    // loadAd is called before the list is refilled, but the ad arrives through
                    // onADLoaded, which inserts into whatever banners holds at that time.
                    if (ADUtils.getBannerStatus() == 1) loadAd();


                    BannerBean bannerBean = (BannerBean) baseData.getData();

                    // Clearing makes each reply replace the list instead of appending, which also
                    // drops any earlier ad placeholder.
                    if (banners.size() > 0)
                        banners.clear();
                    banners.addAll(bannerBean.getData());

                    banner.setPages(new CBViewHolderCreator() {
                        @Override
                        public Object createHolder() {
                            return new LocalImageHolderView();
                        }
                    }, banners).setPageIndicator(new int[]{R.drawable.ic_page_indicator_focused, R.drawable.ic_page_indicator})
                            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                }
            }
        }
    }

    /**
     * One holder per carousel page: createView inflates the item layout, and UpdateUI fills it
     * with the ad view or an image.
     */
    public class LocalImageHolderView implements Holder<BannerBean.Banners> {
        private SimpleDraweeView imageView;

        private ViewGroup container;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
            imageView = (SimpleDraweeView) view.findViewById(R.id.item_banner_sdv);

            container = (ViewGroup) view.findViewById(R.id.container);
            return view;
        }

        @Override
        public void UpdateUI(Context context, final int position, BannerBean.Banners data) {

            if (data.getAd_type() == 1) {
                imageView.setVisibility(View.GONE);
                // When adView is already this container's first child nothing is done, so it is
                // not re-rendered on every update.
                if (container.getChildCount() > 0 && container.getChildAt(0) == adView) {

                } else {
                    if (container.getChildCount() > 0) {
                        container.removeAllViews();
                    }

                    // A view can have only one parent, so adView is removed from whichever page
                    // held it before being added here.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    container.addView(adView);
                    adView.render();
                }
            } else {
                imageView.setVisibility(View.VISIBLE);
                Log.e("position", "position:" + position);
                // One event per image page shown; position 0 gives 20301.
                StatisticalTools.eventCount(context, String.valueOf(20300 + 1 + position));
                imageView.setImageURI(Uri.parse(data.getBanner_image_url()));
            }
        }
    }

    @Override
    public String onPageName() {
        return "hot_fragment";
    }
}
