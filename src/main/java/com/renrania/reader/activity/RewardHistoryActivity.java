/*
 * Shows the reward records of one comic as a paged grid, with up to three top rewarders in a
 * header above it. onCreate binds the views, and initData then posts startRefresh, which runs the
 * refresh listener to request page 1 in mode 1. requestRewards stores the mode in loadMode. The
 * shared responseCallback reads that mode to decide whether to replace or append the list, then
 * advances page. Pulling to refresh resets page to 1, while load-more requests the current page in
 * mode 2. The static comicId is set by startRewardHistoryActivity and read only when
 * requestRewards builds its parameters.
 */
package com.renrania.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.adapter.RewardHistoryAdapter;
import com.renrania.reader.bean.RewardHistoryBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.views.RecyclerRefreshLayout;
import com.renrania.reader.views.SecondaryPageTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史打赏
 */
public class RewardHistoryActivity extends BaseActivity {
    /**
     * Static, so it is shared by every instance and holds whatever id was passed last to
     * startRewardHistoryActivity.
     */
    public static String comicId;
    public List<RewardHistoryBean.DataBean.BlottersBean> blotters;
    public RewardHistoryAdapter adapter;
    public RecyclerView recyclerView;
    public RecyclerRefreshLayout refreshLayout;
    /**
     * The next page to request. It starts at 1 and is advanced only after a successful response.
     */
    public int page = 1;
    public TextView rewardCountView;
    public LinearLayout rewardTopLayout;
    public RelativeLayout rankLayout1;
    public TextView nameView1;
    public SimpleDraweeView avatarView1;
    public RelativeLayout rankLayout2;
    public TextView nameView2;
    public SimpleDraweeView avatarView2;
    public RelativeLayout rankLayout3;
    public TextView nameView3;
    public SimpleDraweeView avatarView3;

    /**
     * The id is assigned after startActivity returns. The request that reads it is built later,
     * from a runnable posted in initData.
     */
    public static void startRewardHistoryActivity(Context context, String id) {
        Intent intent = new Intent(context, RewardHistoryActivity.class);
        context.startActivity(intent);
        RewardHistoryActivity.comicId = id;
    }

    /**
     * Handles every reward response, whether it comes from a refresh or a load-more, and clears
     * the refresh and load indicators on both success and failure.
     */
    public IDataResponse responseCallback = new IDataResponse() {
        @Override
        public void onResponse(BaseData resData) {
            if (DataRequestTool.noError(RewardHistoryActivity.this, resData, false)) {
                RewardHistoryBean.DataBean data = ((RewardHistoryBean) resData.getData()).getData();

                // Mode 1 (refresh) updates the count label and clears the list so page 1 replaces
                // the old rows. Mode 2 (load-more) keeps the existing rows and appends to them.
                switch (loadMode) {
                    case 1:
                        getRewardCountView().setText("打赏人数：" + data.getCount());
                        getBlotters().clear();
                        break;
                    case 2:
                        getRefreshLayout().setLoadComplete();
                        break;
                }

                getBlotters().addAll(data.getBlotters());

                // Example: a refresh asks for page 1, and on success page becomes 2, so the next
                // onLoad asks for page 2 and then leaves page at 3.
                nextPage();

                RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();
                // The layout manager is replaced only when it is not already a 5-column grid. This
                // keeps the existing one across appended pages instead of rebuilding it for every
                // response.
                if (!(layoutManager instanceof GridLayoutManager) || ((GridLayoutManager) layoutManager).getSpanCount() != 5) {
                    getRecyclerView().setLayoutManager(new GridLayoutManager(context, 5));
                }
                adapter.setType(1);

                List<RewardHistoryBean.DataBean.MagnateBean> magnate = data.getMagnate();
                if (magnate.size() > 0) {
                    getRewardTopLayout().setVisibility(View.VISIBLE);
                } else {
                    getRewardTopLayout().setVisibility(View.GONE);
                }

                // All three rank slots are hidden first, so slots filled by an earlier response
                // disappear when the new magnate list is shorter. Entries beyond the third are
                // ignored.
                getRankLayout1().setVisibility(View.GONE);
                getRankLayout2().setVisibility(View.GONE);
                getRankLayout3().setVisibility(View.GONE);
                for (int i = 0; i < magnate.size(); i++) {
                    if (i == 0) {
                        getRankLayout1().setVisibility(View.VISIBLE);
                        getNameView1().setText(magnate.get(i).getUser().getNickname());
                        getAvatarView1().setImageURI(Uri.parse(magnate.get(i).getUser().getAvatar()));
                    } else if (i == 1) {
                        getRankLayout2().setVisibility(View.VISIBLE);
                        getNameView2().setText(magnate.get(i).getUser().getNickname());
                        getAvatarView2().setImageURI(Uri.parse(magnate.get(i).getUser().getAvatar()));
                    } else if (i == 2) {
                        getRankLayout3().setVisibility(View.VISIBLE);
                        getNameView3().setText(magnate.get(i).getUser().getNickname());
                        getAvatarView3().setImageURI(Uri.parse(magnate.get(i).getUser().getAvatar()));
                    }
                }
            } else {
                // A failure changes the list's presentation only on the first page. A failed
                // load-more leaves the rows already shown in place. Code 12002 selects adapter
                // type 2 and any other failure selects type 3, both in a single-column grid.
                if (getPage() == 1) {
                    if (resData.getCode() == 12002) {
                        adapter.setType(2);
                        getRecyclerView().setLayoutManager(new GridLayoutManager(context, 1));
                    } else {
                        adapter.setType(3);
                        getRecyclerView().setLayoutManager(new GridLayoutManager(context, 1));
                    }
                }
            }

            scheduleStopRefresh();

            getRefreshLayout().setLoadComplete();
        }
    };

    public RecyclerRefreshLayout.OnLoadListener loadListener = new RecyclerRefreshLayout.OnLoadListener() {
        @Override
        public void onLoad() {
            requestPage(getPage(), 2);
        }
    };

    /**
     * Both listeners go through here. The mode is 1 for pull-to-refresh and 2 for load-more.
     */
    private void requestPage(int page, int refreshMode) {
        requestRewards(page, refreshMode);
    }

    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Resetting to 1 before requesting makes a refresh start from the first page no matter
            // how far load-more has advanced.
            setPage(1);
            requestPage(getPage(), 1);
        }
    };

    /**
     * Requests one page of 50 records for comicId. loadMode is set before the asynchronous post so
     * the callback can tell which kind of request it is answering.
     */
    public final void requestRewards(int page, int refreshMode) {
        Map<String, Object> params = new HashMap();
        params.put(Constants.APIKEY, Constants.RequestAction.getRewards());
        params.put("comic_id", comicId);
        params.put("page", page + "");
        params.put("limit", 50 + "");
        loadMode = refreshMode;
        ServiceProvider.postAsyn(this, responseCallback, params, RewardHistoryBean.class, this);
    }

    @Override
    public String onPageName() {
        return null;
    }

    @Override
    public void init() {
    }

    @Override
    public void initData() {
        // The adapter and its list are created only once. The same list object that the callback
        // clears and fills is handed to the adapter.
        if (adapter == null) {
            blotters = new ArrayList();
            adapter = new RewardHistoryAdapter(context, (ArrayList) blotters);
        }

        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        recyclerView.setAdapter(adapter);

        // Called last, after the grid and adapter are attached, so the first response has a
        // RecyclerView ready to fill.
        startRefresh();
    }

    @Override
    public void initView() {
        nameView1 = findViewById(R.id.th_name_tv1);
        nameView2 = findViewById(R.id.th_name_tv2);
        nameView3 = findViewById(R.id.th_name_tv3);
        avatarView1 = findViewById(R.id.th_head_iv1);
        avatarView2 = findViewById(R.id.th_head_iv2);
        avatarView3 = findViewById(R.id.th_head_iv3);
        rewardTopLayout = findViewById(R.id.ll_reward_th);
        rankLayout1 = findViewById(R.id.th_rl1);
        rankLayout2 = findViewById(R.id.th_rl2);
        rankLayout3 = findViewById(R.id.th_rl3);
        recyclerView = findViewById(R.id.rlv_reward_history_list);
        refreshLayout = findViewById(R.id.rrl);
        rewardCountView = findViewById(R.id.tv_reward_count);
        // recyclerView is assigned above this call, so setScrollView receives the bound view
        // rather than null.
        initRefreshLayout(refreshLayout);
    }

    @Override
    public void initListener() {

    }

    /**
     * Hides the refresh spinner 500 ms later, on the refresh layout's message queue, instead of
     * hiding it at once.
     */
    public final void postStopRefresh() {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getRefreshLayout().setRefreshing(false);
            }
        }, 500);
    }

    public final void initRefreshLayout(RecyclerRefreshLayout refreshLayout) {
        // Sets the spinner colour and connects both the pull-to-refresh and the load-more
        // listeners to this activity.
        refreshLayout.setColorSchemeColors(Color.parseColor("#ff3c00"));
        refreshLayout.setScrollView(recyclerView);
        refreshLayout.setOnRefreshListener(getRefreshListener());
        refreshLayout.setOnLoadListener(loadListener);
    }

    public final void initToolbar() {
        final SecondaryPageTitleView toolbarView = findViewById(R.id.toolbar);
        toolbarView.setTitle("打赏记录");
        // Any click on the title view closes the activity.
        toolbarView.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Posted so that the spinner is shown and page 1 is requested after the layout is attached,
     * not during onCreate.
     */
    public void startRefresh() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getRefreshLayout().setRefreshing(true);
                getRefreshListener().onRefresh();
            }
        });
    }

    private SwipeRefreshLayout.OnRefreshListener getRefreshListener() {
        return refreshListener;
    }

    private void scheduleStopRefresh() {
        postStopRefresh();
    }

    private int incrementPage() {
        // Adds one and returns the new value. nextPage ignores the returned value.
        return page += 1;
    }

    private List getBlotters() {
        return blotters;
    }

    private RecyclerRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    private int getPage() {
        return page;
    }

    private void setPage(int value) {
        page = value;
    }

    private void nextPage() {
        incrementPage();
    }

    private RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * 1 for a refresh and 2 for a load-more. It is written by requestRewards and read by
     * responseCallback.
     */
    public int loadMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initToolbar and initView look up views. initView
        // must run before initData, which uses recyclerView and refreshLayout.
        setContentView(R.layout.activity_reward_history);
        initToolbar();
        initView();
        initData();
        initListener();
    }

    private LinearLayout getRewardTopLayout() {
        return rewardTopLayout;
    }

    private RelativeLayout getRankLayout1() {
        return rankLayout1;
    }

    private TextView getNameView1() {
        return nameView1;
    }

    private SimpleDraweeView getAvatarView1() {
        return avatarView1;
    }

    private RelativeLayout getRankLayout2() {
        return rankLayout2;
    }

    private TextView getNameView2() {
        return nameView2;
    }

    private SimpleDraweeView getAvatarView2() {
        return avatarView2;
    }

    private RelativeLayout getRankLayout3() {
        return rankLayout3;
    }

    private TextView getNameView3() {
        return nameView3;
    }

    private SimpleDraweeView getAvatarView3() {
        return avatarView3;
    }

    private TextView getRewardCountView() {
        return rewardCountView;
    }
}
