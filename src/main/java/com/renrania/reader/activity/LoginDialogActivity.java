/*
 * Shows a login screen styled as a bottom dialog, where the user signs in with a phone number and
 * SMS code or through WeChat, Weibo or QQ. Each sign-in button first passes the agreement check.
 * The request it starts is answered in LoginUserResponse or LoginOpenUserResponse, and both call
 * onLoginSuccess to save the user, post login events and close the screen. QQ and Weibo results
 * come back through the shared callback field, while WeChat results arrive as a WXEvent on
 * EventBus while the activity is started. A 60-second CountDownTimer gates the code button, and a
 * global layout listener lifts the root layout above the soft keyboard.
 */
package com.renrania.reader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrania.reader.R;
import com.renrania.reader.account.Account;
import com.renrania.reader.account.AccountCallback;
import com.renrania.reader.account.qq.BaseUiListener;
import com.renrania.reader.account.wechat.Token;
import com.renrania.reader.account.wechat.UserInfo;
import com.renrania.reader.account.weibo.AuthListener;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.UserBean;
import com.renrania.reader.bean.childbean.UserInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.LoginAndLogoutEvent;
import com.renrania.reader.event.LoginDialogEvent;
import com.renrania.reader.event.WXEvent;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.KeyboardUtils;
import com.zennora.lib_common.utils.SPUtils;
import com.renrania.reader.utils.ScreenUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StringUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.MMEditText;
import com.renrania.reader.views.MMEditTextCode;
import com.renrania.reader.views.dialog.AgreementDialog;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginDialogActivity extends AppCompatActivity {

    private TextView loginTextView;
    private TextView loginButton;
    private MMEditText phoneEditText;
    private View dividerView;
    private MMEditTextCode codeEditText;
    private TextView getCodeButton;
    private ImageView wechatIcon;
    private ImageView weiboIcon;
    private ImageView qqIcon;
    private ImageView closeIcon;
    private ImageView agreementIcon;
    private LinearLayout loginTypeLayout;
    private RelativeLayout rootLayout;
    private ApiParams apiParams;
    private BaseUiListener tencentListener;
    private SsoHandler ssoHandler;
    /**
     * Caller-supplied id read from the "login_request" extra (0 when absent); it is posted back
     * inside LoginDialogEvent after a successful login.
     */
    private int loginRequest;
    private LoginUserResponse loginUserResponse;
    private LoginOpenUserResponse loginOpenUserResponse;
    private CodeResponse codeResponse;
    private CountDownTimeUtil countDownTimeUtil;
    /**
     * Set to the provider whose sign-in is in progress (qq, sina or wechat); the phone path leaves
     * it unchanged.
     */
    private Account account;

    /**
     * Screen metrics are captured once in initData and compared in the global layout listener to
     * work out how much of the window the keyboard covers.
     */
    private int virtualKeyHeight;
    private int screenHeight;
    private int statusBarHeight;
    private int navigationBarHeight;

    /**
     * The dialog is reused while non-null; the OK handler nulls it, so a later check builds a
     * fresh dialog with a new listener.
     */
    public AgreementDialog agreementDialog;

    /**
     * Ignores rapid double taps, shows a hint toast, and builds the dialog on first need. The
     * listener is attached only when the dialog is created, so a dialog kept after Cancel keeps
     * its first listener.
     */
    public void showAgreementDialog(AgreementDialog.OnClickListener listener) {

        if (CommonUtils.isFastDoubleClick()) return;
        ToastUtils.showToast(this, getResources().getString(R.string.agreement_return_hint));
        if (agreementDialog == null) {
            agreementDialog = new AgreementDialog(this);
            agreementDialog.setOnClickListener(listener);
        }

        agreementDialog.show();
    }

    /**
     * Entry point for callers: passes loginRequest as the "login_request" extra and plays a
     * slide-up animation. The context must be an Activity, or the cast throws ClassCastException.
     */
    public static void startActivity(Context context, int loginRequest) {
        Intent intent = new Intent(context, LoginDialogActivity.class);
        intent.putExtra("login_request", loginRequest);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_open, R.anim.activity_up);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // On API 26 only, a translucent or floating window has its manifest orientation cleared by
        // reflection before super.onCreate, matching the setRequestedOrientation override below.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent()) {
            releaseOrientation();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_dialog);

        // initData must run before initListeners, because it creates the response handlers, the QQ
        // listener and the SsoHandler that the click listeners use.
        initData();
        initViews();
        initListeners();
        ManManAppliction.addActivities(this);
        StatisticalUtils.eventCount(StatisticalUtils.openEventId(onEventName()), onPageName());
    }

    private void initData() {
        // 沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // These translucent flags let the content draw behind the status and navigation bars,
            // which is why the keyboard math below accounts for both bars.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        navigationBarHeight = ScreenUtils.getNavigationBarHeightOrNull(this);
        virtualKeyHeight = ScreenUtils.getHasVirtualKey(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        statusBarHeight = ScreenUtils.getStatusHeight(this);

        loginRequest = getIntent().getIntExtra("login_request", 0);
        loginUserResponse = new LoginUserResponse();
        loginOpenUserResponse = new LoginOpenUserResponse();
        codeResponse = new CodeResponse();
        // The QQ listener and the Weibo AuthListener both report through the callback field; that
        // field is initialized at construction, so it is already non-null here.
        tencentListener = new BaseUiListener(this, ManManAppliction.mTencent, callback);

        ssoHandler = new SsoHandler(this);
    }

    private void initViews() {
        agreementIcon = (ImageView) findViewById(R.id.dialog_login_iv_agreement);
        closeIcon = (ImageView) findViewById(R.id.dialog_login_close);
        loginTextView = (TextView) findViewById(R.id.dialog_login_login_tv);
        loginButton = (TextView) findViewById(R.id.dialog_login_login_btn);
        phoneEditText = (MMEditText) findViewById(R.id.dialog_login_et_phone);
        dividerView = findViewById(R.id.dialog_login_line_eee);
        codeEditText = (MMEditTextCode) findViewById(R.id.dialog_login_et_code);
        getCodeButton = (TextView) findViewById(R.id.dialog_login_code_button);
        wechatIcon = (ImageView) findViewById(R.id.dialog_login_wx);
        weiboIcon = (ImageView) findViewById(R.id.dialog_login_wb);
        qqIcon = (ImageView) findViewById(R.id.dialog_login_qq);
        loginTypeLayout = (LinearLayout) findViewById(R.id.dialog_login_login_type);
        rootLayout = (RelativeLayout) findViewById(R.id.dialog_login_root);

        // Focuses the phone field, then after 500 ms toggles the soft keyboard so it opens once
        // the window is up.
        phoneEditText.requestFocus();
        phoneEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);
    }


    @Override
    public void onResume() {
        super.onResume();
        StatisticalUtils.eventCount(StatisticalUtils.showEventId(onEventName()), onPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initListeners() {
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the agreement has not been accepted, the dialog is shown instead and the
                // action stops; the same guard opens every sign-in action.
                if (checkAgreement()) return;

                getPhoneCode();
            }
        });


        /**
         * 登录
         */
        loginButton.setOnClickListener(
                v -> login(v)
        );

        /**
         * 软键盘与登录按钮
         */
        phoneEditText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // virtualKeyHeight is used as the full display height, so subtracting the visible
                // frame's bottom gives the covered height; for example, 2340 minus 1500 gives 840.
                Rect rect = new Rect();
                // 获取当前界面可视部分
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

                // 计算出键盘的高度
                int keyboardHeight = virtualKeyHeight - rect.bottom;
                Log.d("Keyboard Size", "Size: " + keyboardHeight);

                // Only a covered height larger than the navigation bar counts as a keyboard. When
                // virtualKeyHeight equals the screen height plus the navigation bar (with or
                // without the status bar), the bar height is added back: 840 covered with a 126
                // bar shifts the layout up by 714. Otherwise the full height is used, and a closed
                // keyboard resets the shift to 0.
                if (keyboardHeight > navigationBarHeight) {
                    if (virtualKeyHeight == screenHeight + navigationBarHeight) {
                        rootLayout.setTranslationY(-keyboardHeight + navigationBarHeight);
                    } else if (virtualKeyHeight == screenHeight + navigationBarHeight + statusBarHeight) {
                        rootLayout.setTranslationY(-keyboardHeight + navigationBarHeight);
                    } else {
                        rootLayout.setTranslationY(-keyboardHeight);
                    }
                } else {
                    rootLayout.setTranslationY(0);
                }
            }
        });

        wechatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAgreement()) return;

                // Asks the WeChat app for an authorization code with user-info scope; the answer
                // returns as a WXEvent handled in onMessageEvent, not through the callback field.
                final SendAuth.Req req = new SendAuth.Req();
                if (!ManManAppliction.api.isWXAppInstalled()) {
                    ToastUtils.showToast(LoginDialogActivity.this, "您还未安装微信客户端");
                } else {
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    ManManAppliction.api.sendReq(req);
                }
            }
        });

        weiboIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAgreement()) return;

                // The keyboard is closed before handing control to the Weibo SSO flow; the result
                // arrives in onActivityResult and then goes to the callback field.
                KeyboardUtils.closeKeybord(phoneEditText, LoginDialogActivity.this);
                ssoHandler.authorize(new AuthListener(LoginDialogActivity.this, callback));
            }
        });

        qqIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAgreement()) return;

                KeyboardUtils.closeKeybord(phoneEditText, LoginDialogActivity.this);
                // QQ login with "all" scope; the SDK result is routed back through
                // onActivityResult to tencentListener.
                ManManAppliction.mTencent.login(LoginDialogActivity.this, "all", tencentListener);
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first, so it does not linger over the previous screen during
                // the close animation.
                hintKbTwo(LoginDialogActivity.this);
                finish();
            }
        });

        // show and hide toggle the third-party login row; showAgreement and hideAgreement toggle
        // the agreement icon together with the code button's enabled state.
        phoneEditText.setShoworHideListener(new MMEditText.ShoworHideListener() {
            @Override
            public void show() {
                if (loginTypeLayout.getVisibility() == View.GONE) {
                    loginTypeLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void hide() {
                if (loginTypeLayout.getVisibility() == View.VISIBLE) {
                    loginTypeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void showAgreement() {
                if (agreementIcon.getVisibility() == View.GONE) {
                    agreementIcon.setVisibility(View.VISIBLE);
                    // Re-enables the code button only when no countdown is running, so a visible
                    // countdown is not cut short.
                    if (countDownTimeUtil == null || countDownTimeUtil.isFinish())
                        setCodeButtonState(R.color.main_color, true);
                }
            }

            @Override
            public void hideAgreement() {
                if (agreementIcon.getVisibility() == View.VISIBLE) {
                    agreementIcon.setVisibility(View.GONE);
                    setCodeButtonState(R.color.light_color, false);
                }
            }
        });

        // The login button is enabled and shown in red only while the code field reports show;
        // hide greys it out and disables it.
        codeEditText.setShoworHideListener(new MMEditTextCode.ShoworHideListener() {
            @Override
            public void show() {
                loginButton.setBackgroundResource(R.drawable.red_round);
                loginButton.setTextColor(getResources().getColor(R.color.white));
                loginButton.setEnabled(true);
            }

            @Override
            public void hide() {
                loginButton.setBackgroundResource(R.drawable.bg_f3f3f3_12);
                loginButton.setTextColor(getResources().getColor(R.color.text_color_ccc));
                loginButton.setEnabled(false);
            }
        });
    }

    private void login(View v) {
        // Posts the trimmed mobile and code to the getUser action; the reply is handled by
        // LoginUserResponse.
        if (checkAgreement()) return;


        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.getUser());
        params.with("mobile", phoneEditText.getText().toString().trim());
        params.with("code", codeEditText.getText().toString().trim());
        ServiceProvider.postAsyn(this, loginUserResponse, params, UserBean.class, this);
    }

    private boolean checkAgreement() {
        // Reads the persisted flag from the "share_data" store, defaulting to false. Returns true
        // when the caller must stop because the agreement is not yet accepted.
        Boolean aBoolean = (Boolean) SPUtils.get("share_data", "is_agreement", false);
        if (!aBoolean == true) {
            showAgreementDialog(new AgreementDialog.OnClickListener() {
                @Override
                public void onClickOk() {
                    // OK saves acceptance so later checks pass, then drops the dialog. Cancel only
                    // dismisses it and keeps the instance for reuse. In both cases the blocked
                    // action is not resumed, so the user must tap again.
                    SPUtils.put("share_data", "is_agreement", true);
                    agreementDialog.dismiss();
                    agreementDialog = null;
                }

                @Override
                public void onClickCancel() {
                    agreementDialog.dismiss();
                }
            });
            return true;
        }
        return false;
    }


    /**
     * The colour and the enabled state always change together, so a greyed button is never
     * clickable.
     */
    private void setCodeButtonState(int colorId, boolean clickable) {
        getCodeButton.setTextColor(getResources().getColor(colorId));
        getCodeButton.setEnabled(clickable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with these two request codes go to the Tencent SDK for the QQ listener; every
        // result is also passed to the Weibo SsoHandler.
        if (requestCode == 11101
                || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, tencentListener);
        }
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 若软键盘已打开则隐藏键盘
     */
    public void hintKbTwo(Context context) {
        // Hides the keyboard only when the input method is active and a focused view with a window
        // token exists; the context argument is used only to fetch the service.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Handles the phone login reply. It passes false to noError and shows its own toasts: code
     * 11003 gets a fixed phone-number message, and any other error shows the server's message.
     */
    public class LoginUserResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData response) {
            if (DataRequestTool.noError(LoginDialogActivity.this, response, false)) {
                UserInfoBean data = ((UserBean) response.getData()).getData();
                onLoginSuccess(data);
            } else {
                if (11003 == response.getCode()) {
                    ToastUtils.showToast(LoginDialogActivity.this, "请输入正确手机号 >_<");
                } else ToastUtils.showToast(LoginDialogActivity.this, response.getMsg());
            }
        }
    }

    /**
     * Handles replies for QQ, Weibo and WeChat sign-ins; on failure nothing happens here beyond
     * what DataRequestTool.noError does when called with true.
     */
    public class LoginOpenUserResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData response) {
            if (DataRequestTool.noError(LoginDialogActivity.this, response, true)) {
                UserInfoBean data = ((UserBean) response.getData()).getData();
                onLoginSuccess(data);
            }
        }
    }

    /**
     * Only a failed request matters here: it stops the countdown and re-enables the button so the
     * user can retry at once. onFinish is called by hand because CountDownTimer.cancel does not
     * call it, and onFinish resets the button text.
     */
    public class CodeResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData response) {
            if (!DataRequestTool.noError(LoginDialogActivity.this, response, true)) {
                if (countDownTimeUtil != null) {
                    countDownTimeUtil.onFinish();
                    countDownTimeUtil.cancel();
                }
                setCodeButtonState(R.color.main_color, true);
            }
        }
    }

    public void getPhoneCode() {
        // The timer is created once and restarted on each request, and start() counts again from
        // the full 60 seconds.
        if (countDownTimeUtil == null) {
            countDownTimeUtil = new CountDownTimeUtil(60 * 1000, 1000);
        }
        // The countdown starts and the button is disabled before the request is sent, so a second
        // send is blocked while the first is pending.
        countDownTimeUtil.start();
        setCodeButtonState(R.color.light_color, false);


        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.getcode());
        params.with("mobile", phoneEditText.getText().toString().trim());
        ServiceProvider.postAsyn(this, codeResponse, params, BaseData.class, this);
    }


    /**
     * finished starts false and becomes true in onFinish, which lets the phone listener tell a
     * running countdown from an idle one. Each tick shows whole seconds left, so 59500 ms shows
     * "59s".
     */
    public class CountDownTimeUtil extends CountDownTimer {
        private boolean finished = false;

        public boolean isFinish() {
            return finished;
        }

        public CountDownTimeUtil(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            this.finished = false;
            getCodeButton.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            this.finished = true;
            getCodeButton.setText(R.string.dialog_login_code_re_button);
            setCodeButtonState(R.color.main_color, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ManManAppliction.removeActivities(this);
        // Calling onFinish and then cancel restores the button and stops pending ticks, so none
        // run after destruction.
        if (countDownTimeUtil != null) {
            countDownTimeUtil.onFinish();
            countDownTimeUtil.cancel();
        }
    }

    /**
     * Receives results from the QQ and Weibo listeners. data is an ApiParams already holding the
     * open-login request, which is posted as-is to LoginOpenUserResponse; fail takes no action for
     * either provider.
     */
    public AccountCallback callback = new AccountCallback() {
        @Override
        @SuppressLint("StaticFieldLeak")
        public void success(Account account, Object data) {
            switch (account) {

                case qq:
                    LoginDialogActivity.this.account = Account.qq;
                    apiParams = (ApiParams) data;
                    ServiceProvider.postAsyn(LoginDialogActivity.this, loginOpenUserResponse, apiParams, UserBean.class, callback);

                    break;

                case sina:
                    LoginDialogActivity.this.account = Account.sina;
                    apiParams = (ApiParams) data;
                    // For sina, the openid from the params is saved through UserUtils before the
                    // request is posted.
                    UserUtils.setSinaOpenId(LoginDialogActivity.this, (String) apiParams.get("openid"));
                    ServiceProvider.postAsyn(LoginDialogActivity.this, loginOpenUserResponse, apiParams, UserBean.class, callback);

                    break;

                default:
                    break;
            }
        }

        @Override
        public void fail(Account account) {
            switch (account) {
                case sina:
                    break;
                default:
                    break;
            }
        }
    };

    private void onLoginSuccess(UserInfoBean userInfoBean) {
        // A reply with an empty token counts as a failed authorization: nothing is saved and a
        // toast is shown.
        if (!StringUtils.isEmpty(userInfoBean.getToken())) {
            // User data is saved before the events are posted, so subscribers that read UserUtils
            // see the new login.
            UserUtils.saveUserInfo(userInfoBean);
            UserUtils.setMMcode(userInfoBean.getMmcode());
            UserUtils.setSyncFavorite(userInfoBean.getSync_favorite());
            LoginAndLogoutEvent loginEvent = new LoginAndLogoutEvent().setState(true);//登录成功
            EventBus.getDefault().post(loginEvent);
            hintKbTwo(this);
            finish();
            // 来源于其它页面的登录
            LoginDialogEvent event = new LoginDialogEvent().setStemFrom(loginRequest);
            EventBus.getDefault().post(event);

        } else {
            ToastUtils.showToast(this, getString(R.string.weibosdk_demo_toast_auth_failed));
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_down, R.anim.activity_close);

    }

    @Override
    public void onStart() {
        super.onStart();
        // The activity is registered only between onStart and onStop, so a WXEvent posted while it
        // is stopped is not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    //微信登陆
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WXEvent event) {
        // Exchanges the WeChat code for a token and then the user profile, off the main thread.
        // The one-element array lets onPostExecute read the token that doInBackground stored.
        LoginDialogActivity.this.account = Account.wechat;
        String code = event.getCode();
        if (!TextUtils.isEmpty(code)) {
            Token[] tokens = new Token[1];
            new AsyncTask<String, Void, UserInfo>() {
                @Override
                protected UserInfo doInBackground(String... voids) {
                    tokens[0] = ServiceProvider.getWXToken(LoginDialogActivity.this, code);
                    if (tokens[0] != null) {
                        return ServiceProvider.getUserInfo(ManManAppliction.appContext(), tokens[0]);
                    } else {
                        return null;
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(UserInfo userInfo) {
                    super.onPostExecute(userInfo);
                    // A null result means either the token exchange or the profile fetch returned
                    // nothing.
                    if (userInfo == null) {
                        ToastUtils.showToast(LoginDialogActivity.this, "登录失败");
                    } else {
                        ApiParams params = new ApiParams();
                        params.with(Constants.RequestAction.getOpenUser());
                        params.with("openid", userInfo.getOpenid());
                        params.with("nickname", userInfo.getNickname());
                        params.with("loginType", "Wechat");
                        // A sex value of 1 is sent as 1; any other value, including 0, is sent as
                        // 2.
                        params.with("sex", userInfo.getSex() == 1 ? 1 : 2);
                        params.with("avatar", userInfo.getHeadimgurl());
                        params.with("accessToken", tokens[0].getAccess_token());
                        ServiceProvider.postAsyn(LoginDialogActivity.this, loginOpenUserResponse, params, UserBean.class, this);
                    }
                }
            }.execute();
        }
    }


    /**
     * Writes SCREEN_ORIENTATION_UNSPECIFIED into Activity's private mActivityInfo by reflection.
     * Returns true on success; if the field is missing or inaccessible, it prints the stack trace
     * and returns false.
     */
    private boolean releaseOrientation() {
        boolean result = false;
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Android 8.0 上半透明或浮动的界面忽略方向请求
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Reads the window style attributes through the internal styleable array and asks the hidden
     * ActivityInfo.isTranslucentOrFloating for the answer. Any reflection failure yields false,
     * and the TypedArray is recycled in finally even when a step fails.
     */
    private boolean isTranslucent() {
        boolean translucent = false;
        TypedArray typedArray = null;
        try {
            typedArray = obtainStyledAttributes((int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null));
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);//获取isTranslucentOrFloating这个方法

            method.setAccessible(true);
            translucent = (boolean) method.invoke(null, typedArray);//调用这个方法
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }

        return translucent;
    }


    /**
     * Page name taken from SPUtils and sent with the open and show statistics events in onCreate
     * and onResume.
     */
    protected String onPageName() {
        return SPUtils.getLoginDialogPageName();
    }

    /**
     * Fixed event name from which the open and show event ids are derived.
     */
    protected String onEventName() {
        return "login_quickpop";
    }

}
