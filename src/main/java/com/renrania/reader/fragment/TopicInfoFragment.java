/*
 * Shows the detail tab of a work: counts, a genre and status line, a collapsible description, a
 * list of associated users, two grids of related works, and an optional native ad. onCreateView
 * inflates the layout, looks up views and wires listeners; the work arrives later through setDate,
 * which fills the views in initData. The change button posts a request whose reply, handled by
 * RecommendResponseCallback, replaces the first grid's contents, and loadingRecommend blocks
 * overlapping requests. The fragment is also the ad listener: a loaded ad goes into the container
 * and is removed when closed. The host activity must implement OnFragmentInteractionListener, or
 * onAttach throws.
 */
package com.renrania.reader.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.renrania.reader.R;
import com.renrania.reader.activity.AuthorActivity;
import com.renrania.reader.adapter.ReaderTjAdatper;
import com.renrania.reader.adapter.TopicInfoAuthorAdapter;
import com.renrania.reader.adapter.itemdecoration.SimilarItemDecoration;
import com.renrania.reader.bean.WorkListBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.ADUtils;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.ScreenUtils;
import com.renrania.reader.utils.StatisticalTools;
import com.renrania.reader.views.CustomViewPager;
import com.renrania.reader.views.NumberTextView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The suppression covers the two-argument constructor; a fragment recreated by the system goes
 * through the no-argument one, leaving viewPager null and position 0.
 */
@SuppressLint("ValidFragment")
public class TopicInfoFragment extends BaseFragment implements View.OnClickListener, NativeExpressAD.NativeExpressADListener {
    private Unbinder unbinder;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    //----------广告的参数-----------
    private NativeExpressAD nativeExpressAD;
    /**
     * Kept so the shown ad can be destroyed before a replacement loads and in onDestroy.
     */
    private NativeExpressADView adView;

    private String param1Value;
    private String param2Value;
    private OnFragmentInteractionListener listener;

    public TopicInfoFragment() {
    }

    /**
     * Stores the pager and this page's index; onCreateView later registers the root view with the
     * pager under that index.
     */
    public TopicInfoFragment(CustomViewPager viewPager, int position) {
        this.viewPager = viewPager;
        this.position = position;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TopicInfoFragment.
     */
    public static TopicInfoFragment newInstance(String param1, String param2) {
        // Values passed through the arguments bundle survive recreation, unlike the fields set by
        // the two-argument constructor; onCreate reads them back.
        TopicInfoFragment fragment = new TopicInfoFragment();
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
            param1Value = getArguments().getString(ARG_PARAM1);
            param2Value = getArguments().getString(ARG_PARAM2);
        }
    }

    private View rootView;
    private CustomViewPager viewPager;                  // ViewPager
    private int position;                               // 位置

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_topic_info, container, false);

        unbinder = ButterKnife.bind(this, rootView);

        // Skipped when the fragment was built without a pager, e.g. through newInstance.
        if (viewPager != null) viewPager.setObjectForPosition(rootView, position);
        // Order matters: initView creates the views and authorAdapter that initListener attaches
        // listeners to.
        init();
        initView();
        initListener();

        // The ad is requested only when ADUtils.getWorks() returns 1.
        if (ADUtils.getWorks() == 1) {
            loadAd();
        }

        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    private TopicInfoAuthorAdapter authorAdapter;

    private ReaderTjAdatper tjAdapter;
    private RecommendResponseCallback responseHandler;

    private WorkInfoBean work;
    private NumberTextView popularityView;  // 人气值
    private NumberTextView likeView;          // 点赞
    private TextView typeView;              // 题材
    private TextView descView;              // 描述
    private ImageView descMoreIcon;         // 详情图标
    private RecyclerView authorRecycler;
    private LinearLayout userLayout;
    private LinearLayout changeButton;

    @Override
    public void init() {
        // Only the reply callback is created here; views are filled later by initData.
        responseHandler = new RecommendResponseCallback();
    }

    @Override
    public void initData() {
        popularityView.setNumber(work.getComments());
        likeView.setNumber(work.getLikes());
        popularityView.setNumber(work.getReads());
        if (work.getAuthor() != null) {
            authorNameView.setText(work.getAuthor().getNickname());
        }
        // Builds the type line from each category value plus a space, then a status label: 2 adds
        // the serialize text, 3 the finish text, any other status nothing; e.g. categories Romance
        // and Comedy with status 3 give "Romance Comedy " plus the finish text, in the map's
        // iteration order.
        StringBuffer stringBuffer = new StringBuffer();
        if (work.getCate() != null) {
            Iterator it = work.getCate().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                stringBuffer.append(entry.getValue() + " ");
            }
        }
        if (2 == work.getStatus()) {
            stringBuffer.append(getActivity().getString(R.string.serialize));
        } else if (3 == work.getStatus()) {
            stringBuffer.append(getActivity().getString(R.string.finish));
        }
        typeView.setText(stringBuffer);
        descView.setText(getString(R.string.topic_home_info_desc) + work.getDescription());

        // Capped at 6 works, two rows of the 3-column grid; this adapter is kept in tjAdapter so
        // the change button can swap its data, and an empty list hides the section.
        if (!CommonUtils.listIsEmpty(work.getSame_tag_works())) {
            StatisticalTools.eventCount(getActivity(), "MHZPZY-WNTJ-SJCG");
            tjAdapter = new ReaderTjAdatper(getActivity(), CommonUtils.subListMax(work.getSame_tag_works(), 6), work);
            recommendRecycler.setAdapter(tjAdapter);
            tjAdapter.setTYPE(ReaderTjAdatper.MHZPZY_WNTJ);
        } else {
            recommendLayout.setVisibility(View.GONE);
        }

        // Capped at 3 works, one grid row; the adapter is not kept because nothing refreshes this
        // grid.
        if (!CommonUtils.listIsEmpty(work.getRecommend_works())) {
            StatisticalTools.eventCount(getActivity(), "MHZPZY-TLTJ-SJCG");
            ReaderTjAdatper adatper = new ReaderTjAdatper(getActivity(), CommonUtils.subListMax(work.getRecommend_works(), 3), work);
            similarRecycler.setAdapter(adatper);
            adatper.setTYPE(ReaderTjAdatper.MHZPZY_TLTJ);
        } else {
            similarLayout.setVisibility(View.GONE);
        }

        // Estimates the description's line count as its pixel width over the screen width minus
        // 24dp; e.g. 2000 px of text on a 1080 px screen at 3x density gives 2000 / 1008 ≈ 1.98,
        // so the icon is hidden, while anything over 3 is collapsed to 3 lines with the expand
        // icon shown.
        float textW = descView.getPaint().measureText("作品简介：" + work.getDescription());
        int width = (int) textW;
        float textLeng = (float) width / (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(24.0F));
        if (textLeng <= 3) {
            descMoreIcon.setVisibility(View.GONE);
        } else {
            descView.setMaxLines(3);
            descMoreIcon.setVisibility(View.VISIBLE);
        }

        // With no users but an author the block is hidden; with neither, its visibility is left as
        // it was.
        if (work.getUsers() != null && work.getUsers().size() > 0) {
            authorAdapter.setUserBean(work.getUsers(), TopicInfoAuthorAdapter.ITEM_TYPE_USER);
            userLayout.setVisibility(View.VISIBLE);
        } else if (work.getAuthor() != null) {
            userLayout.setVisibility(View.GONE);
        }
    }

    private TextView authorNameView;
    private LinearLayout similarLayout;
    private RecyclerView similarRecycler;
    private RecyclerView recommendRecycler;
    private LinearLayout recommendLayout;
    private ViewGroup adContainer;

    @Override
    public void initView() {
        adContainer = (ViewGroup) rootView.findViewById(R.id.container);
        popularityView = (NumberTextView) rootView.findViewById(R.id.tv_topic_popularity);
        likeView = (NumberTextView) rootView.findViewById(R.id.tv_topic_like);
        typeView = (TextView) rootView.findViewById(R.id.tv_topic_type);
        descView = (TextView) rootView.findViewById(R.id.tv_topic_desc);
        descMoreIcon = (ImageView) rootView.findViewById(R.id.iv_topic_desc_more);

        authorRecycler = (RecyclerView) rootView.findViewById(R.id.rv_topic_author);

        recommendRecycler = (RecyclerView) rootView.findViewById(R.id.rlv_read_page_recommend);
        similarRecycler = (RecyclerView) rootView.findViewById(R.id.rlv_read_page_similar);

        recommendLayout = (LinearLayout) rootView.findViewById(R.id.ll_read_page_recommend);
        similarLayout = (LinearLayout) rootView.findViewById(R.id.ll_read_page_similar);

        // Users form a vertical list, while both related-work grids use 3 columns with the same
        // item decoration.
        authorRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        authorAdapter = new TopicInfoAuthorAdapter(getActivity());
        authorRecycler.setAdapter(authorAdapter);

        similarRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        similarRecycler.addItemDecoration(new SimilarItemDecoration());

        recommendRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recommendRecycler.addItemDecoration(new SimilarItemDecoration());

        authorNameView = (TextView) rootView.findViewById(R.id.tv_topic_author);
        userLayout = (LinearLayout) rootView.findViewById(R.id.ll_user);
        changeButton = (LinearLayout) rootView.findViewById(R.id.read_page_over_recommend_change);
    }

    @Override
    public void initListener() {
        // Logs a statistics event before asking for a new set of works.
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticalTools.eventCount(getActivity(), "MHZPZY-WNTJ-HYH");
                changeRecommend();
            }
        });
        descMoreIcon.setOnClickListener(this);
        descView.setOnClickListener(this);
        authorNameView.setOnClickListener(this);
        authorAdapter.setOnRecyclerViewItemClickListener(new TopicInfoAuthorAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View view, int pos) {
                // Ignores clicks whose position is beyond the current user list, or when there is
                // no list.
                if (work.getUsers() == null || work.getUsers().size() <= pos) {
                    return;
                }
                Navigator.navigateToUserHomeActivity(getActivity(), work.getUsers().get(pos).getId());
            }
        });
    }

    //更换推荐
    private boolean loadingRecommend = false;

    /**
     * Does nothing while a request is in flight or before setDate has supplied a work; the
     * callback clears the flag once it has handled the reply.
     */
    private void changeRecommend() {
        if (loadingRecommend || work == null) {
            return;
        }
        loadingRecommend = true;
        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.worksRecommendChange());
        params.with("worksId", work.getId());
        // The reply is parsed as WorkListBean and delivered to responseHandler.
        ServiceProvider.postAsyn(getActivity(), responseHandler, params, WorkListBean.class, this);
    }

    /**
     * An inner class, so the reply can reach the fragment's recycler, adapter and loading flag.
     */
    class RecommendResponseCallback implements IDataResponse {

        private RecommendResponseCallback() {
        }

        @Override
        public void onResponse(BaseData baseData) {
            // Drops the reply if the views have not been looked up yet.
            if (recommendRecycler == null) {
                return;
            }
            // A payload of any other type leaves the grid unchanged; a valid one replaces it with
            // at most 6 works.
            if (DataRequestTool.noError(getActivity(), baseData)) {
                if (!(baseData.getData() instanceof WorkListBean)) {
                    loadingRecommend = false;
                    return;
                }
                List<WorkInfoBean> workList = ((WorkListBean) baseData.getData()).getData();
                tjAdapter.setWorkInfoBeanList(CommonUtils.subListMax(workList, 6), work);
            }
            loadingRecommend = false;
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host activity does not implement the interaction listener.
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
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    /**
     * initData writes to views from initView, so this must be called after onCreateView.
     */
    public void setDate(WorkInfoBean workInfoBean) {
        work = workInfoBean;
        initData();
    }

    @Override
    public void onClick(View view) {
        // The author name opens the author page; both the description text and its arrow toggle
        // expansion.
        switch (view.getId()) {
            case R.id.tv_topic_author:          // 作者
                AuthorActivity.startAuthorActivity(getActivity(), work.getAuthor());
                break;
            case R.id.iv_topic_desc_more:       // 详情
                toggleDescription();
                break;
            case R.id.tv_topic_desc:            // 详情
                toggleDescription();
                break;
        }
    }

    /**
     * 控制作品描述的动画
     */
    private void toggleDescription() {
        // Three lines marks the collapsed state set by initData: expanding allows 99 lines and
        // turns the arrow 0 to 180 degrees, and collapsing turns it on from 180 to 360, back to
        // its start orientation.
        Integer animEnd = 0;
        Integer animStart = 0;
        int maxLines = descView.getMaxLines();
        if (maxLines == 3) {
            descView.setMaxLines(99);
            animStart = 0;
            animEnd = 180;
        } else {
            descView.setMaxLines(3);
            animStart = 180;
            animEnd = 360;
        }
        // Re-lays out the text so the new line limit takes effect.
        descView.requestLayout();

        ObjectAnimator animator = ObjectAnimator.ofFloat(descMoreIcon, "rotation", animStart, animEnd);
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public String onPageName() {
        // This name is reported to StatisticalTools when the tab is shown or hidden.
        return "作品主页-简介tab";
    }

    // 广告加载
    private void loadAd() {
        // Asks for one native express ad at full width and automatic height; video ads start muted
        // and only autoplay on Wi-Fi, and every callback comes back to this fragment.
        nativeExpressAD = new NativeExpressAD(getActivity(), buildAdSize(), "YOUR_AD_APP_ID", "YOUR_AD_POS_ID", this);
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build());

        // 设置广告条数
        nativeExpressAD.loadAD(1);
    }

    private ADSize buildAdSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    /**
     * A missing ad leaves the container as it was.
     */
    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // The previous ad is destroyed and the container cleared, so only the newest ad view is
        // ever inside it.
        if (adView != null) {
            adView.destroy();
        }
        if (adContainer.getVisibility() != View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
        }
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        adView = adList.get(0);
        adContainer.addView(adView);
        // Rendering is triggered here; the success and failure callbacks below do nothing.
        adView.render();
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
        // Removes and hides the ad; adView itself is released on the next load or in onDestroy.
        if (adContainer != null && adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the last ad shown, if any.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pairs page start and end events as the pager shows or hides this tab.
        if(isVisibleToUser){
            StatisticalTools.onPageStart(onPageName());
        }else{
            StatisticalTools.onPageEnd(onPageName());
        }
    }

    /**
     * Forwards to the user list adapter, which exists only after initView has run.
     */
    public void focus() {
        authorAdapter.focus();
    }

    @Override
    public void moveTopTitle(float percent) {
    }
}
