/*
 * Runs the gender step of the new-user guide. Tapping the girl or boy image stores the choice
 * through CommonUtils.setMainSex and opens NewUserGuideTagActivity with the same code. This page
 * stays open underneath, so returning to it shows the choice again. Skip posts a skip request,
 * opens the main screen and closes this page. The back button is hidden because this is the first
 * step.
 */
package com.renrania.reader.activity.newuserguide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.StatisticalUtils;

/**
 * 新手引导性别
 */
public class NewUserGuideSexActivity extends BaseActivity {

    public TextView skipView;
    public ImageView backView;
    public ImageView girlView;
    public ImageView boyView;
    /**
     * Gender codes passed both to CommonUtils.setMainSex and to the tag step: 1 for the boy
     * choice, 2 for the girl choice.
     */
    public final static int MALE_SEX = 1;
    public final static int FEMALE_SEX = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_guide_sex);
        init();
        initView();
        initListener();
        initData();
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, NewUserGuideSexActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        backView = findViewById(R.id.new_user_guide_back);
        skipView = findViewById(R.id.new_user_guide_skip);
        girlView = findViewById(R.id.new_user_guide_girl);
        boyView = findViewById(R.id.new_user_guide_boy);
        // Hidden because there is no earlier guide step to go back to.
        backView.setVisibility(View.GONE);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skip request has no callback, so navigation proceeds whether or not the
                // request succeeds.
                skipPreference();
                StatisticalUtils.eventCount("wxc_appstart_preference_sex_skip_click",onPageName());
                MainActivity.startActivity(NewUserGuideSexActivity.this, true);
                // Only this activity is finished here, unlike the recommend step, which uses
                // finishAffinity.
                finish();
            }
        });
        girlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticalUtils.eventCount("wxc_appstart_preference_sex_female_click",onPageName());
                CommonUtils.setMainSex(FEMALE_SEX);
                // This activity is not finished, so pressing back on the tag step returns here.
                NewUserGuideTagActivity.startActivity(NewUserGuideSexActivity.this, FEMALE_SEX);
            }
        });
        boyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticalUtils.eventCount("wxc_appstart_preference_sex_male_click",onPageName());
                CommonUtils.setMainSex(MALE_SEX);
                NewUserGuideTagActivity.startActivity(NewUserGuideSexActivity.this, MALE_SEX);
            }
        });
    }

    @Override
    public String onPageName() {
        return "preference_page";
    }

    public final void skipPreference() {
        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.readPreferenceSkip());
        ServiceProvider.postAsyn(this, null, params, null, this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, so a return from the tag step counts as another show.
        StatisticalUtils.eventCount("wxc_appstart_preference_sex_show",onPageName());
    }

}
