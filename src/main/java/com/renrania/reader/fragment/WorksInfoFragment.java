/*
 * Builds a one-column list for a single work. onCreate reads the work bean from the arguments, and
 * onCreateView then runs init, initView, initListener and initData in that order. initData turns
 * the bean into up to five rows, each tagged with a WorksInfoAdapter type through
 * setType_provider_mm, and the wait-free, recommended and same-tag rows are left out while the
 * teenager flag in shared preferences is true. When ADUtils.getWorks() returns 1, a FrameLayout
 * footer is added and one native ad is requested; the ad callbacks place the loaded view in that
 * footer, and onDestroy releases it.
 */
package com.renrania.reader.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.R;
import com.renrania.reader.adapter.worksinfo.WorksInfoAdapter;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.utils.ADUtils;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.zennora.lib_common.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment showing a work's details, its authors, recommended works and an optional native ad.
 * Activities that contain this fragment must implement the
 * OnFragmentInteractionListener interface to handle interaction events.
 */
public class WorksInfoFragment extends BaseFragment implements NativeExpressAD.NativeExpressADListener {
    /**
     * Bundle key under which newInstance stores the work bean and onCreate reads it back.
     */
    private static final String workInfoKey = "WorkInfo";
    /*true once the adapter has been given the item list*/
    private boolean dataLoaded = false;
    /**
     * Work whose rows are built. It is null until onCreate finds it in the arguments or
     * setWorkInfoBean supplies it, and initData does nothing while it is null.
     */
    private WorkInfoBean workInfo;
    private View rootView;
    private RecyclerView recyclerView;
    private WorksInfoAdapter adapter;
    /**
     * Rows rebuilt by initData. The first load hands this list to the adapter; later loads clear
     * and refill it, then only notify the adapter.
     */
    private List<WorkInfoBean> items;
    /**
     * Host activity, set in onAttach and cleared in onDetach, so callbacks after detaching are
     * dropped.
     */
    private OnFragmentInteractionListener listener;

    public WorksInfoFragment() {
        super();
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment WorksInfoFragment.
     */
    public static WorksInfoFragment newInstance(WorkInfoBean downloadBean) {
        // The bean goes into the argument Bundle as a Serializable, so the framework can restore
        // it when it recreates the fragment.
        WorksInfoFragment fragment = new WorksInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(workInfoKey, downloadBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void init() {
        // Runs from onCreateView for each new view, so every view starts with a new adapter, an
        // empty list and dataLoaded reset to false.
        adapter = new WorksInfoAdapter(getActivity());
        items = new ArrayList<>();
        dataLoaded = false;
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        if (workInfo == null) {
            return;
        }

        // Clearing first keeps repeated calls, such as those from setWorkInfoBean, from appending
        // the same rows twice.
        items.clear();

        // The work bean itself is the first row, tagged as the text type.
        workInfo.setType_provider_mm(WorksInfoAdapter.TYPE_WORKS_INFO_TEXT);
        items.add(workInfo);


        // The author row is a new bean that carries the users together with the work's id and
        // favorite state. It is added only when the users list is non-null and non-empty.
        if (workInfo.getUsers() != null && workInfo.getUsers().size() > 0) {

            WorkInfoBean rl_authors = new WorkInfoBean();
            rl_authors.setUsers(workInfo.getUsers());
            rl_authors.setId(workInfo.getId());
            rl_authors.setIs_favorite(workInfo.getIs_favorite());
            rl_authors.setType_provider_mm(WorksInfoAdapter.TYPE_WORKS_INFO_AUTHOR);
            items.add(rl_authors);
        }

        // The teenager flag is read fresh from the "share_data" preferences, with false as the
        // default. The wait-free row needs the flag off and a wait words count above zero; a count
        // of 0 adds no row.
        if (!(Boolean) SPUtils.get("share_data", SPUtils.TEENAGER_MODEL, false) && workInfo.getPay().getWait_words_num() > 0) {
            WorkInfoBean waitFreeItem = new WorkInfoBean();
            waitFreeItem.setWait_unlock_time(workInfo.getWait_unlock_time());
            waitFreeItem.setType_provider_mm(WorksInfoAdapter.TYPE_WORKS_INFO_WAIT_FREE);
            items.add(waitFreeItem);
        }

        // The recommended row needs the teenager flag off and a non-empty recommend list, and it
        // copies the work's id and favorite state.
        if (!(Boolean) SPUtils.get("share_data", SPUtils.TEENAGER_MODEL, false) && !CommonUtils.listIsEmpty(workInfo.getRecommend_works())) {
            WorkInfoBean rl_same_type = new WorkInfoBean();
            rl_same_type.setId(workInfo.getId());
            rl_same_type.setIs_favorite(workInfo.getIs_favorite());
            rl_same_type.setRecommend_works(workInfo.getRecommend_works());
            rl_same_type.setType_provider_mm(WorksInfoAdapter.TYPE_WORKS_INFO_RECOMMEND);
            items.add(rl_same_type);
        }


        // Same rule as the recommended row, applied to the same-tag works list.
        if (!(Boolean) SPUtils.get("share_data", SPUtils.TEENAGER_MODEL, false) && !CommonUtils.listIsEmpty(workInfo.getSame_tag_works())) {
            WorkInfoBean sameTagItem = new WorkInfoBean();
            sameTagItem.setId(workInfo.getId());
            sameTagItem.setIs_favorite(workInfo.getIs_favorite());
            sameTagItem.setSame_tag_works(workInfo.getSame_tag_works());
            sameTagItem.setType_provider_mm(WorksInfoAdapter.TYPE_WORKS_INFO_TAG);
            items.add(sameTagItem);
        }

        // The first call passes the list to setNewData. Later calls only notify, because the rows
        // were refilled in place.
        if (dataLoaded) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.setNewData(items);
        }
        dataLoaded = true;


    }

    @Override
    public void initView() {
        //recyclerView的多布局
        recyclerView = (RecyclerView) rootView.findViewById(R.id.f_works_info_rlv);
        // initView must run after init, because it attaches the adapter that init created.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }


    /**
     * The ad takes the full width, and its height is set automatically.
     */
    private ADSize getAdSize() {
        // full width, automatic height
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView adView;
    private FrameLayout adContainer;

    /**
     * Creates the footer container lazily. It is inflated against the RecyclerView's parent for
     * layout params but not attached. A container reused with a new view is first detached from
     * its old parent, since Android refuses to add a view that already has a parent.
     */
    private FrameLayout getAdContainer() {
        if (adContainer == null) {
            adContainer = (FrameLayout) getLayoutInflater().inflate(R.layout.ad_container, (ViewGroup) recyclerView.getParent(), false);
        } else if (adContainer.getParent() != null) {
            ((ViewGroup) adContainer.getParent()).removeView(adContainer);
        }
        return adContainer;
    }

    private void loadAD() {
        // Creates the ad loader with this fragment as its listener. Video ads autoplay only on
        // Wi-Fi, and they start muted.
        nativeExpressAD = new NativeExpressAD(getActivity(), getAdSize(), "YOUR_GDT_APP_ID", this, "YOUR_GDT_POS_ID");
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build());
        // Requests a single ad, so onADLoaded uses only the first view in the list.
        nativeExpressAD.loadAD(1);
    }


    /**
     * Destroys any previous ad view and makes the footer visible again, in case a click hid it. It
     * then swaps in the first loaded view and renders it. adContainer exists here because loadAD
     * runs only after getAdContainer in onCreateView.
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        if (adView != null) {
            adView.destroy();
        }
        if (adContainer.getVisibility() != View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
        }
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        adView = list.get(0);
        adContainer.addView(adView);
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

    /**
     * A click removes the ad and hides the footer. The footer shows again only when a later load
     * arrives.
     */
    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        if (adContainer != null && adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onNoAD(AdError adError) {
    }

    /**
     * Attaching to a host that does not implement OnFragmentInteractionListener fails right away
     * with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Returns null, which setUserVisibleHint passes on to StatisticalUtils as the page name.
     */
    @Override
    public String onPageName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            workInfo = (WorkInfoBean) getArguments().getSerializable(workInfoKey);
        }
    }

    /**
     * The order matters: init creates the adapter, initView attaches it, and initData fills it
     * before any ad footer is added.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_works_info, container, false);
        init();
        initView();
        initListener();
        initData();

        if (ADUtils.getWorks() == 1) {
            // Checking the footer count keeps a second ad container from being added as a footer.
            if (adapter.getFooterLayoutCount() == 0) {
                adapter.addFooterView(getAdContainer());
            }
            loadAD();
        }
        return rootView;
    }

    /**
     * Reports a page start when the fragment becomes visible and a page end when it is hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            StatisticalUtils.onPageStart(onPageName());
        } else {
            StatisticalUtils.onPageEnd(onPageName());
        }
    }

    public void focus() {
        adapter.focus();
    }

    /**
     * Replaces the bean and rebuilds the rows at once. This relies on init having run, because
     * initData uses items and adapter.
     */
    public void setWorkInfoBean(WorkInfoBean workInfo) {
        this.workInfo = workInfo;
        initData();
    }

    @Override
    public void moveTopTitle(float dis) {

    }

    /**
     * Releases the last loaded ad view, if any.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

}
