/*
 * Shows a user's profile page. It has a pull-to-refresh scroll view, a header image, profile
 * fields, a follow button, and a two-tab pager of works and status fragments. onCreate runs init,
 * initView, initData and initListener in that order, so views are found before data setup and
 * listeners use them. getUserInfo sends an asynchronous request, and userInfoResponse fills every
 * profile view and passes the bean to both fragments. The request is sent again after a pull, a
 * follow or unfollow result, a follow event or a login event; canRefresh and loginFrom are the
 * state shared across these paths.
 */
package com.renrania.reader.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.core.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.UserBean;
import com.renrania.reader.bean.childbean.UserInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.CommunityFollowEvent;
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
import com.renrania.reader.utils.StatisticalTools;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.CustomViewPager;
import com.renrania.reader.views.SlidingTabLayout;
import com.renrania.reader.views.pullzoom.PullScrollView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for the back icon, the description and the follow button. It is
 * also the PullScrollView turn listener that triggers a reload.
 */
public class UserHomeActivity extends BaseActivity implements View.OnClickListener,
        OnFragmentInteractionListener, PullScrollView.OnTurnListener {

    private SimpleDraweeView headerImage;
    private View headerBgView;
    private TextView identityText, descText;
    private ImageView descMoreIcon;
    private SimpleDraweeView avatarImage;
    private ImageView vipIcon;
    private TextView manmanIdText, nameText;
    private ImageButton followButton;
    private SlidingTabLayout tabLayout;
    private CustomViewPager viewPager;
    private PullScrollView scrollView;
    private ImageView backIcon;
    private TextView titleText, fansCountText, followCountText;
    private RelativeLayout headerRoot;
    private ProgressBar progressBar;

    /**
     * Stays null until the first successful user-info response; the follow-event handler checks
     * for this.
     */
    private UserInfoBean userInfo;
    /**
     * The list index matches the tab position, 0 for works and 1 for status, and the adapter reads
     * pages straight from this list.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Its length also sets the pager's offscreen page limit, so the title count and the page count
     * must stay equal.
     */
    private String[] tabTitles = new String[]{"作品", "动态"};
    private String userId;

    private UserWorksFragment worksFragment;
    private UserStatusFragment statusFragment;

    /**
     * scrollThreshold is the header's bottom edge measured below the status bar; scrollOffset is
     * the running negative sum of vertical scroll deltas.
     */
    private int scrollThreshold, scrollOffset;

    private CommunityFocusResponse focusResponse;
    /**
     * Holds the source code of the last login-dialog event and is reset to 0 after each successful
     * response.
     */
    private int loginFrom;

    /**
     * The userId extra is read back by init; a missing id makes getUserInfo send the request
     * without user_id.
     */
    public static void startUserActivity(Context context, String userId) {
        Intent intent = new Intent(context, UserHomeActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home);
        ButterKnife.bind(this);
        // Registration here is paired with unregister in onDestroy, so events stop reaching the
        // activity once it is destroyed.
        EventBus.getDefault().register(this);
        init();
        initView();
        initData();
        initListener();
        StatisticalTools.eventCount(this, "61001");
    }

    @Override
    public void init() {
        userId = this.getIntent().getStringExtra("userId");
        // focusListener is a field initializer, so it already exists when this runs inside
        // onCreate.
        focusResponse = new CommunityFocusResponse(this, focusListener);
    }

    @Override
    public void initData() {
        // The request starts before the fragments are built, and the response handler calls
        // setDate on both fragments.
        getUserInfo();
        worksFragment = new UserWorksFragment(viewPager, 0);
        statusFragment = new UserStatusFragment(viewPager, 1);
        fragments.add(worksFragment);
        fragments.add(statusFragment);
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), this));
        tabLayout.setViewPager(viewPager, tabTitles);
        // Opens on the status tab, which matches the resetHeight(1) call in initListener.
        tabLayout.setCurrentTab(1);
        scrollView.setHeader(headerImage);
    }

    @Override
    public void initView() {
        headerImage = (SimpleDraweeView) findViewById(R.id.sdv_header_image);
        headerBgView = findViewById(R.id.v_image_bg);
        identityText = (TextView) findViewById(R.id.tv_user_home_identity);
        descText = (TextView) findViewById(R.id.tv_user_home_desc);
        descMoreIcon = (ImageView) findViewById(R.id.iv_user_home_desc_more);
        avatarImage = (SimpleDraweeView) findViewById(R.id.sdv_user_avatar);
        vipIcon = (ImageView) findViewById(R.id.iv_user_vip);
        manmanIdText = (TextView) findViewById(R.id.tv_user_home_manman_id);
        nameText = (TextView) findViewById(R.id.tv_user_name);
        followButton = (ImageButton) findViewById(R.id.btn_user_follow);
        tabLayout = (SlidingTabLayout) findViewById(R.id.stl_user_home);
        viewPager = (CustomViewPager) findViewById(R.id.vp_user_home);
        scrollView = (PullScrollView) findViewById(R.id.scroll_view);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_header_title);
        fansCountText = (TextView) findViewById(R.id.tv_user_fans);
        followCountText = (TextView) findViewById(R.id.tv_user_focus);
        headerRoot = (RelativeLayout) findViewById(R.id.rl_header_root);
        progressBar = (ProgressBar) findViewById(R.id.user_home_progressbar);
    }

    @Override
    public void initListener() {
        backIcon.setOnClickListener(this);
        followButton.setOnClickListener(this);
        descMoreIcon.setOnClickListener(this);
        descText.setOnClickListener(this);
        scrollView.setOnTurnListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resizes the pager to the selected page, so the scroll view's length follows that
                // page's content.
                viewPager.resetHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // With two tabs the limit is 2, so neither fragment is torn down when the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        viewPager.resetHeight(1);

        headerImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                headerImage.getLocationOnScreen(location);
                // Measured once on the first layout that yields a non-zero value. For example, a
                // header top at 72px, a 24px status bar and a 600px height give a threshold of
                // 648.
                if (scrollThreshold == 0) {
                    scrollThreshold = location[1] - ScreenUtils.getStatusBarHeight(UserHomeActivity.this) +
                            headerImage.getHeight();
                }
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int x, int y, int ox, int oy) {
                // Scrolling from oy=0 to y=100 changes the offset by -100. Once the offset passes
                // -648 in the example above, the opaque title bar is shown.
                scrollOffset = scrollOffset - (y - oy);
                if (scrollOffset < -scrollThreshold) {
                    titleText.setVisibility(View.VISIBLE);
                    backIcon.setImageResource(R.drawable.ic_home_navbar_return);
                    headerRoot.setBackgroundResource(R.color.secondary_page_title);
                } else {
                    titleText.setVisibility(View.GONE);
                    backIcon.setImageResource(R.drawable.ic_nav_back);
                    headerRoot.setBackgroundResource(R.color.transparent);
                }
                // y equals the maximum scroll range only at the bottom. Reaching it asks the
                // status fragment for more items, but only while the status tab is selected.
                if (y == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() &&
                        tabLayout.getCurrentTab() == 1 && statusFragment != null) {
                    statusFragment.lordMore();
                }
            }
        });

        scrollView.setOnPullListener(new PullScrollView.OnPullListener() {
            @Override
            public void onPull(float scrollY) {
                // The indicator appears after 150 units of pull, and only when no refresh started
                // by onTurn is still waiting for its response.
                if (scrollY > 150 && canRefresh) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_user_home_desc_more:
                toggleDesc();
                break;
            case R.id.tv_user_home_desc:
                toggleDesc();
                break;
            // The follow click is handled by the listener installed in userInfoResponse, which
            // replaces the activity as this button's listener.
            case R.id.btn_user_follow:

                break;
        }
    }

    private void toggleDesc() {
        // The icon is visible only when the signature was estimated at more than three lines, so
        // short descriptions never toggle.
        if (descMoreIcon.isShown()) {
            int from, to;
            // When collapsed, the text expands to 99 lines and the arrow turns from 0 to 180. When
            // expanded, it collapses to 3 lines and turns from 180 to 360, which looks the same as
            // 0, so the next expand starts without a jump.
            if (descText.getMaxLines() == 3) {
                descText.setMaxLines(99);
                from = 0;
                to = 180;
            } else {
                descText.setMaxLines(3);
                from = 180;
                to = 360;
            }

            descText.requestLayout();
            ObjectAnimator.ofFloat(descMoreIcon, "rotation", from, to).setDuration(300).start();
        }
    }

    public class MyAdapter extends FragmentStatePagerAdapter {

        private Context context;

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
            // Returns the prebuilt instances from the outer list, so both tabs keep the same
            // fragment objects that setDate updates.
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }


    /*
    * 获取用户资料
    * */
    public void getUserInfo() {
        // The action comes from Constants. Without a user id, the request carries only the action.
        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.getUserInfo());
        //用户id
        if (!TextUtils.isEmpty(userId)) {
            params.with("user_id", userId);
        }

        // The reply is parsed as a UserBean and delivered to userInfoResponse.
        ServiceProvider.postAsyn(this, userInfoResponse, params, UserBean.class, false);

    }

    private IDataResponse userInfoResponse = new IDataResponse() {
        @Override
        public void onResponse(BaseData response) {
            // Reset first, so a pull refresh is allowed again even if the handler returns early
            // below.
            canRefresh = true;
            if (progressBar == null) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            // Views are updated only when the response has no error; a failed reply leaves the
            // previously shown data in place.
            if (DataRequestTool.noError(UserHomeActivity.this, response, false)) {
                userInfo = ((UserBean) (response.getData())).getData();
                String s = String.format(getString(R.string.user_home_manman_id), userInfo.getMmcode());
                manmanIdText.setText(s);
                if (!TextUtils.isEmpty(userInfo.getAuth_info())) {
                    s = String.format(getString(R.string.user_home_identity), userInfo.getAuth_info());
                    identityText.setText(s);
                    identityText.setVisibility(View.VISIBLE);
                } else {
                    identityText.setVisibility(View.GONE);
                }

                // Estimates the line count as the text width divided by the screen width minus
                // 24dp. On a 1080px screen at 3x density the usable width is 1008px: a 2000px
                // signature gives about 1.98 lines and no icon, while 3500px gives about 3.47
                // lines, a 3-line cap and a visible icon.
                int width = (int) descText.getPaint().measureText(userInfo.getSignature());
                float descCount = (float) width / (ScreenUtils.getScreenWidth(UserHomeActivity.this)
                        - DensityUtils.dp2px(24));
                if (descCount > 3) {
                    descText.setMaxLines(3);
                    descMoreIcon.setVisibility(View.VISIBLE);
                } else {
                    descMoreIcon.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(userInfo.getSignature())){
                    descText.setText(userInfo.getSignature());
                    descText.setTextColor(getResources().getColor(R.color.important_text_color));
                }else{
                    descText.setTextColor(getResources().getColor(R.color.light_color));
                }

                s = String.format(getString(R.string.user_home_fans_count), userInfo.getFans());
                String s1 = String.format(getString(R.string.user_home_follow_count), userInfo.getFocus());
                fansCountText.setText(s);
                followCountText.setText(s1);

                CommonUtils.setGroupBig(userInfo.getGroup(),vipIcon);

                worksFragment.setDate(userInfo);
                statusFragment.setDate(userInfo);
                // An empty works list sets page 0's height adjustment from the header bar height
                // plus the status bar; the next block does the same for page 1 when there are no
                // posts.
                if (userInfo.getWorks() == null || userInfo.getWorks().size() == 0) {
                    viewPager.setAdjustHeight(
                            headerRoot.getHeight() + ScreenUtils.getStatusBarHeight(UserHomeActivity.this), 0);
                }

                if (userInfo.getPosts() == null || userInfo.getPosts().size() == 0) {
                    viewPager.setAdjustHeight(
                            headerRoot.getHeight() + ScreenUtils.getStatusBarHeight(UserHomeActivity.this), 1);
                }

                ImageLoaderUtils.displayImageDp(userInfo.getAvatar(), avatarImage, 80, 80);
                nameText.setText(userInfo.getNickname());
                CommonUtils.setVipLevelIcon(userInfo.getMember_level(), userInfo.getMember_type(), nameText,UserHomeActivity.this);
                titleText.setText(new StringBuffer(userInfo.getNickname()).append("的主页"));

                // The follow button is hidden when the profile's mmcode matches the logged-in
                // user's mmcode, meaning the user is viewing their own page.
                if (userInfo.getMmcode() == (UserUtils.getMMcode())) {
                    followButton.setVisibility(View.GONE);
                } else {
                    followButton.setVisibility(View.VISIBLE);
                    if (userInfo.getIs_follow() == 1) {
                        followButton.setSelected(true);
                    } else {
                        followButton.setSelected(false);
                    }
                    // Installed again on each successful response, so the closure always uses the
                    // latest userInfo. Logged-in users send a follow toggle with the current
                    // state; others get the login dialog with code 7001, the value loginFrom is
                    // compared against below.
                    followButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (UserUtils.getIsLogin(UserHomeActivity.this)) {
                                focusResponse.isFocus(userInfo.getId(), userInfo.getIs_follow());
                            } else {
                                Navigator.navigateToLoginDialogActivity(UserHomeActivity.this, 7001);
                            }
                        }
                    });
                }
                // After a login started from this page's follow button, the follow is sent once
                // the reload shows the user is not yet followed. The first reload after the login
                // uses up loginFrom.
                if (loginFrom == 7001 &&
                        userInfo.getIs_follow() != 1) {
                    focusResponse.isFocus(userInfo.getId(), userInfo.getIs_follow());
                }
                loginFrom = 0;
            }
        }
    };

    /**
     * Starts true, is set false by onTurn, and is set true again when any user-info response
     * arrives.
     */
    private boolean canRefresh = true;

    @Override
    public void onTurn() {
        // Only one pull refresh is started until a response comes back; the worker thread only
        // calls getUserInfo, which itself posts asynchronously.
        if (canRefresh) {
            canRefresh = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getUserInfo();
                }
            }).start();
        }
    }

    /*
    * 关注请求返回
    * */
    private CommunityFocusResponse.onResuleListener focusListener = new CommunityFocusResponse.onResuleListener() {
        @Override
        public void postSuccess() {
            // Reloads the profile so the follow state, the button selection and the fan count
            // reflect the change.
            getUserInfo();

        }

        @Override
        public void deleteSuccess() {
            getUserInfo();
        }

        @Override
        public void postFail() {
            // Both failure callbacks pick their message the same way: one toast while the network
            // is connected, another when it is not.
            if (isNetworkConnected()) {
                showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void deleteFail() {
            if (isNetworkConnected()) {
                showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                showToast("网络断开了欸 >_<");
            }
        }
    };


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommunityFollowEvent event) {
        if (userInfo != null) {
            // Updates the cached follow flag at once; the reload that follows replaces it with the
            // server's value.
            userInfo.setIs_follow(event.getIs_follow());
        }
        getUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginDialogEvent event) {
        // Records the event's source code so the next successful response can resend a follow that
        // was waiting on login.
        getUserInfo();
        loginFrom = event.getStemFrom();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String onPageName() {
        // Returns a fixed page label for this screen.
        return "用户中心页面";
    }
}
