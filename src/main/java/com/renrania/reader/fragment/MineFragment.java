/*
 * Builds the "mine" profile tab: it inflates the layout, looks up its views, wires click handlers
 * that open other screens (most of them sending logged-out users to login first), and refreshes
 * every section on each resume. The sections are user info, VIP hint, news dot, phone-binding
 * banner, shake badge, night toggle, offline-cache label and a horizontal read-history strip.
 * While started it receives FlagEvent and DownloadEvent through EventBus to update the shake badge
 * and cache label. An offline download either resumes from today's cached DownloadBean or posts a
 * request whose OfflineDownloadResponse hands the ComicListBean to DownloadingService.
 * onCreateView must run before onResume, since onResume uses the views, adapter and dao created
 * there.
 */
package com.renrania.reader.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.activity.ChangePhoneNumberActivity;
import com.renrania.reader.activity.CommunityHotActivity;
import com.renrania.reader.activity.MineAccountActivity;
import com.renrania.reader.activity.NewInvitationActivity;
import com.renrania.reader.activity.NewsActivity;
import com.renrania.reader.activity.SettingActivity;
import com.renrania.reader.activity.ShakeActivity;
import com.renrania.reader.activity.TeenagerOpenActivity;
import com.renrania.reader.activity.VipActivity;
import com.renrania.reader.adapter.ItemReadHistoryAdapter;
import com.renrania.reader.bean.ComicListBean;
import com.renrania.reader.bean.DownloadBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.datarequest.tool.ACache;
import com.renrania.reader.db.dao.ReadHistoryDao;
import com.renrania.reader.db.entity.ReadHistoryEntity;
import com.renrania.reader.event.DownloadEvent;
import com.renrania.reader.event.FlagEvent;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.service.DownloadingService;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DateUtils;
import com.renrania.reader.utils.NetUtils;
import com.renrania.reader.utils.ScreenUtils;
import com.renrania.reader.utils.SizeUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StatusBarUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.utils.VersionUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.LandscapeDialog;
import com.renrania.reader.views.TeenagerPopupWindow;
import com.zennora.lib_common.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener only for the two phone-binding views; every other view gets its
 * own anonymous listener in initListener.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "MineFragment";
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    /**
     * Request code passed to the login screen only from the header tap; the other login redirects
     * pass none.
     */
    public static final int TO_LOGIN = 3111;
    /**
     * Both filled in onCreate from the arguments that newInstance puts in the bundle.
     */
    public String mParam1;
    public String mParam2;

    public View rootView;

    public RelativeLayout readHistoryLayout;
    public RelativeLayout cacheLayout;
    public ImageView cacheIcon;
    public TextView cacheText;
    public RelativeLayout shakeLayout;
    public RelativeLayout newsLayout;
    public RelativeLayout favoriteLayout;
    public RelativeLayout inviteFriendLayout;
    public RelativeLayout feedbackLayout;
    public RelativeLayout headLayout;
    public SimpleDraweeView avatarView;
    public TextView userNameText;
    public ToggleButton nightToggle;
    public ImageView setIcon;
    public ImageView newsIcon;
    public ImageView shakeIcon;

    public OnFragmentInteractionListener mListener;

    /**
     * Mirrors the "is_night" flag in the "share_data" preferences; read in init and onResume,
     * written by the toggle listener.
     */
    public boolean nightMode = false;

    public ReadHistoryDao readHistoryDao;
    public ItemReadHistoryAdapter historyAdapter;
    /**
     * The same list object is handed to historyAdapter, so refreshReadHistory clears and refills
     * it in place rather than building a new adapter.
     */
    public List<ReadHistoryEntity> historyEntities = new ArrayList<>();

    public RecyclerView hotSubscribeList;
    public LinearLayout historyList;
    /**
     * Looked up only when the status bar is shown, so it stays null otherwise.
     */
    public LinearLayout titleLayout;//占位

    //用户信息
    public TextView manmanIdText;
    public ImageView arrowIcon;

    public RelativeLayout spareLayout;
    public ImageView spareIcon;
    public Button spareButton;

    public RelativeLayout accountLayout; //账户信息布局
    public RelativeLayout vipLayout;//我的会员
    public RelativeLayout bindPhoneLayout;//绑定手机号布局
    public Button bindPhoneButton;//绑定手机号按钮
    public ImageView bindPhoneCloseIcon;//绑定手机号关闭按钮

    public ImageView crownIcon;
    public ImageView regTypeIcon;
    public TextView vipLevelText;
    public TextView vipHintText;

    /**
     * Cleared after the first non-empty history refresh, so the history show event is sent at most
     * once per fragment instance.
     */
    public boolean shouldReportShow = true;//是否打点上报展示

    public DownloadBean downloadBean;
    /**
     * Opened from ACache under "ManManDownloadCache"; the bean is read from key "DownloadCacheKey"
     * in onResume and startOfflineDownload.
     */
    public ACache downloadCache;

    /**
     * Created once in init and reused for every offline download request.
     */
    public OfflineDownloadResponse responseCallback;


    public MineFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MineFragment.
     */
    public static MineFragment newInstance(String param1, String param2) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the empty constructor instead of
        // newInstance, leaving both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        // Order matters: init loads nightMode before initView applies it to the toggle, and
        // initHistoryList creates the dao, adapter and history container that refreshReadHistory
        // uses on the next line.
        init();
        initView();
        initData();
        initListener();
        initHistoryList();
        refreshReadHistory();
        refreshReadHistoryCount();
        showTeenagerPopup();
        return rootView;
    }

    @Override
    public void init() {
        // SPUtils.get returns an Object; the cast works because the stored value and the default
        // are both booleans.
        nightMode = (boolean) SPUtils.get("share_data", "is_night", false);
        responseCallback = new OfflineDownloadResponse();
    }

    /**
     * 刷新阅读历史的数量
     */
    public final void refreshReadHistoryCount() {
        // The dao is null until initHistoryList has run, so the guard skips the query when this is
        // reached earlier.
        if (readHistoryDao != null) {
            readHistoryDao.getReadHistoryCount();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        setIcon = (ImageView) rootView.findViewById(R.id.iv_mine_set);
        newsIcon = (ImageView) rootView.findViewById(R.id.iv_mine_news);
        shakeIcon = (ImageView) rootView.findViewById(R.id.iv_mine_shake);
        readHistoryLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mine_read_history);
        shakeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mine_shake);
        newsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mine_news);
        favoriteLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mine_favorite);
        inviteFriendLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mine_nvitation_friend);
        headLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mine_head);
        feedbackLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mine_nvitation_feedback);
        avatarView = (SimpleDraweeView) rootView.findViewById(R.id.sdv_mine_avatar);
        userNameText = (TextView) rootView.findViewById(R.id.tv_mine_user_name);
        nightToggle = (ToggleButton) rootView.findViewById(R.id.tb_mine_night);
        // Set before initListener attaches the change listener, so restoring the saved state does
        // not trigger a day/night switch.
        nightToggle.setChecked(nightMode);

        manmanIdText = (TextView) rootView.findViewById(R.id.tv_mine_manman_id);
        arrowIcon = (ImageView) rootView.findViewById(R.id.iv_arrow);


        bindPhoneButton = (Button) rootView.findViewById(R.id.btn_binding_phone);
        // Handled by this fragment's onClick switch, together with the close icon below.
        bindPhoneButton.setOnClickListener(this);

        bindPhoneCloseIcon = (ImageView) rootView.findViewById(R.id.iv_binding_phone_close);
        bindPhoneCloseIcon.setOnClickListener(this);

        bindPhoneLayout = (RelativeLayout) rootView.findViewById(R.id.rl_binding_phone);

        accountLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mine_account);
        vipLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mine_vip);
        cacheLayout = (RelativeLayout)rootView.findViewById(R.id.rl_mine_cache);


        crownIcon= (ImageView) rootView.findViewById(R.id.iv_mine_head_crown);
        regTypeIcon= (ImageView) rootView.findViewById(R.id.iv_mine_head_reg_type);
        vipLevelText= (TextView) rootView.findViewById(R.id.tv_mine_vip_level);
        vipHintText = (TextView) rootView.findViewById(R.id.tv_mine_vip_hint);
        cacheText = (TextView)rootView.findViewById(R.id.rl_mine_cache_text);
        cacheIcon = (ImageView)rootView.findViewById(R.id.rl_mine_cache_icon);

        // When the status bar is visible, the placeholder title view is resized to the status bar
        // height so the content sits below it.
        if (StatusBarUtils.isShowStatusBar(getActivity())) {//让出状态栏高度
            titleLayout = (LinearLayout) rootView.findViewById(R.id.ll_mine_title);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            // The params object is edited in place; the view has not been laid out yet, so the new
            // height is used on its first layout pass.
            params.height = ScreenUtils.getStatusHeight(getActivity());
        }
    }

    @Override
    public void initListener() {
        // Three cases: network up but not Wi-Fi asks for confirmation first, Wi-Fi starts at once,
        // and no network shows a toast.
        cacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //非WiFi网络时提示流量问题
                if (NetUtils.isAvailable(getActivity()) && !NetUtils.isWifiConnected(getActivity())) {
                    final LandscapeDialog dialog = new LandscapeDialog(getActivity());
                    dialog.setOnClickListener(new LandscapeDialog.OnClickListener() {
                        @Override
                        public void onClick(int num) {
                            // Button index 0 from the dialog just closes it; index 1 starts the
                            // download and then closes it.
                            if (num == 0) {
                                dialog.dismiss();
                            } else if (num == 1) {
                                // Goes through the static wrapper, which calls
                                // startOfflineDownload on this same fragment.
                                MineFragment.triggerDownload(MineFragment.this);
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                } else if (NetUtils.isAvailable(getActivity()) && NetUtils.isWifiConnected(getActivity())) {
                    MineFragment.triggerDownload(MineFragment.this);
                } else {
                    showToast("网络断开了欸 >_<");
                }
            }
        });
        setIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.startActivity(getActivity());
            }
        });
        shakeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shake, invitation, favorites, account and VIP entries all follow this pattern:
                // open the page when logged in, otherwise open login.
                if (UserUtils.getIsLogin(getActivity())) {
                    ShakeActivity.startActivity(getActivity());
                } else {
                    Navigator.navigateToLoginActivity(getActivity());
                }
            }
        });
        inviteFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserUtils.getIsLogin(getActivity())) {
                    NewInvitationActivity.startActivity(getActivity());
                } else {
                    Navigator.navigateToLoginActivity(getActivity());
                }
            }
        });
        newsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsActivity.startActivity(getActivity());
            }
        });
        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserUtils.getIsLogin(getActivity())) {
                    CommunityHotActivity.startActivity(getActivity());
                } else {
                    Navigator.navigateToLoginActivity(getActivity());
                }
            }
        });
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserUtils.getIsLogin(getActivity())) {
                    Navigator.navigateToUserHomeActivity(getActivity(), null);
                } else {
                    Navigator.navigateToLoginActivity(getActivity(), TO_LOGIN);
                }
            }
        });
        nightToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is written before the theme change, so later reads in init and
                // onResume see the new value.
                SPUtils.put("share_data", "is_night", isChecked);
                nightMode = isChecked;
                if (isChecked) {
                    ((BaseActivity) getActivity()).changeToNight(-1);
                } else {
                    ((BaseActivity) getActivity()).changeToDay();
                }
            }
        });

        readHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.navigateToReadHistory(getActivity());
            }
        });

        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserUtils.getIsLogin(getActivity())) {
                    Navigator.navigateToLoginActivity(getActivity());
                } else {
                    MineAccountActivity.startActivity(getActivity());
                }
            }
        });


        vipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserUtils.getIsLogin(getActivity())) {
                    Navigator.navigateToLoginActivity(getActivity());
                } else {
                    VipActivity.startActivity(getActivity());
                }
            }
        });

        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.navigateToFeedback(getActivity());
            }
        });
    }

    @Override
    public void moveTopTitle(float offset) {

    }

    /**
     * 上报页面展示
     */
    public final void reportPageShow() {
        // isFirstOpen comes from BaseFragment: the open event is sent once, and the show event on
        // every call.
        if (isFirstOpen) {
            isFirstOpen = false;
            StatisticalUtils.eventCount(openEventId(), onPageName());
        }
        StatisticalUtils.eventCount(showEventId(), onPageName());
    }

    /**
     * 打点参数
     */
    @Override
    public String onPageName() {
        // These names feed reportPageShow and the WKParams built in refreshReadHistory.
        return "myhome";
    }

    @Override
    public String showEventId() {
        return "wxc_myhome_show";
    }

    @Override
    public String openEventId() {
        return "wxc_myhome_open";
    }

    /**
     * 提示系统消息是否有更新
     */
    public void setNewsVisible() {
        // aCache is inherited from BaseFragment; each of the three entries is compared against its
        // own fixed marker string.
        String cacheSysTime = aCache.getAsString("news_sys");
        String cacheCommentTime = aCache.getAsString("news_comment");
        String cacheComicCommentTime = aCache.getAsString("news_community_comment");

        // The dot shows if any one entry matches its marker. A missing entry is null, which never
        // equals the literal, so it counts as no update.
        if (String.valueOf(100).equals(cacheSysTime) || String.valueOf(110).equals(cacheCommentTime) || String.valueOf(120).equals(cacheComicCommentTime)) {
            newsIcon.setVisibility(View.VISIBLE);
        } else {
            newsIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化头部逻辑
     */
    public final void refreshUserInfo() {
        // Logged out: the avatar is cleared with an empty Uri, login prompts replace the name and
        // id, and the arrow is hidden.
        if (!UserUtils.getIsLogin(getActivity())) {
            avatarView.setImageURI(Uri.parse(""));
            userNameText.setText(R.string.login_click);
            manmanIdText.setText(R.string.login_hint1);
            arrowIcon.setVisibility(View.GONE);
        } else {
            // The avatar is only replaced when one is stored, so a null avatar leaves whatever
            // image was shown before.
            if (UserUtils.getAvatar(getActivity()) != null) {
                avatarView.setImageURI(Uri.parse(UserUtils.getAvatar(getActivity())));
            }
            userNameText.setText(UserUtils.getNickname(getActivity()));
            // Inserts the user's MM code into the id string resource's format placeholder.
            String format = String.format(getString(R.string.user_home_manman_id), UserUtils.getMMcode());
            manmanIdText.setText(format);
            arrowIcon.setVisibility(View.VISIBLE);
        }
    }

    public void onButtonPressed(Uri uri) {

        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the interaction listener; any other host fails immediately with
        // a RuntimeException on attach.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding through a fragment transaction does not run onResume or onPause, so
        // they are called here to refresh the page and report it when it becomes visible.
        if (!hidden) {
            onResume();
        } else {
            onPause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagEvent event) {//获取到了摇一摇是否有奖品的信息
        // Only the exact string "1" shows the badge; any other value, including null, hides it.
        if ("1".equals(event.getShakeNum())) {
            shakeIcon.setVisibility(View.VISIBLE);
        } else {
            shakeIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reporting and status bar styling apply only while visible; the data refresh below runs
        // even when hidden.
        if (!isHidden()) {
            reportPageShow();
            StatusBarUtils.lightStatus(getActivity());
        }
        refreshVipInfo();
        refreshUserInfo();
        setNewsVisible();//刷新消息状态
        refreshReadHistoryCount();//刷新阅读历史的数量

        //处理绑定手机号
        if (UserUtils.getIsLogin(getActivity())) {
            // The banner stays hidden when a phone number exists, or when the stored version
            // equals the current app version. That version is stored by tapping the banner button,
            // closing it, or onDestroy.
            if (!TextUtils.isEmpty(UserUtils.getPhoneNumber()) || VersionUtils.formateAppVersionName(getActivity()).equals(SPUtils.get("share_data", "app_version_code_binding_phone", ""))) {
                bindPhoneLayout.setVisibility(View.GONE);
            } else {
                bindPhoneLayout.setVisibility(View.VISIBLE);
            }
        } else {
            bindPhoneLayout.setVisibility(View.GONE);
        }

        //关于摇一摇的操作
        if (BaseActivity.receive == 1) {
            shakeIcon.setVisibility(View.VISIBLE);
        } else {
            shakeIcon.setVisibility(View.GONE);
        }

        // Re-read so a change made on another screen shows here; setChecked only fires the
        // listener when the checked state actually changes.
        nightMode = (boolean) SPUtils.get("share_data", "is_night", false);
        nightToggle.setChecked(nightMode);

        // Member type "3" shows the VIP entry; refreshVipInfo treats "2" as expired.
        if ("3".equals(UserUtils.getMemberType())) {//会员
            vipLayout.setVisibility(View.VISIBLE);
        } else {
            vipLayout.setVisibility(View.GONE);
        }

        // Picks the cache label. A bean dated today with URLs left shows paused, a bean dated
        // today with none left shows complete, and no cache, no bean or an older date shows start.
        // Example: a bean dated today holding 3 URLs gives "缓存已暂停".
        downloadCache = ACache.get(getActivity(), "ManManDownloadCache");
        if (downloadCache != null) {
            downloadBean = (DownloadBean) downloadCache.getAsObject("DownloadCacheKey");
            if (downloadBean != null) {
                if (DateUtils.getDate().equals(downloadBean.getTime())) {
                    if (downloadBean.getUrls().size() > 0) {
                        showCachePaused();
                    } else {
                        showCacheComplete();
                    }
                } else {
                    showCacheStart();
                }
            } else {
                showCacheStart();
            }
        } else {
            showCacheStart();
        }
        // Re-queried on every resume, so history read on other screens appears when returning to
        // this tab.
        refreshReadHistory();
    }

    public final void showTeenagerPopup() {
        // The default 0 makes the first launch always qualify. 86400000 ms is 24 hours: shown at
        // time t, the popup is skipped at t+10h and shown again at t+25h.
        long time = (long) SPUtils.get("share_data", SPUtils.TEENAGER_TIME, 0L);
        long currentTime = System.currentTimeMillis();
        if (currentTime - time > 86400000L) {
            TeenagerPopupWindow teenagerPopupWindow = new TeenagerPopupWindow(getActivity(), new TeenagerPopupWindow.OnclickListener() {
                @Override
                public void open() {
                    TeenagerOpenActivity.startTeenagerActivity(getActivity());
                }
            });
            // The timestamp is saved before showing, so the popup counts as shown even if the user
            // dismisses it without opening teenager mode.
            SPUtils.put("share_data", SPUtils.TEENAGER_TIME, System.currentTimeMillis());
            teenagerPopupWindow.show();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Records the current app version, which hides the phone-binding banner on later resumes
        // until the version string changes.
        SPUtils.put("share_data", "app_version_code_binding_phone", VersionUtils.formateAppVersionName(getActivity()));
    }

    /**
     * 根据状态更新会员的UI内容
     */
    public final void refreshVipInfo() {
        // Level text, crown and registration-type icons are all derived by CommonUtils from the
        // stored member type and level.
        CommonUtils.setVipLevel(UserUtils.getMemberType(), UserUtils.getMemberLevel(), vipLevelText, getActivity());//设置几级会员
        CommonUtils.setCrown(UserUtils.getMemberType(), crownIcon);//设置皇冠显示
        CommonUtils.setRegType(regTypeIcon, getActivity());//设置注册类型显示

        // For type "3" neither branch runs, so the hint keeps the text it already has.
        if ("2".equals(UserUtils.getMemberType())) {//会员过期
            vipHintText.setText(getActivity().getResources().getString(R.string.mine_vip_hint_expired));
        } else if (!"3".equals(UserUtils.getMemberType())) {//未开通
            vipHintText.setText(getActivity().getResources().getString(R.string.mine_vip_hint_no_open));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so both @Subscribe handlers receive
        // events only while started; MAIN mode runs them on the UI thread, where they change
        // views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    //这里有个骚操作:静态界面需要访问非静态方法，正常是无法访问到非静态的方法，但我们可以借助静态方法，静态方法内传入需要访问的对象，进而访问到非静态方法
    public static void triggerDownload(MineFragment fragment) {
        // Static entry point that forwards to startOfflineDownload on the given fragment, as the
        // Chinese comment above explains.
        fragment.startOfflineDownload();
    }

    public static void resetCacheStart(MineFragment mm) {
        // Used by OfflineDownloadResponse to put the cache label back to its start state after a
        // failed request.
        mm.showCacheStart();
    }

    /**
     * 刷新阅读历史做一些逻辑处理
     */
    public final void refreshReadHistory() {
        // Asks the dao for up to six entries, as the Chinese comment notes; an empty or null
        // result hides the whole history block.
        List<ReadHistoryEntity> list = readHistoryDao.getListData(0, 6);//这里请求的是六个数据
        if (list != null && list.size() > 0) {//不为空
            if (shouldReportShow) {//首次展示时上报
                // The report carries this page's name and a fixed resource id.
                WKParams params = new WKParams(onPageName());
                params.setResource_id("1020035");
                StatisticalUtils.eventValueCount("wxc_myhome_rec10037_show", params);
                shouldReportShow = false;
            }
            historyList.setVisibility(View.VISIBLE);
            // Refilled in place because the adapter holds this same list.
            historyEntities.clear();
            historyEntities.addAll(list);
            historyAdapter.notifyDataSetChanged();
        } else {//为空
            historyList.setVisibility(View.GONE);
        }
    }

    public final void initHistoryList() {
        // Creates the dao that refreshReadHistory and refreshReadHistoryCount query, so this must
        // run before either of them.
        readHistoryDao = new ReadHistoryDao(getActivity());
        historyAdapter = new ItemReadHistoryAdapter(getActivity(), historyEntities);
        historyList = (LinearLayout) rootView.findViewById(R.id.layout_read_history_root);
        hotSubscribeList = (RecyclerView) rootView.findViewById(R.id.rlv_hot_subscribe);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // Horizontal layout, so the history items scroll sideways in one row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotSubscribeList.setLayoutManager(manager);
        TextView header = new TextView(getActivity());
        TextView footer = new TextView(getActivity());
        // 16dp-wide blank views act as the left and right margins of the strip.
        header.setLayoutParams(new ViewGroup.LayoutParams(SizeUtils.dp2px(getActivity(), 16.0F), ViewGroup.LayoutParams.MATCH_PARENT));
        footer.setLayoutParams(new ViewGroup.LayoutParams(SizeUtils.dp2px(getActivity(), 16.0F), ViewGroup.LayoutParams.MATCH_PARENT));

        historyAdapter.addHeaderView(header, 0, 0);
        // historyEntities is still empty here, so size() passes 0.
        historyAdapter.addFooterView(footer, historyEntities.size(), 0);
        hotSubscribeList.setAdapter(historyAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opening the binding screen also stores the app version, so the banner does not
            // return for this version.
            case R.id.btn_binding_phone:
                ChangePhoneNumberActivity.startActivity(getActivity());
                SPUtils.put("share_data", "app_version_code_binding_phone", VersionUtils.formateAppVersionName(getActivity()));
                break;
            case R.id.iv_binding_phone_close:
                // Closing works the same way: the version is recorded and the banner is hidden at
                // once.
                SPUtils.put("share_data", "app_version_code_binding_phone", VersionUtils.formateAppVersionName(getActivity()));
                bindPhoneLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public final void startOfflineDownload() {
        if (DownloadingService.isPause) {
            DownloadingService.isPause = false;
            DownloadingService.stopService(getActivity());
            showCachePaused();//显示暂停
        } else {
            //读取下载缓存
            downloadCache = ACache.get(getActivity(), "ManManDownloadCache");
            downloadBean = (DownloadBean) downloadCache.getAsObject("DownloadCacheKey");
            // A bean dated today with URLs left lets the service continue without a new network
            // request.
            if (downloadBean != null && DateUtils.getDate().equals(downloadBean.getTime()) && downloadBean.getUrls().size() > 0) {
                //中断缓存继续缓存
                cacheIcon.setVisibility(View.GONE);
                cacheText.setText("缓存处理中...");
                DownloadingService.startService(getActivity());
            } else if (downloadBean == null || !DateUtils.getDate().equals(downloadBean.getTime()) || downloadBean.getUrls().size() != 0) {
                //缓存未命中执行网络请求
                cacheIcon.setVisibility(View.GONE);
                cacheText.setText("缓存处理中...");

                HashMap<String, Object> param = new HashMap<>();
                // The request carries only the offline-download action under the API key; the
                // reply is parsed as a ComicListBean and delivered to responseCallback.
                param.put(Constants.APIKEY, Constants.RequestAction.offlineDownload());
                ServiceProvider.postAsyn(getActivity(), responseCallback, param, ComicListBean.class, this);
            }
        }
    }

    //离线下载响应回调
    public class OfflineDownloadResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData baseData) {
            // On success the comic list is passed to DownloadingService; on error the user is told
            // nothing can be cached and the label returns to "点击开始缓存".
            if (DataRequestTool.noError(getActivity(), baseData, true)) {//成功返回
                ComicListBean comicListBean = (ComicListBean) baseData.getData();
                DownloadingService.startService(getActivity(), comicListBean);
            } else {
                showToast("等等吧，暂时没有可缓存的漫画");
                MineFragment.resetCacheStart(MineFragment.this);
            }
        }
    }

    public final void showCacheProgress(int percentage) {
        if (!DownloadingService.isPause) {
            showCachePaused();
        } else {
            cacheIcon.setVisibility(View.GONE);
            // Below 100 the label shows the number, e.g. 42 gives "缓存中 42%"; 100 or more switches
            // to the completed label.
            if (percentage < 100) {
                cacheText.setText("缓存中 " + percentage + "%");
            } else {
                showCacheComplete();//缓存完成
            }
        }
    }

    /**
     * Only the start state shows the cache icon; paused, complete and in-progress states hide it.
     */
    public final void showCacheStart() {
        cacheIcon.setVisibility(View.VISIBLE);
        cacheText.setText("点击开始缓存");
    }

    public final void showCachePaused() {
        cacheIcon.setVisibility(View.GONE);
        cacheText.setText("缓存已暂停");
    }

    public final void showCacheComplete() {
        cacheIcon.setVisibility(View.GONE);
        cacheText.setText("缓存已完成");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadEvent event) {
        // A pause event updates the label and stops the download service; any other event passes
        // its percentage to showCacheProgress.
        if (event.isPause()) {
            showCachePaused();//点击暂停
            DownloadingService.stopService(getActivity());
        } else {
            showCacheProgress(event.getPercentage());//显示进度
        }
    }
}
