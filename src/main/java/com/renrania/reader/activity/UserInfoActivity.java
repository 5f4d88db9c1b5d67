/*
 * Shows a user's profile page: the user id comes from the launching intent, one asynchronous
 * request loads the profile, and the response fills the header views and hands the same bean to
 * the works and status tab fragments. Scrolling the app bar cross-fades two toolbars and hides the
 * header past a fixed distance. The follow button goes through focusResponse, whose success
 * callbacks reload the profile. A logged-out tap opens the login dialog with code 7001; the
 * returning LoginDialogEvent stores that code and reloads, and that reload sends the pending
 * follow. onCreate must run init, initView, initData and initListener in that order, because each
 * step uses fields the one before sets.
 */
package com.renrania.reader.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.renrania.reader.R;
import com.renrania.reader.bean.UserBean;
import com.renrania.reader.bean.childbean.UserInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.LoginDialogEvent;
import com.renrania.reader.fragment.OnFragmentInteractionListener;
import com.renrania.reader.fragment.UserStatusFragment;
import com.renrania.reader.fragment.UserWorksFragment;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.CommunityFocusResponse;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.ScreenUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.SlidingTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the profile header, the two-tab pager and the follow flow, and receives login results over
 * EventBus while started.
 */
public class UserInfoActivity extends BaseActivity implements OnFragmentInteractionListener {

    public RelativeLayout worksInfoBg;
    public ImageView toolbarBack;
    public ImageView toolbarBackAlt;
    public TextView toolbarTitle;
    public RelativeLayout toolbarContainer;
    public View headerImage;
    public TextView focusText; // 已关注
    public TextView fansText; // 粉丝
    public View userInfoTextView;
    public SimpleDraweeView avatarView;
    public ImageView vipIcon;
    public TextView manmanIdText;
    public TextView nameText;
    public ImageButton followButton;
    public TextView identityText;
    public TextView descText;
    public ImageView ivDescMore;
    public LinearLayout userInfoTextLayout;
    public CollapsingToolbarLayout toolbarLayout;
    public SlidingTabLayout tabLayout;
    public AppBarLayout appBarLayout;
    public ViewPager viewPager;
    public ImageView errorTitleBack;
    public RelativeLayout errorTitleLayout;
    public LinearLayout errorLayout;
    public RelativeLayout errorRootLayout;
    public RelativeLayout rootLayout;
    public RelativeLayout headerRoot;
    /**
     * Read once in initView; both the header image height and collapseOffset subtract it so layout
     * sizes ignore the transparent status bar.
     */
    public int statusBarHeight;
    /**
     * Scroll distance in pixels (280dp minus the status bar height) beyond which the header root
     * is made invisible.
     */
    public float collapseOffset;
    public RelativeLayout toolbarWhite;
    public View headerBgWhite;

    /**
     * When null or empty, getUserInfo sends no user_id parameter at all.
     */
    public String userId;
    /**
     * Index order must match tabTitles: 0 is the works fragment, 1 the status fragment; MyAdapter
     * reads this list directly.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public String[] tabTitles = new String[]{"作品", "动态"};
    public UserInfoBean userInfoBean; // 用户信息
    public UserWorksFragment worksFragment;
    public UserStatusFragment statusFragment;
    public CommunityFocusResponse focusResponse;

    /**
     * Set from LoginDialogEvent, read once by the next successful profile response, then reset to
     * 0.
     */
    public int loginRequestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isEventOpen = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        setStatusBarFullTransparent();
        setFitSystemWindow(false);
        // init must come first: focusResponse and userId are used by the requests that initData
        // starts.
        init();
        initView();
        initData();
        initListener();
    }

    /**
     * Serves the outer fragments list as it stands, so the page count follows its current size.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {

        public Context context;

        public MyAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    /**
     * @param context 上下文
     * @param userId  查询用户的Id，如果不传userId查询的就是当前登录的用户
     */
    public static void startUserActivity(Context context, final String userId) {

        // The extra key must match the one init reads back.
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    public String onPageName() {

        return "userhome"; // 用户主页
    }


    @Override
    public void init() {
        userId = getIntent().getStringExtra("userId");
        // focusListener is an instance field initializer, so it is already assigned when onCreate
        // reaches this line.
        focusResponse = new CommunityFocusResponse(this, focusListener);
    }


    @Override
    public void initData() {
        // The request starts before the fragments exist; its response calls setDate on both
        // fragment fields.
        getUserInfo();
        worksFragment = new UserWorksFragment();
        statusFragment = new UserStatusFragment();
        fragments.add(worksFragment);
        fragments.add(statusFragment);//将要分页显示的View装入数组中
        UserInfoActivity.MyAdapter adapter = new UserInfoActivity.MyAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager, tabTitles);
        // Index 1 is the status tab, so the page opens on "动态" rather than on works.
        tabLayout.setCurrentTab(1);
    }

    @Override
    public void initView() {
        worksInfoBg = (RelativeLayout) findViewById(R.id.works_info_slv_bg_rl);
        toolbarBack = (ImageView) findViewById(R.id.user_info_toolbar_back);
        toolbarBackAlt = (ImageView) findViewById(R.id.user_info_toolbar_back1);
        toolbarTitle = (TextView) findViewById(R.id.user_info_toolbar_title);
        toolbarContainer = (RelativeLayout) findViewById(R.id.user_info_toolbar_rl);
        headerImage = findViewById(R.id.user_info_header_image);
        focusText = (TextView) findViewById(R.id.tv_user_focus);
        fansText = (TextView) findViewById(R.id.tv_user_fans);
        userInfoTextView = findViewById(R.id.user_info_text_view);
        avatarView = (SimpleDraweeView) findViewById(R.id.sdv_user_avatar);
        vipIcon = (ImageView) findViewById(R.id.iv_user_vip);
        manmanIdText = (TextView) findViewById(R.id.tv_user_home_manman_id);
        nameText = (TextView) findViewById(R.id.tv_user_name);
        followButton = (ImageButton) findViewById(R.id.btn_user_follow);
        identityText = (TextView) findViewById(R.id.tv_user_home_identity);
        descText = (TextView) findViewById(R.id.tv_user_home_desc);
        ivDescMore = (ImageView) findViewById(R.id.iv_user_home_desc_more);
        userInfoTextLayout = (LinearLayout) findViewById(R.id.user_info_text_ll);
        toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.user_info_toolbar_layout);
        tabLayout = (SlidingTabLayout) findViewById(R.id.user_info_tab);
        appBarLayout = (AppBarLayout) findViewById(R.id.user_info_app_bar);
        viewPager = (ViewPager) findViewById(R.id.user_info_viewpager);
        errorTitleBack = (ImageView) findViewById(R.id.user_info_error_title_back);
        errorTitleLayout = (RelativeLayout) findViewById(R.id.user_info_error_title);
        errorLayout = (LinearLayout) findViewById(R.id.user_info_error);
        errorRootLayout = (RelativeLayout) findViewById(R.id.user_info_error_root);
        rootLayout = (RelativeLayout) findViewById(R.id.user_info_root);
        headerRoot = (RelativeLayout) findViewById(R.id.user_info_header_root);

        statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        // Header image height is 204dp minus the status bar; e.g. if 204dp is 612px and the bar is
        // 72px, the image is 540px tall.
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(204.0F) - statusBarHeight);
        headerImage.setLayoutParams(headerParams);

        collapseOffset = (float) DensityUtils.dp2px(280.0F) - statusBarHeight;
        toolbarWhite = (RelativeLayout) findViewById(R.id.user_info_toolbar_white);
        headerBgWhite = findViewById(R.id.user_info_header_bg_white);
    }


    @Override
    public void initListener() {

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fade factor is 0 at 140dp of scroll, 0.5 at 200dp and 1 at 260dp; below 140dp it
                // goes negative and past 260dp above 1, so the two toolbars and the white header
                // background only swap inside that 120dp band.
                float alpha = (float) (Math.abs(verticalOffset) - DensityUtils.dp2px(140.0F)) / DensityUtils.dp2px(120.0F);
                // The colored toolbar takes the complement, so as the white toolbar fades in it
                // fades out.
                toolbarContainer.setAlpha(1 - alpha);
                toolbarWhite.setAlpha(alpha);
                headerBgWhite.setAlpha(alpha);

                // Hidden with INVISIBLE rather than GONE, so the header keeps its space and the
                // collapsing layout's height does not change.
                if (Math.abs(verticalOffset) > collapseOffset) {
                    headerRoot.setVisibility(View.INVISIBLE);
                } else {
                    headerRoot.setVisibility(View.VISIBLE);
                }
            }
        });

        // Text and arrow share one handler so either tap expands or collapses the signature.
        descText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDescription();
            }
        });
        ivDescMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDescription();
            }
        });

        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        toolbarBackAlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    // Expands or collapses the signature text and rotates the arrow accordingly
    public final void toggleDescription() {
        // Does nothing while the arrow is not on screen.
        if (ivDescMore.isShown()) {
            int startRotation = 180;
            int endRotation = 360;
            // Three lines means collapsed: expand to 99 lines and turn the arrow 0→180; otherwise
            // collapse to 3 and turn 180→360, which ends at the same look as 0.
            if (descText.getMaxLines() == 3) {
                descText.setMaxLines(99);
                startRotation = 0;
                endRotation = 180;
            } else {
                descText.setMaxLines(3);
            }
            // Forces a relayout so the new line limit takes effect.
            descText.requestLayout();
            // 动画
            ObjectAnimator.ofFloat(ivDescMore, "rotation", startRotation, endRotation).setDuration(300L).start();
        }
    }

    /**
     * Handles every profile load, the first one and each reload after a follow change or login.
     */
    public IDataResponse userInfoResponse = new IDataResponse() {
        @Override
        public void onResponse(BaseData response) {
            // Skips the update when the views have not been bound.
            if (viewPager == null) {
                return;
            }
            // Only a response that passes this check updates anything; on failure the screen and
            // loginRequestCode stay as they were.
            if (DataRequestTool.noError(UserInfoActivity.this, response, false)) {
                UserBean responsedata = (UserBean) response.getData();
                userInfoBean = responsedata.getData();
                String manmanIdString = String.format(getString(R.string.user_home_manman_id), userInfoBean.getMmcode());
                manmanIdText.setText(manmanIdString);

                // The identity line is shown only when auth_info is non-empty.
                if (!TextUtils.isEmpty(userInfoBean.getAuth_info())) {
                    String identityString = String.format(getString(R.string.user_home_identity), userInfoBean.getAuth_info());
                    identityText.setText(identityString);
                    identityText.setVisibility(View.VISIBLE);
                } else {
                    identityText.setVisibility(View.GONE);
                }

                // 描述字段
                descText.getPaint();

                // An empty signature keeps whatever text the view already has, only in the lighter
                // color.
                if (!TextUtils.isEmpty(userInfoBean.getSignature())) {
                    descText.setText(userInfoBean.getSignature());
                    descText.setTextColor(getResources().getColor(R.color.important_text_color));
                } else {
                    descText.setTextColor(getResources().getColor(R.color.light_color));
                }

                String fansStr = String.format(getString(R.string.user_home_fans_count), userInfoBean.getFans());
                String focusStr = String.format(getString(R.string.user_home_follow_count), userInfoBean.getFocus());
                fansText.setText(fansStr);
                focusText.setText(focusStr);

                CommonUtils.setGroupBig(userInfoBean.getGroup(), vipIcon);
                // Both tabs get the same bean on every reload, so they see refreshed data after
                // each follow change.
                worksFragment.setDate(userInfoBean);
                statusFragment.setDate(userInfoBean);

                ImageLoaderUtils.displayImageDp(userInfoBean.getAvatar(), avatarView, 80, 80);
                nameText.setText(userInfoBean.getNickname());

                CommonUtils.setVipLevelIcon(userInfoBean.getMember_level(), userInfoBean.getMember_type(), nameText, UserInfoActivity.this);
                // Title reads as the nickname followed by "的主页".
                toolbarTitle.setText(new StringBuffer(userInfoBean.getNickname()).append("的主页"));

                // 判断是否为当前用户
                if (userInfoBean.getMmcode() == UserUtils.getMMcode()) {
                    // 是当前用户
                    followButton.setVisibility(View.GONE);
                } else {
                    // Selected state mirrors is_follow, so the button reflects the server value
                    // after every reload.
                    followButton.setVisibility(View.VISIBLE);
                    // 用户是否关注
                    if (userInfoBean.getIs_follow() == 1) {
                        followButton.setSelected(true);
                    } else {
                        followButton.setSelected(false);
                    }

                    // The listener reads the userInfoBean field at click time, so a tap uses the
                    // bean from the latest reload.
                    followButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UserUtils.getIsLogin(UserInfoActivity.this)) {
                                // Sends the id with the current is_follow value; the outcome comes
                                // back through focusListener's post or delete callbacks.
                                focusResponse.isFocus(userInfoBean.getId(), userInfoBean.getIs_follow());
                            } else {
                                // 7001 is the same code the block below checks after login.
                                Navigator.navigateToLoginDialogActivity(UserInfoActivity.this, 7001);
                            }
                        }
                    });
                }

                // 判断是否是操作了登录操作
                if (loginRequestCode == 7001 && userInfoBean.getIs_follow() != 1) {
                    // 关注操作
                    focusResponse.isFocus(userInfoBean.getId(), userInfoBean.getIs_follow());
                }
                // Reset after each successful response so a later reload cannot resend the follow.
                // Example: logged-out tap → dialog with 7001 → event sets 7001 → reload with
                // is_follow 0 sends the follow → postSuccess reloads → code is now 0, nothing is
                // resent.
                loginRequestCode = 0;
            }
        }
    };

    /**
     * Both failures pick a toast by connectivity; both successes reload the profile to refresh
     * counts and the button state.
     */
    public CommunityFocusResponse.onResuleListener focusListener = new CommunityFocusResponse.onResuleListener() {
        @Override
        public void deleteFail() {
            // 取关失败
            if (isNetworkConnected()) {
                // Still connected means a server or slow-network problem, so the toast suggests
                // retrying later; otherwise it reports the connection as lost.
                showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void postFail() {
            // 关注失败
            if (isNetworkConnected()) {
                showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void deleteSuccess() { // 取消关注成功
            // The reload updates the fan count and button state from the server.
            getUserInfo();
        }

        @Override
        public void postSuccess() { // 关注成功
            getUserInfo();
        }
    };


    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        // The action is always set; user_id is added only when one was passed in.
        final ApiParams mApiParams = new ApiParams();
        mApiParams.with(Constants.RequestAction.getUserInfo());
        if (!TextUtils.isEmpty(userId)) {
            mApiParams.with("user_id", userId);
        }
        // Asynchronous; the result arrives in userInfoResponse.
        ServiceProvider.postAsyn(this, userInfoResponse, mApiParams, UserBean.class, false);
    }


    /**
     * The login dialog reports its code here; the reload then sends the follow for code 7001.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginDialogEvent event) {
        // Any code other than 7001 only causes a plain reload.
        loginRequestCode = event.getStemFrom();
        getUserInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so login events posted while the screen is
        // stopped are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the registration in onStart, so each start and stop stays balanced.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
