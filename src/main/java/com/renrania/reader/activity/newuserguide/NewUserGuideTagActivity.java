/*
 * Drives the onboarding step where the reader picks preference tags for the sex passed in by
 * startActivity, then asks the server for matching works. onCreate calls init, initView,
 * initListener and initData in that order, because the adapter must exist before it is attached
 * and the views must be bound before listeners are added. requestTags fills the grid through
 * DataResponse, which keeps only the tag group whose sex matches. Submitting sends the sex and the
 * selected tags, and animates the button with dotsRunnable until WorksDataResponse stops it and
 * opens the recommendation screen. Skipping sends a skip request and goes straight to
 * MainActivity.
 */
package com.renrania.reader.activity.newuserguide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.adapter.NewUserGuideTagAdapter;
import com.renrania.reader.bean.NewUserGuideSexBean;
import com.renrania.reader.bean.NewUserGuideWorksBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

/**
 *   新用户引导 选择标签
 */
public class NewUserGuideTagActivity extends BaseActivity {

    public ImageView backButton;
    public TextView skipButton;
    public RecyclerView tagRecyclerView;
    public TextView submitButton;
    public SimpleDraweeView headView;
    public TextView errorView;

    /**
     * Read from the "SEX" extra in init; any value other than MALE_SEX gets the girl head image
     * and background.
     */
    public int sex;
    public NewUserGuideTagAdapter tagAdapter;
    public DataResponse tagResponse;
    public WorksDataResponse worksResponse;
    /**
     * Counts animation ticks and is read only modulo 3; nothing resets it, so a second submit
     * carries on from the last dot count.
     */
    public int dotCount = 0;

    @Override
    public WKParams getWKParams() {
        WKParams params = new WKParams(onPageName());
        params.setResource_id("1020037");
        return params;
    }

    /**
     * Stores the sex under the "SEX" key, the same key init reads back.
     */
    public static void startActivity(Activity activity, int sex){
        Intent intent = new Intent(activity, NewUserGuideTagActivity.class);
        intent.putExtra("SEX", sex);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_guide_tag);
        init();
        initView();
        initListener();
        initData();
    }

    @Override
    public void initData() {
        requestTags();
    }

    @Override
    public void init() {
        // If the extra is absent, the screen falls back to the female tag set.
        sex = getIntent().getIntExtra("SEX", NewUserGuideSexActivity.FEMALE_SEX);

        // Both response handlers and the adapter are built here, before initView attaches the
        // adapter at the grid and before any request can call back.
        tagResponse = new DataResponse();
        worksResponse = new WorksDataResponse();
        tagAdapter = new NewUserGuideTagAdapter();
    }

    @Override
    public void initView() {
        backButton = (ImageView)findViewById(R.id.new_user_guide_back);
        skipButton = (TextView)findViewById(R.id.new_user_guide_skip);
        tagRecyclerView = (RecyclerView)findViewById(R.id.new_user_guide_tag_rlv);
        submitButton = (TextView) findViewById(R.id.new_user_guide_tag_btn);

        // Tags are laid out two per row.
        tagRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        tagRecyclerView.setAdapter(tagAdapter);

        headView = (SimpleDraweeView)findViewById(R.id.new_user_guide_tag_head);
        if (sex == NewUserGuideSexActivity.MALE_SEX) { //男
            headView.setActualImageResource(R.drawable.user_boy);
            headView.setBackgroundResource(R.drawable.bg_edf6fd_90);
        } else {
            headView.setActualImageResource(R.drawable.user_girl);
            headView.setBackgroundResource(R.drawable.bg_f9f3f3_90);
        }
        errorView = (TextView) findViewById(R.id.new_user_guide_tag_error);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticalUtils.eventCount("wxc_appstart_preference_tag_show", onPageName());
    }

    @Override
    public void initListener() {
        // After a failed or empty load the error text stays visible, and tapping it reissues the
        // tag request.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestTags();
            }
        });
        // The adapter reports whether any tag is selected, and the submit button switches between
        // its active red look and its inactive grey look to match.
        tagAdapter.setOnCheckedChangeListener(new NewUserGuideTagAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean hasChecked) {
                if (hasChecked) {
                    submitButton.setText("我选好啦!");
                    submitButton.setTextColor(getResources().getColor(R.color.white));
                    submitButton.setBackgroundResource(R.drawable.red_round_bg);
                } else {
                    submitButton.setText("请选择");
                    submitButton.setTextColor(getResources().getColor(R.color.main_color));
                    submitButton.setBackgroundResource(R.drawable.bg_f3f3f9_90);
                }
            }
        });
        // Logs the skip, sends the skip request without waiting for a reply, opens MainActivity,
        // and then finishAffinity closes this screen together with the onboarding screens below it
        // in the task.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipPreference();
                StatisticalUtils.eventCount("wxc_appstart_preference_tag_skip_click", onPageName());
                MainActivity.startActivity(NewUserGuideTagActivity.this, true);
                finishAffinity();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks with no selected tag are ignored, so the inactive button does nothing.
                if (tagAdapter.getTags().size() > 0) {
                    StatisticalUtils.eventCount("wxc_appstart_preference_tag_submit_click", onPageName());
                    requestWorks();
                }
            }
        });
    }

    public final void requestTags(){
        StatisticalUtils.eventCount("wxc_appstart_preference_tag_req", onPageName());
        ApiParams apiParams = new ApiParams().with(Constants.RequestAction.getReadPreferenceTags());
        ServiceProvider.postAsyn(this, tagResponse, apiParams, NewUserGuideSexBean.class, this);
    }

    public final void requestWorks() {
        StatisticalUtils.eventValueCount("wxc_appstart_preference_rec10039_req", getWKParams());
        // Starts the dot animation 100 ms later; it keeps reposting itself until WorksDataResponse
        // removes it.
        submitButton.postDelayed(dotsRunnable, 100);
        ApiParams params = new ApiParams().with(Constants.RequestAction.getReadPreferenceWorks());
        params.with("sex", sex);
        // The selection is taken from the adapter at click time and sent alongside the sex.
        params.with("tag_arr", tagAdapter.getTags());
        ServiceProvider.postAsyn(this, worksResponse, params, NewUserGuideWorksBean.class, this);
    }

    public Runnable dotsRunnable = new Runnable() {
        @Override
        public void run() {
            // Cycles the trailing dots, for example dotCount 0 gives one dot, 1 gives two, 2 gives
            // three, and 3 wraps back to one.
            switch (dotCount % 3) {
                case 0:
                    submitButton.setText("正在为你匹配专属漫画.");
                    break;
                case 1:
                    submitButton.setText("正在为你匹配专属漫画..");
                    break;
                case 2:
                    submitButton.setText("正在为你匹配专属漫画...");
                    break;
                default:
                    break;
            }
            dotCount++;
            // Reschedules itself every 100 ms, so the text changes until removeCallbacks cancels
            // it.
            submitButton.postDelayed(this, 100);
        }
    };

    @Override
    public String onPageName() {
        return "preference_page";
    }

    public final void skipPreference(){
        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.readPreferenceSkip());
        // Passes a null handler and a null bean class, so nothing here reacts to the skip reply.
        ServiceProvider.postAsyn(this, null, params, null, this);
    }

    public class DataResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData baseData) {
            // Returns early if the reply arrives before the views are bound.
            if (errorView == null) return;
            errorView.setVisibility(View.GONE);
            if (DataRequestTool.noError(NewUserGuideTagActivity.this, baseData, false)) {
                StatisticalUtils.eventCount("wxc_appstart_preference_tag_req_succ", onPageName());
                if (baseData.getData() instanceof NewUserGuideSexBean) {
                    // The reply holds one group per sex, and only the group matching sex is loaded
                    // into the grid. If several groups match, the last one wins; if none match,
                    // the grid is left as it was.
                    for (NewUserGuideSexBean.DataBean bean : ((NewUserGuideSexBean)baseData.getData()).getData()){
                        if (bean.getSex() == sex) {
                            tagAdapter.setNewData(bean.getList());
                        }
                    }

                }
            } else if (12002 == baseData.getCode()) {
                // Code 12002 is logged under the success event, yet the screen shows the
                // empty-state text with a reload prompt.
                StatisticalUtils.eventCount("wxc_appstart_preference_tag_req_succ", onPageName());
                errorView.setVisibility(View.VISIBLE);
                errorView.setText("这空空的>_<，请点击重新加载～");
            } else {
                StatisticalUtils.eventCount("wxc_appstart_preference_tag_req_error", onPageName());
                errorView.setVisibility(View.VISIBLE);
                errorView.setText("唉呀！加载失败，请点击重新加载～");
            }
        }
    }

    public class WorksDataResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData baseData) {
            if (submitButton == null) return;
            // Stops the animation first, otherwise a pending tick would overwrite the text set
            // below.
            submitButton.removeCallbacks(dotsRunnable);
            if (DataRequestTool.noError(NewUserGuideTagActivity.this, baseData, false)) {
                StatisticalUtils.eventValueCount("wxc_appstart_preference_rec10039_req_succ", getWKParams());
                // A successful reply whose data is not a works bean only restores the button
                // label, and the user stays on this screen.
                if (baseData.getData() instanceof NewUserGuideWorksBean) {
                    submitButton.setText("已匹配到你的专属漫画");
                    NewUserGuideWorksBean data = (NewUserGuideWorksBean) baseData.getData();
                    NewUserGuideRecommendActivity.startActivity(NewUserGuideTagActivity.this, data);
                } else {
                    submitButton.setText("我选好啦!");
                }
            } else {
                StatisticalUtils.eventValueCount("wxc_appstart_preference_rec10039_req_error", getWKParams());
                submitButton.setText("我选好啦!");
                // On a failed request the recommendation screen is still opened, given the server
                // message instead of the works data.
                NewUserGuideRecommendActivity.startActivity(NewUserGuideTagActivity.this, baseData.getMsg());
            }
        }
    }
}
