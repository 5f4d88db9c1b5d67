/*
 * Shows a topic's 图集 plates in a two-column staggered grid, loaded ten at a time. The host hands
 * over the first batch through setPlate, which is stored until the view exists and is then drawn
 * by initView. lordMore requests later pages, and the anonymous dataResponse appends each reply.
 * The fields page, hasMore and plates are shared by these paths: setPlate sets page to 2 and sets
 * hasMore from the batch size, and each successful reply advances page and recomputes hasMore.
 * Requests are sent only when the type argument equals COMMUNITY_TOPIC_PLATE.
 */
package com.renrania.reader.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.renrania.reader.R;
import com.renrania.reader.adapter.CommunityPictureAdapter;
import com.renrania.reader.bean.CommunityPlateBean;
import com.renrania.reader.bean.childbean.PlateBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.CommunityLikeEvent;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.views.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class CommunityTopicPictureFragment extends BaseFragment {

    public static final String ARG_PARAM = "param";
    public static final String ARG_PARAM_ID = "paramId";
    /**
     * 图集
     */
    public static final int COMMUNITY_TOPIC_PLATE = -3;

    private OnFragmentInteractionListener listener;
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private CommunityPictureAdapter adapter;
    private LinearLayout emptyLayout;
    private View rootView;
    /**
     * Read from ARG_PARAM in onCreate; the default 1 does not match COMMUNITY_TOPIC_PLATE, so
     * without that argument loadData sends nothing.
     */
    private int type = 1;
    private int page = 1;
    /**
     * Page size for each request and also the hasMore threshold: a batch of at least this many
     * plates counts as a full page.
     */
    private int limit = 10;
    private boolean hasMore = true;
    private String topicId;
    /**
     * Holds the batch last given to setPlate or, after a successful reply, only the page that
     * reply returned.
     */
    private List<PlateBean> plates = new ArrayList<>();
    private String topicName;
    private String topicSubtitle;

    private CustomViewPager viewPager;
    private int position;

    /**
     * onCreateView passes the inflated root view and position to this pager.
     */
    public CommunityTopicPictureFragment(CustomViewPager viewPager, int position) {
        this.viewPager = viewPager;
        this.position = position;
    }

    /**
     * The framework recreates fragments through this public no-argument constructor; such a
     * fragment has no pager.
     */
    public CommunityTopicPictureFragment() {
    }

    public static CommunityTopicPictureFragment newInstance(int param, String topicId) {
        CommunityTopicPictureFragment fragment = new CommunityTopicPictureFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM, param);
        args.putString(ARG_PARAM_ID, topicId);
        fragment.setArguments(args);
        return fragment;
    }

    public static CommunityTopicPictureFragment newInstance(int param, CustomViewPager viewpager, int position) {
        CommunityTopicPictureFragment fragment = new CommunityTopicPictureFragment(viewpager, position);
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    public static CommunityTopicPictureFragment newInstance(int param, String topicId, CustomViewPager viewpager, int position) {
        CommunityTopicPictureFragment fragment = new CommunityTopicPictureFragment(viewpager, position);
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM, param);
        args.putString(ARG_PARAM_ID, topicId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String onPageName() {
        // The same name is returned whatever the type.
        return "shequ_topiclist1002";
    }


    @Override
    public void moveTopTitle(float offset) {
    }

    /**
     * 图集
     */
    private void requestPlate() {
        // Sends the current page and limit with the topic id; replies reach dataResponse, which
        // exists from construction.
        ApiParams params = new ApiParams().with(Constants.RequestAction.communityTopicPlate());
        params.withPage(page);
        params.withLimit(limit);
        params.with("topic_id", topicId);
        ServiceProvider.postAsyn(getActivity(), dataResponse, params, CommunityPlateBean.class, this);
    }


    private void loadData() {
        switch (type) {
            case COMMUNITY_TOPIC_PLATE:
                requestPlate();
                break;
        }
    }

    @Override
    public void init() {

        adapter = new CommunityPictureAdapter(getActivity());
        // Two spans, scrolling vertically.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.community_picture_rcv);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.community_picture_ll);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Draws a batch that setPlate received before the view existed; after a reply, plates
        // holds only that reply's page, so a rebuilt view shows just that page.
        if (plates != null && plates.size() > 0) {
            setPlate(plates);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_PARAM);
            topicId = getArguments().getString(ARG_PARAM_ID);
        }
    }

    public void setPlate(List<PlateBean> plates) {
        this.plates = plates;
        if (emptyLayout == null) {
            return;
        }
        // Clearing first keeps a repeated call from adding the placeholder view a second time,
        // which Android rejects while the view still has a parent.
        emptyLayout.removeAllViews();
        emptyLayout.setVisibility(View.GONE);
        if (plates == null || plates.size() == 0) {
            emptyLayout.addView(noDataText);
            TextView message = (TextView) noDataText.findViewById(R.id.view_no_data_text);
            message.setText(getString(R.string.topic_no_status));
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            // Example: with limit 10, a batch of 10 sets page to 2 and hasMore to true, so
            // lordMore asks for page 2; a batch of 7 sets hasMore to false, and lordMore then
            // sends nothing.
            page = 2;
            adapter.clear();
            adapter.addData(plates);
            if (plates.size() >= limit) {
                hasMore = true;
            } else {
                hasMore = false;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_community_topic_picture, container, false);
        if (viewPager != null) {
            viewPager.setObjectForPosition(rootView, position);
        }
        // init runs before initView, which needs the adapter and layout manager it creates;
        // registration comes last and is skipped if this instance is still registered from an
        // earlier view.
        init();
        initData();
        initView();
        initListener();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering happens only in onDestroy, so events keep reaching the adapter while the
        // view is torn down and rebuilt.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommunityLikeEvent event) {
        adapter.setEvent(event);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows no footer; only hasMore guards the request, and loadData still requires the plate
     * type.
     */
    public void lordMore() {
        if (hasMore) {
            loadData();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Start and end both use the fixed page name.
        if (isVisibleToUser) {
            StatisticalUtils.onPageStart(onPageName());
        } else {
            StatisticalUtils.onPageEnd(onPageName());
        }
    }

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    /**
     * Each successful page is appended to the grid rather than replacing it.
     */
    public IDataResponse dataResponse = new IDataResponse() {
        @Override
        public void onResponse(BaseData response) {
            // Replies that arrive with no view are dropped without advancing page.
            if (emptyLayout == null) {
                return;
            }
            if (DataRequestTool.noError(getActivity(), response, false)) {
                CommunityPlateBean bean = (CommunityPlateBean) response.getData();
                // Overwrites plates with this page alone; a null list returns before page or
                // hasMore change, so the same page is requested next time.
                plates = bean.getData().getPlate();
                if (plates == null) {
                    return;
                }
                // hasMore stays true only while full pages come back.
                hasMore = plates.size() >= limit;
                adapter.addData(plates);
                page++;
            } else {
                // The toast shows once: the first 12004 reply while hasMore is true clears the
                // flag.
                if (response.getCode() == 12004 && hasMore) {
                    showToast(R.string.no_more_data);
                    hasMore = false;
                }
            }
        }
    };

}
