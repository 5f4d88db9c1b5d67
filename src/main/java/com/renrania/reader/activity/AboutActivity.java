/*
 * Shows the about screen. It has a toolbar that closes the page, the installed package's version
 * name, contribution and cooperation emails from CommonUtils, and a row that opens the
 * filing-record page in H5Activity. onCreate sets the event flags, inflates the layout, then runs
 * initView before initData, because showVersion writes into the view that initView looks up.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrania.reader.R;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.views.SecondaryPageTitleView;

public class AboutActivity extends BaseActivity {
    public TextView versionView;
    public TextView cooperationEmailView;


    /**
     * 跳转至 关于页面
     * @param activity
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flags are set before super.onCreate, so they are already in place if the base
        // onCreate reads them.
        isEventOpen = true;
        isEventShow = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
        initData();
    }

        @Override
    public void init() {

    }

    @Override
    public String onPageName() {
        return "aboutus";
    }

    @Override
    public void initView() {
        versionView = (TextView) findViewById(R.id.tv_version);
        initToolbar();
        TextView contributionEmailView =(TextView)findViewById(R.id.about_contribution_email);
        cooperationEmailView =(TextView)findViewById(R.id.about_cooperation_email);
        contributionEmailView.setText(CommonUtils.getContributionEmail());
        cooperationEmailView.setText(CommonUtils.getCooperationEmail());
        findViewById(R.id.ll_manman_address_1).setOnClickListener(this::openBeianLink);

    }

    @Override
    public void initData() {
        showVersion(versionView);
    }

    @Override
    public void initListener() {

    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Reads the installed package's versionName; for example, 5.2.53 shows after the label as
     * V5.2.53. A failed lookup, or a null view if initView has not run, is caught and only
     * printed, which leaves the text unchanged.
     */
    public final void showVersion(TextView versionView) {
        try {
            PackageManager pm = this.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(this.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            String versionName = pinfo.versionName;
            versionView.setText("漫漫 V" + versionName);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void initToolbar() {
        SecondaryPageTitleView toolbar = (SecondaryPageTitleView) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string._about);
        // The cast chooses the toolbar's own listener type for the method reference;
        // onBackClicked, reached through it, only finishes the activity.
        toolbar.setOnClickListener((SecondaryPageTitleView.SOnClickListener) this::onBackClicked);
    }

    // 跳转h5 备案编号
    private void openBeianLink(View v) {
        // Uses the context field inherited from the base activity and opens the registration page
        // in the in-app web screen.
        H5Activity.startH5Activity(context, "https://beian.miit.gov.cn");
    }




}
