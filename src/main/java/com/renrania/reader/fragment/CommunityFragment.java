/*
 * Shows the community screen: a four-tab pager of feed fragments under a title bar, plus a
 * floating menu whose posting buttons depend on the user's permission list. Permissions are first
 * read from a cached JSON string under "user_info"/"c_permission". When the user is logged in they
 * are then refreshed from the server, and DataResponse rebuilds the menu and rewrites the cache.
 * Opening the menu can show a rules dialog and permission notices; the cached bean's show part is
 * cleared once it has been handled. Tab selection, resume and unhide all feed trackPage, which
 * sends a show event every time and an open event once per tab per fragment instance.
 */
package com.renrania.reader.fragment;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.activity.CommunityLikeListActivity;
import com.renrania.reader.bean.CommunityPermissionBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.datarequest.tool.ACache;
import com.renrania.reader.event.LoginDialogEvent;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.NoDoubleClickListener;
import com.renrania.reader.utils.PermissionUtil;
import com.renrania.reader.utils.ScreenUtils;
import com.renrania.reader.utils.SlideInAnimationHandler;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StatusBarUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.CommunityPermissionDialog;
import com.renrania.reader.views.CommunityRuleDialog;
import com.renrania.reader.views.SlidingTabLayout;
import com.renrania.reader.views.circlemenu.FloatingActionButton;
import com.renrania.reader.views.circlemenu.FloatingActionMenu;
import com.renrania.reader.views.circlemenu.SubActionButton;
import com.renrania.reader.views.dialog.BindPhoneDialog;
import com.zennora.lib_common.utils.SPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fills BaseFragment's init, initView, initListener and initData hooks and calls them itself from
 * onCreateView. It writes the inherited pageName, openEventId, showEventId and aCache fields.
 */
public class CommunityFragment extends BaseFragment {
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    public static final String TAG = "CommunityFragment";
    public String param1;
    public String param2;
    /**
     * Titles in pager order: position 0 follow, 1 hot, 2 new, 3 illustration. This order matches
     * getItem and trackPage, and the array length also sets the adapter's getCount.
     */
    public String[] tabTitles = {"关注", "热门", "最新", "插画"};
    public OnFragmentInteractionListener listener;
    public View rootView;
    public RelativeLayout titleLayout;
    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;
    public ImageView followButton;
    public MyAdapter pagerAdapter;
    public FloatingActionMenu actionMenu;
    /**
     * Static, so one floating button is shared by all instances of this fragment.
     * setupFloatingMenu replaces it, and onDestroy clears it only while it still belongs to this
     * fragment's activity.
     */
    public static FloatingActionButton floatingButton;
    /**
     * Photo type (2 or 3) remembered by choosePhoto, so onRequestPermissionsResult can replay the
     * same choice once storage permission is granted.
     */
    public int pendingPhotoType;
    public ImageView menuIcon;
    /**
     * Created in init and passed as the callback for loadAuthority.
     */
    public DataResponse permissionResponse;
    /**
     * Callback for readAuthority; it only runs the error check.
     */
    public ReadCommunityDataResponse readResponse = new ReadCommunityDataResponse();
    public CommunityRuleDialog ruleDialog;
    /**
     * Per-tab flags that let trackPage send each tab's open event at most once for this instance.
     * Show events are sent on every call regardless.
     */
    public boolean firstFollowOpen = true;
    public boolean firstHotOpen = true;
    public boolean firstNewOpen = true;
    public boolean firstIllustrationOpen = true;
    public ImageView carButton;
    public LinearLayout titleBar;

    public CommunityFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CommunityFragment.
     */
    public static CommunityFragment newInstance(String param1, String param2) {
        // The arguments survive recreation by the framework, and onCreate reads them back into
        // param1 and param2.
        CommunityFragment fragment = new CommunityFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Closes the menu with animation and calls MainActivity.midleblackHint, the same call made
     * when the menu closes. Does nothing until setupFloatingMenu has built a menu.
     */
    public void communityClose() {
        if (actionMenu != null && actionMenu != null) {
            actionMenu.close(true);
            MainActivity.midleblackHint();
        }
    }

    /**
     * Hides the floating button and closes the menu. It is called when the fragment is hidden,
     * when no permission JSON is cached, and when the server returns an empty authority list.
     */
    public void communityHint() {
        if (floatingButton != null && actionMenu != null) {
            floatingButton.setVisibility(View.GONE);
            actionMenu.close(true);
            MainActivity.midleblackHint();
        }
    }

    /**
     * Only changes visibility; the menu's sub buttons stay as they were built.
     */
    public void communityShow() {
        if (floatingButton != null) {
            floatingButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void init() {
        aCache = ACache.get(getActivity());
        // Must exist before initData runs, because initData may call loadAuthority, which passes
        // this object as its callback.
        permissionResponse = new DataResponse();
    }

    @Override
    public void initData() {
        // Cached permission JSON, written by DataResponse and by the menu-open handler. An empty
        // string means nothing has been cached yet.
        String string = (String) SPUtils.get("user_info", "c_permission", "");
        if (!TextUtils.isEmpty(string)) {
            // Builds the menu from the cache right away, so buttons appear before the server
            // answers. A missing or empty authority list leaves any existing menu untouched.
            CommunityPermissionBean permissionBean = new Gson().fromJson(string, CommunityPermissionBean.class);
            List<Integer> authority = permissionBean.getData().getAuthority();
            if (authority != null && authority.size() > 0) {
                setupFloatingMenu(authority);
            }
        } else {
            communityHint();
        }
        // Logged-in users also refresh from the server. Because onHiddenChanged calls initData
        // again, every unhide repeats both the cached rebuild and the request.
        if (UserUtils.getIsLogin(getActivity())) {
            loadAuthority();
        }
    }

    @Override
    public void initListener() {


        // 5001 is the tag echoed back in LoginDialogEvent. onMessageEvent opens the like list when
        // it sees that tag, so logging in through the dialog continues on to the same screen.
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserUtils.getIsLogin(getActivity())) {
                    Navigator.navigateToLoginDialogActivity((BaseActivity) getActivity(), 5001);
                } else {
                    CommunityLikeListActivity.startActivity(getActivity());
                }
            }
        });
        carButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void initView() {

        // Uses the child fragment manager, so the tab fragments belong to this fragment rather
        // than to the activity.
        pagerAdapter = new MyAdapter(getChildFragmentManager(), getActivity());
        followButton = (ImageView) rootView.findViewById(R.id.community_title_follow);
        carButton = (ImageView) rootView.findViewById(R.id.community_title_car);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.community_title_rl);
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.community_tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.community_vp);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager, tabTitles);
        // Starts on the hot tab, position 1. onResume later tracks whichever tab is current.
        tabLayout.setCurrentTab(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Each selection first sends a tab click event, then trackPage sends the show
                // event and, the first time, the open event. For position 3 the pageName set here
                // ("shequ_Illustration") is overwritten by trackPage with "shequ_illustration".
                if (position == 0) {
                    pageName = "shequ_follow";
                    StatisticalUtils.eventCount("wxc_tab401_click", pageName);
                } else if (position == 1) {
                    pageName = "shequ_hot";
                    StatisticalUtils.eventCount("wxc_tab402_click", pageName);
                } else if (position == 2) {
                    pageName = "shequ_new";
                    StatisticalUtils.eventCount("wxc_tab403_click", pageName);
                } else if (position == 3) {
                    pageName = "shequ_Illustration";
                    StatisticalUtils.eventCount("wxc_tab404_click", pageName);
                }
                trackPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // When the status bar is shown, the title spacer is given the status bar's height so the
        // title content sits below it. This cast requires the spacer's parent to be a
        // RelativeLayout.
        if (StatusBarUtils.isShowStatusBar(getActivity())) {
            titleBar = (LinearLayout) rootView.findViewById(R.id.ll_community_title);
            ((RelativeLayout.LayoutParams) titleBar.getLayoutParams()).height = ScreenUtils.getStatusHeight(getActivity());
        }


    }
    //添加floating menu
    public final void setupFloatingMenu(List<Integer> permissions) {
        // Removes the previously built button from the activity content view, so repeated calls
        // replace the button instead of stacking new ones.
        if (actionMenu != null && floatingButton != null) {
            actionMenu.getActivityContentView().removeView(floatingButton);
        }
        //打开菜单的按钮
        menuIcon = new ImageView(getActivity());
        menuIcon.setBackgroundResource(R.color.transparent);
        menuIcon.setImageDrawable(getResources().getDrawable(R.drawable.community_open_menu));
        // 44 dp square, placed 20 dp from the right and 69 dp from the bottom. The same params are
        // reused for the floating button.
        FrameLayout.LayoutParams starLp = new FrameLayout.LayoutParams(DensityUtils.dp2px(44), DensityUtils.dp2px(44));
        starLp.setMargins(0, 0, DensityUtils.dp2px(20), DensityUtils.dp2px(69));
        menuIcon.setLayoutParams(starLp);
        floatingButton = new FloatingActionButton.Builder(getActivity())
                .setBackgroundDrawable(R.drawable.community_open_menu)
                .setLayoutParams(starLp)
                .setPosition(4)
                .build();
        //内部的子按钮
        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(getActivity());
        // Each sub button is 78 dp square. One builder makes all three, with its content view
        // swapped before each build.
        FrameLayout.LayoutParams btnLp = new FrameLayout.LayoutParams(DensityUtils.dp2px(78), DensityUtils.dp2px(78));
        //设置LayoutParams
        itemBuilder.setLayoutParams(btnLp);
        ImageView btnIcon1 = new ImageView(getActivity());
        ImageView btnIcon2 = new ImageView(getActivity());
        ImageView btnIcon3 = new ImageView(getActivity());
        btnIcon1.setImageDrawable(getResources().getDrawable(R.drawable.community_add_pages));
        btnIcon2.setImageDrawable(getResources().getDrawable(R.drawable.community_add_pics));
        btnIcon3.setImageDrawable(getResources().getDrawable(R.drawable.community_add_cars));
        FrameLayout pagesButton = itemBuilder.setContentView(btnIcon1, btnLp).build();
        FrameLayout picsButton = itemBuilder.setContentView(btnIcon2, btnLp).build();
        FrameLayout carsButton = itemBuilder.setContentView(btnIcon3, btnLp).build();
        pagesButton.setBackgroundResource(R.color.transparent);
        picsButton.setBackgroundResource(R.color.transparent);
        carsButton.setBackgroundResource(R.color.transparent);
        // All three sub buttons use the same gate. A logged-out user goes to login; a user with no
        // bound phone number gets BindPhoneDialog; otherwise the action runs. The menu closes in
        // every case. Pages opens the status editor with type 1, while pics and cars pass 2 and 3
        // to choosePhoto.
        pagesButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!UserUtils.getIsLogin(getActivity())) {
                    Navigator.navigateToLoginActivity(getActivity());
                } else {
                    if (TextUtils.isEmpty(UserUtils.getPhoneNumber(getActivity()))) {
                        new BindPhoneDialog(getActivity()).show();
                    } else {
                        Navigator.navigateToEditStatusActivity(getActivity(), 1);
                    }
                }
                actionMenu.close(true);
            }
        });
        picsButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!UserUtils.getIsLogin(getActivity())) {
                    Navigator.navigateToLoginActivity(getActivity());
                } else {
                    if (TextUtils.isEmpty(UserUtils.getPhoneNumber(getActivity()))) {
                        new BindPhoneDialog(getActivity()).show();
                    } else {
                        choosePhoto(2);
                    }
                }
                actionMenu.close(true);
            }
        });
        carsButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!UserUtils.getIsLogin(getActivity())) {
                    Navigator.navigateToLoginActivity(getActivity());
                } else {
                    if (TextUtils.isEmpty(UserUtils.getPhoneNumber(getActivity()))) {
                        new BindPhoneDialog(getActivity()).show();
                    } else {
                        choosePhoto(3);
                    }
                }
                actionMenu.close(true);
            }
        });
        FloatingActionMenu.Builder menuBuilder = new FloatingActionMenu.Builder(getActivity());
        // Sub buttons are laid out on an arc of 112 dp radius around the floating button, with a
        // slide-in animation.
        menuBuilder
                .attachTo(floatingButton)
                .setAnimationHandler(new SlideInAnimationHandler())
                .setRadius(DensityUtils.dp2px(112));
        // Permission values 1, 2 and 3 add the pages, pics and cars buttons, in that order. Any
        // other value adds nothing.
        if (permissions != null && permissions.size() > 0) {
            if (permissions.contains(1)) {
                menuBuilder.addSubActionView(pagesButton);
            }
            if (permissions.contains(2)) {
                menuBuilder.addSubActionView(picsButton);
            }
            if (permissions.contains(3)) {
                menuBuilder.addSubActionView(carsButton);
            }
        }
        // The arc angles depend on the list size: one entry uses 225 to 230, two use 250 to 200,
        // and three use 270 to 180. Other sizes keep the builder's defaults. For example, [2, 3]
        // gives 250 to 200 with pics placed before cars.
        if (permissions.size() == 1) {
            menuBuilder.setStartAngle(225).setEndAngle(230);
        } else if (permissions.size() == 2) {
            menuBuilder.setStartAngle(250).setEndAngle(200);
        } else if (permissions.size() == 3) {
            menuBuilder.setStartAngle(270).setEndAngle(180);
        }

        actionMenu = menuBuilder.build();
        actionMenu.getActivityContentView();
        actionMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
            @Override
            public void onMenuOpened(final FloatingActionMenu menu) {
                if (StatusBarUtils.isShowStatusBar(getActivity())) {
                    StatusBarUtils.fullScreen(getActivity());
                }
                floatingButton.setBackgroundResource(R.drawable.community_close_menu);
                MainActivity.midleblackShow();
                // Reads the cached bean again on every open. Its show part remains only until it
                // is handled, because both branches below clear it and save the bean back.
                String string = (String) SPUtils.get("user_info", "c_permission", "");
                if (!TextUtils.isEmpty(string)) {
                    final CommunityPermissionBean permissionBean = new Gson().fromJson(string, CommunityPermissionBean.class);
                    CommunityPermissionBean.DataBean.ShowBean show = permissionBean.getData().getShow();
                    if (show != null) {
                        final List authorities = show.getAuthority();
                        // Regulation 0 shows the rules dialog first; confirming it calls
                        // readAuthority, clears show, saves the bean and then shows notices.
                        // Regulation 1 skips both the dialog and the server call. Any other value
                        // keeps show cached, so it is checked again on the next open.
                        if (show.getRegulation() == 0) {
                            ruleDialog = new CommunityRuleDialog(getActivity());
                            ruleDialog.show();
                            ruleDialog.setOnClickListener(new CommunityRuleDialog.OnClickListener() {
                                @Override
                                public void onClick() {
                                    readAuthority();
                                    permissionBean.getData().setShow(null);
                                    SPUtils.put("user_info", "c_permission", new Gson().toJson(permissionBean));
                                    // Notices are shown for entries "3", "2" and "1" in that
                                    // order, compared here as strings.
                                    if (authorities != null && authorities.size() > 0) {
                                        if (authorities.contains("3")) {
                                            new CommunityPermissionDialog(getActivity()).show(3);
                                        }
                                        if (authorities.contains("2")) {
                                            new CommunityPermissionDialog(getActivity()).show(2);
                                        }
                                        if (authorities.contains("1")) {
                                            new CommunityPermissionDialog(getActivity()).show(1);
                                        }
                                    }
                                }
                            });
                        } else if (show.getRegulation() == 1) {
                            permissionBean.getData().setShow(null);
                            SPUtils.put("user_info", "c_permission", new Gson().toJson(permissionBean));
                            // Same notice order as the regulation 0 branch, just without the rules
                            // dialog.
                            if (authorities != null && authorities.size() > 0) {
                                if (authorities.contains("3")) {
                                    new CommunityPermissionDialog(getActivity()).show(3);
                                }
                                if (authorities.contains("2")) {
                                    new CommunityPermissionDialog(getActivity()).show(2);
                                }
                                if (authorities.contains("1")) {
                                    new CommunityPermissionDialog(getActivity()).show(1);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onMenuClosed(FloatingActionMenu menu) {
                // Restores the open image, hides the overlay and sets a light status bar.
                floatingButton.setBackgroundResource(R.drawable.community_open_menu);
                MainActivity.midleblackHint();
                StatusBarUtils.lightStatus(getActivity());
            }
        });
    }
    /**
     * Handles the result of loadAuthority, and only for responses that DataRequestTool.noError
     * accepts.
     */
    public class DataResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {
            if (DataRequestTool.noError(getActivity(), data, false)) {
                CommunityPermissionBean permissionBean = (CommunityPermissionBean) data.getData();
                // The cache is cleared first, so a response without data leaves it empty. The next
                // initData then sees no cached permissions and hides the button.
                SPUtils.put("user_info", "c_permission", "");
                if(permissionBean.getData() == null){
                    return;
                }

                List<Integer> authority = permissionBean.getData().getAuthority();
                // A non-empty list rebuilds the menu; an empty or missing list hides the floating
                // button.
                if (authority != null && authority.size() > 0) {
                    setupFloatingMenu(authority);
                } else {
                    communityHint();
                }
                // Saves the whole response bean, including any show part, which onMenuOpened
                // consumes later.
                SPUtils.put("user_info", "c_permission", new Gson().toJson(permissionBean));
            }
        }


    }

    /**
     * FragmentStatePagerAdapter can destroy and recreate pages as the user scrolls. getItem
     * records each new fragment by position, so getFragment returns the most recently created one,
     * or null for a position never created.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {
        public Map<Integer, Fragment> fragments = new HashMap<>();

        public MyAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Positions 0 to 2 all create CommunityHotFragment, with the position as its type;
            // position 3 creates the picture fragment. Any other position falls back to type 1.
            switch (position) {
                case 0:
                    fragment = CommunityHotFragment.newInstance(0);
                    break;
                case 1:
                    fragment = CommunityHotFragment.newInstance(1);
                    break;
                case 2:
                    fragment = CommunityHotFragment.newInstance(2);
                    break;
                case 3:
                    fragment = CommunityPictureFragment.newInstance(CommunityPictureFragment.COMMUNITY_PLATE);
                    break;
                default:
                    fragment = CommunityHotFragment.newInstance(1);
                    break;
            }
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
        public Fragment getFragment(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Async post whose result goes to permissionResponse (DataResponse), parsed as
     * CommunityPermissionBean.
     */
    public final void loadAuthority() {
        ApiParams params = new ApiParams()
                .with(Constants.RequestAction.communityAuthorityShow());
        ServiceProvider.postAsyn(getActivity(), permissionResponse, params, CommunityPermissionBean.class, this);
    }

    /**
     * Stores the type first so that a later permission grant can replay it. Without write storage
     * permission it asks using request code 1012, which onRequestPermissionsResult matches.
     * Otherwise it opens the photo selector with the type.
     */
    public final void choosePhoto(int takePhotoType) {
        pendingPhotoType = takePhotoType;
        if (!PermissionUtil.isPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtil.showPermissionDialog(getActivity(), getResources().getString(R.string.permission_sd_up), 1012, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            Navigator.navigateToPhotoSelectorActivity(getActivity(), takePhotoType, true);
        }
    }

    @Override
    public void moveTopTitle(float y) {

    }

    /**
     * Sets the inherited pageName and event ids for the tab, sends the open event once per tab per
     * instance, then always sends the show event. A position outside 0 to 3 changes nothing, so
     * whatever ids and name the fields already hold are sent again.
     */
    public final void trackPage(int position) {
        switch (position) {
            case 0:
                pageName  = "shequ_follow";
                openEventId = "wxc_shequ_follow_open";
                showEventId = "wxc_shequ_follow_show";
                if (firstFollowOpen) {
                    firstFollowOpen = false;
                    StatisticalUtils.eventCount("wxc_shequ_follow_open", "shequ_follow");
                }
                break;
            case 1:
                pageName = "shequ_hot";
                openEventId = "wxc_shequ_hot_open";
                showEventId = "wxc_shequ_hot_show";
                if (firstHotOpen) {
                    firstHotOpen = false;
                    StatisticalUtils.eventCount("wxc_shequ_hot_open", "shequ_hot");
                }
                break;
            case 2:
                pageName = "shequ_new";
                openEventId = "wxc_shequ_new_open";
                showEventId = "wxc_shequ_new_show";
                if (firstNewOpen) {
                    firstNewOpen = false;
                    StatisticalUtils.eventCount("wxc_shequ_new_open", "shequ_new");
                }
                break;
            case 3:
                pageName = "shequ_illustration";
                openEventId = "wxc_shequ_Illustration_open";
                showEventId = "wxc_shequ_Illustration_show";
                if (firstIllustrationOpen) {
                    firstIllustrationOpen = false;
                    StatisticalUtils.eventCount("wxc_shequ_Illustration_open", "shequ_illustration");
                }
                break;
        }
        StatisticalUtils.eventCount(showEventId, pageName);
    }
    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    /**
     * Fixed name for the screen as a whole, separate from the per-tab pageName that trackPage
     * sets.
     */
    @Override
    public String onPageName() {
        return "shequ_page";
    }

    @Override
    public String openEventId() {
        return null;
    }

    @Override
    public String showEventId() {
        return null;
    }

    /**
     * The host activity must implement OnFragmentInteractionListener, or attaching throws.
     * onButtonPressed forwards to that listener, and onDetach drops it.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_community, container, false);
        // The order matters. init creates permissionResponse, which initData's loadAuthority uses.
        // initView finds followButton and carButton before initListener attaches listeners to
        // them. initData may then build the menu.
        init();
        initView();
        initListener();
        initData();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Only code 1012 from choosePhoto is handled. On grant, choosePhoto runs again with the saved
     * type and now reaches the photo selector; otherwise an explanation dialog is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1012) {
            if (PermissionUtil.isPermissionGranted(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                choosePhoto(pendingPhotoType);
            } else {
                PermissionUtil.showPermissionDialog(getActivity(), getResources().getString(R.string.permission_sd_up));
            }
        }
    }

    /**
     * Result of readAuthority; it only passes through the error check, and nothing is stored.
     */
    public class ReadCommunityDataResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {
            DataRequestTool.noError(getActivity(), data, false);
        }

    }
    /**
     * Sent when the user confirms the rules dialog opened from onMenuOpened.
     */
    public final void readAuthority() {
        ApiParams params = new ApiParams()
                .with(Constants.RequestAction.communityAuthorityRead());
        ServiceProvider.postAsyn(getActivity(), readResponse, params, BaseData.class, this);
    }

    /**
     * Delivered on the main thread, and only while registered between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginDialogEvent loginDialogEvent) {
        if (loginDialogEvent.getStemFrom() == 5001) {
            CommunityLikeListActivity.startActivity(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden fragments skip the status bar and tracking here; onHiddenChanged does both when
        // the fragment is shown again.
        if (!isHidden()) {
            StatusBarUtils.lightStatus(getActivity());
            trackPage(tabLayout.getCurrentTab());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so login events are received only while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding hides the floating button. Showing sets a light status bar, re-runs initData
        // (which may rebuild the menu and request permissions again) and tracks the current tab.
        if (hidden) {
            communityHint();
        } else {
            StatusBarUtils.lightStatus(getActivity());
            initData();
            trackPage(tabLayout.getCurrentTab());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // floatingButton is static, so it is cleared only if it was created for this fragment's
        // activity. A button built by another instance under a different activity is left in
        // place.
        if (floatingButton != null && floatingButton.getContext() == getActivity()) {
            floatingButton = null;
        }
    }
}
