/*
 * Lists permission explanations taken from an AuthorityListBean passed in the "authority" intent
 * extra, with one inflated row per entry for at most two entries. The rows are rebuilt in
 * onResume, so coming back from the system app settings page refreshes each row's status label.
 * Each row links to an H5 page and to the app settings screen. A separate row opens feedback.
 */
package com.renrania.reader.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrania.reader.R;
import com.renrania.reader.bean.AuthorityListBean;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.utils.PermissionUtil;
import com.renrania.reader.views.SecondaryPageTitleView;

import java.util.List;

public class PremissionsActivity extends BaseActivity {
    private SecondaryPageTitleView toolbar;
    private LinearLayout cancelAccountLayout;
    private LinearLayout permissionLayout;
    private AuthorityListBean authorityBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premissions);
        initToolbar();
        // init reads the intent extra here. Building the rows is left to onResume, which runs
        // after onCreate, so permissionLayout is already bound when the rows are created.
        init();
        initView();
        initListener();
    }

    private void initToolbar() {
        toolbar = (SecondaryPageTitleView) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string._premissions);
        toolbar.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * One listener is shared by every row's settings button, since all of them open the same app
     * details page.
     */
    private View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //打开系统设置页面
            openAppSettings(PremissionsActivity.this);
        }
    };

    private void openAppSettings(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets the intent be started from any Context, not only an Activity. The
        // "package" URI carrying this app's package name targets its own details page in system
        // settings.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    @Override
    public void init() {
        authorityBean = (AuthorityListBean) getIntent().getSerializableExtra("authority");
    }

    @Override
    public void initData() {
        // Clearing the layout first stops rows from piling up, since this runs on every resume.
        permissionLayout.removeAllViews();
        // authorityBean must have been set from the extra in init, and its list is read again on
        // each resume.
        List<AuthorityListBean.DataBean.AuthoritBean> list = authorityBean.getData().getList();
        // Caps the rows at two: a list of five gives two rows, and an empty list gives none.
        int count = Math.min(list.size(), 2);
        for (int i = 0; i < count; i++) {
            final AuthorityListBean.DataBean.AuthoritBean authority = list.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.item_premission_view, null, false);
            TextView permissionTitle = (TextView) view.findViewById(R.id.permission_title);
            TextView permissionTextTv = (TextView) view.findViewById(R.id.permissions_goto_text);
            TextView permissionGoToTv = (TextView) view.findViewById(R.id.permissions_goto_setting);
            permissionTitle.setText(authority.getTitle());
            permissionTextTv.setText(Html.fromHtml(getString(R.string.premissions_text1, authority.getDesc())));
            permissionGoToTv.setOnClickListener(settingsClickListener);
            permissionTextTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //打开相应的H5
                    H5Activity.startH5Activity(PremissionsActivity.this, authority.getUrl());
                }
            });
            // Entry id 1 is paired with READ_PHONE_STATE and id 2 with WRITE_EXTERNAL_STORAGE; any
            // other id keeps the button text from the layout.
            if (authority.getId() == 1 && PermissionUtil.isPermissionGranted(this, Manifest.permission.READ_PHONE_STATE)) {
                permissionGoToTv.setText("已开启");
            } else if (authority.getId() == 1) {
                permissionGoToTv.setText("去设置");
            }
            if (authority.getId() == 2 && PermissionUtil.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionGoToTv.setText("已开启");
            } else if (authority.getId() == 2) {
                permissionGoToTv.setText("去设置");
            }
            permissionLayout.addView(view);
        }
    }

    @Override
    public void initView() {
        cancelAccountLayout = (LinearLayout) findViewById(R.id.ll_cancel_account);
        permissionLayout = (LinearLayout) findViewById(R.id.permission_ll);
    }

    @Override
    public void initListener() {
        cancelAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.navigateToFeedback(PremissionsActivity.this);
            }
        });
    }

    @Override
    public String onPageName() {
        return null;
    }
}
