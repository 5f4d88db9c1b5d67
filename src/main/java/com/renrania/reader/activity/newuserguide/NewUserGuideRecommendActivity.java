/*
 * Runs the recommendation step of the new-user guide: it shows suggested works in a three-column
 * grid, lets the user tick or untick them, and posts the ticked ids as reading preferences. It is
 * opened either with a works bean, in which case every work starts selected, or with an error
 * hint, in which case it shows the hint and lets the user continue to the main screen. The
 * selection lives in selectedIds, which initData seeds and the item-click listener edits. Both
 * submit and skip send a request through ServiceProvider.postAsyn and then move on to
 * MainActivity.
 */
package com.renrania.reader.activity.newuserguide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.adapter.NewUserGuideRecommendAdapter;
import com.renrania.reader.bean.NewUserGuideWorksBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导推荐
 */
public class NewUserGuideRecommendActivity extends BaseActivity {

    public TextView skipView;
    public ImageView backView;
    public RecyclerView recommendList;
    public TextView submitButton;
    public TextView errorView;
    public NewUserGuideRecommendAdapter adapter;
    /**
     * Works shown in the grid. It stays null when the activity was opened with only a hint.
     */
    public List<NewUserGuideWorksBean.DataBean.Works> worksList;
    /**
     * Ids of the currently selected works, as strings. This list is what gets posted, and also
     * what is logged per item on submit.
     */
    public List<String> selectedIds = new ArrayList<>();
    public NewUserGuideWorksBean.DataBean.Works selectedWork;
    /**
     * Error text passed by the hint entry point. When it is non-empty, the page runs in fallback
     * mode.
     */
    public String hint;
    public NewUserGuideWorksBean worksBean;
    public List<WorkInfoBean> workInfos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class's
        // onCreate runs.
        isEventShow = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_guide_recommend);
        init();
        initView();
        initListener();
        initData();
    }

    /**
     * Entry used when the works could not be loaded. The hint becomes the error text, and the
     * submit button lets the user go straight to the main screen.
     */
    public static void startActivity(Activity activity, String errorHint) {
        Intent intent = new Intent(activity, NewUserGuideRecommendActivity.class);
        intent.putExtra("hint", errorHint);
        activity.startActivity(intent);
    }

    /**
     * Entry used on success. The bean must be Serializable, because init reads it back with
     * getSerializableExtra.
     */
    public static void startActivity(Activity activity, NewUserGuideWorksBean bean) {
        Intent intent = new Intent(activity, NewUserGuideRecommendActivity.class);
        intent.putExtra("newUserGuideWorksBean", bean);
        activity.startActivity(intent);
    }

    @Override
    public void init() {
        hint = getIntent().getStringExtra("hint");
        worksBean = (NewUserGuideWorksBean) getIntent().getSerializableExtra("newUserGuideWorksBean");
        // The adapter is created empty here. initView attaches it to the list, and initData later
        // fills it.
        adapter = new NewUserGuideRecommendAdapter(null);
    }

    @Override
    public void initView() {
        backView = findViewById(R.id.new_user_guide_back);
        skipView = findViewById(R.id.new_user_guide_skip);
        skipView.setVisibility(View.GONE);
        recommendList = findViewById(R.id.new_user_guide_recommend_rlv);
        submitButton = findViewById(R.id.new_user_guide_recommend_btn);
        // Three items per row.
        recommendList.setLayoutManager(new GridLayoutManager(this, 3));
        adapter.bindToRecyclerView(recommendList);
        errorView = findViewById(R.id.new_user_guide_recommend_error);
    }

    @Override
    public void initData() {
        // Neither extra present means nothing is shown and the button just asks the user to tick
        // something.
        if (worksBean == null) {
            if (EmptyUtils.isNotEmpty(hint)) {
                errorView.setText(hint);
                errorView.setVisibility(View.VISIBLE);
                submitButton.setText(getResources().getString(R.string.new_user_guide_btn_all_check));
                skipView.setVisibility(View.VISIBLE);
            }
        } else {
            if (worksBean.getData() != null) {
                worksList = worksBean.getData().getList();
                adapter.setNewData(worksList);
                // Every work starts selected. For example, with three works of ids 5, 8 and 9,
                // selectedIds becomes ["5","8","9"] before any tap.
                for (int i = 0; i < worksList.size(); i++) {
                    selectedIds.add(String.valueOf(worksList.get(i).getId()));
                }
            }
        }
    }

    @Override
    public void initListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticalUtils.eventValueCount("wxc_appstart_preference_rec10039_submit_click",getWKParams());
                // An empty selection only proceeds in hint mode. Otherwise the user gets a toast
                // and stays on this page.
                if (selectedIds.size() > 0) {
                    submitSelectedWorks();
                    for (int i = 0; i < selectedIds.size(); i++) {
                        // getWKParams builds a fresh params object on each call, so the comic id
                        // set for one item does not carry over to the next event.
                        StatisticalUtils.eventValueCount("wxc_appstart_preference_rec10039_item_click",getWKParams().setComic_id(String.valueOf(selectedIds.get(i))));
                    }
                } else {
                    if (EmptyUtils.isNotEmpty(hint)) {
                        // Opens the main screen with 4 and true, then finishAffinity closes this
                        // activity and the guide activities below it in the same task.
                        MainActivity.startActivity(NewUserGuideRecommendActivity.this, 4, true);
                        finishAffinity();
                    }else{
                        showToast(getResources().getString(R.string.new_user_guide_btn_no_check));
                    }
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped work comes from the adapter's current data at the clicked position.
                selectedWork = (NewUserGuideWorksBean.DataBean.Works) adapter.getData().get(position);
                CheckBox state = (CheckBox) adapter.getViewByPosition(position, R.id.cb_new_user_guide_check);
                if (state.isChecked()) {
                    state.setChecked(false);
                    // Removes by the string form of the id, matching how initData and the tick
                    // branch add it.
                    selectedIds.remove(String.valueOf(selectedWork.getId()));
                    StatisticalUtils.eventValueCount("wxc_appstart_preference_rec10039_untick_click",getWKParams());
                } else {
                    state.setChecked(true);
                    selectedIds.add(String.valueOf(selectedWork.getId()));
                    StatisticalUtils.eventValueCount("wxc_appstart_preference_rec10039_tick_click",getWKParams());
                }
            }
        });
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticalUtils.eventValueCount("wxc_appstart_preference_rec10039_skip_click",getWKParams());
                // The skip request is sent with no callback, so its result is ignored and
                // navigation does not wait for it.
                skipPreference();
                MainActivity.startActivity(NewUserGuideRecommendActivity.this, true);
                finishAffinity();
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public String onPageName() {
        return "preference_page";
    }

    /**
     * 页面对应统计id
     */
    @Override
    public String onEventName() {
        return "appstart_preference_rec10039";
    }

    @Override
    public WKParams getWKParams() {
        // Each call builds a new params object tagged with this page's name and a fixed resource
        // id.
        WKParams params = new WKParams( onPageName());
        params.setResource_id("1020037");
        return params;
    }

    /**
     * 提交收藏并进入主页
     */
    public final void submitSelectedWorks() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.collectionReadPreferenceWorks());
        // Sends the whole selectedIds list as the works_arr parameter.
        params.with("works_arr", selectedIds);
        ServiceProvider.postAsyn(this, responseCallback, params, null, this);
    }

    public final void skipPreference() {
        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.readPreferenceSkip());
        ServiceProvider.postAsyn(this, null, params, null, this);
    }

    /**
     * Handles the submit response. On success it opens the main screen with 4 and true. On failure
     * it shows a toast that depends on connectivity and reveals the skip button so the user is not
     * stuck.
     */
    public IDataResponse responseCallback = new IDataResponse() {
        @Override
        public void onResponse(BaseData data) {
            if (DataRequestTool.noError(NewUserGuideRecommendActivity.this, data, false)) {
                MainActivity.startActivity(NewUserGuideRecommendActivity.this, 4, true);
            } else {
                if (isNetworkConnected()) {
                    showToast("网络好像不太好，过几分钟刷新试试 >_<");
                } else {
                    showToast("网络断开了欸 >_<");
                }
                skipView.setVisibility(View.VISIBLE);
            }
        }
    };

}
