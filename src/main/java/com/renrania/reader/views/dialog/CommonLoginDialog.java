/*
 * Signs the user in from a bottom dialog, either by phone number plus an SMS code or through
 * WeChat, QQ or Sina authorization. On the phone path, the code button starts a 60-second
 * countdown and posts a code request, and the login button posts the number and code for
 * LoginUserResponse to handle. QQ and Sina results reach callback through BaseUiListener and are
 * posted for LoginOpenUserResponse. A WeChat result arrives as a WXEvent over EventBus and is
 * exchanged in the background for a token and profile before the same post. Both response handlers
 * end in loginSucceed, and every sign-in button first checks the stored agreement flag; the host
 * must forward onActivityResult for QQ.
 */
package com.renrania.reader.views.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrania.reader.R;
import com.renrania.reader.account.Account;
import com.renrania.reader.account.AccountCallback;
import com.renrania.reader.account.qq.BaseUiListener;
import com.renrania.reader.account.wechat.Token;
import com.renrania.reader.account.wechat.UserInfo;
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
import com.renrania.reader.utils.LogUtils;
import com.renrania.reader.utils.LoginControlUtil;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StringUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.UmengReportUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.MMEditText;
import com.renrania.reader.views.MMEditTextCode;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.zennora.lib_common.base.BaseApplication;
import com.zennora.lib_common.utils.SPUtils;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录弹框
 *
 * @describe 登录弹框
 */
public class CommonLoginDialog extends BottomEditBaseDialog {

    private ImageView mDialogLoginIvAgreement;
    private ImageView mDialogLoginClose;
    private TextView mDialogLoginLoginBtn;
    private MMEditText mDialogLoginEtPhone;
    private MMEditTextCode mDialogLoginEtCode;
    private TextView mDialogLoginCodeButton;
    private ImageView mDialogLoginWx;
    private ImageView mDialogLoginQq;
    private LinearLayout mDialogLoginLoginType;
    /**
     * Created once in init and reused by every phone-login post.
     */
    private LoginUserResponse mLoginUserResponse;

    /**
     * Created lazily on the first code request and then reused; showAgreement treats null the same
     * as a finished countdown.
     */
    private CountDownTimeUtil count;
    /**
     * Holds the params last handed over by callback for Sina or QQ; the click listeners build
     * their own local ApiParams instead.
     */
    private ApiParams apiParams;
    private CodeResponse codeResponse;

    /**
     * Shared by the QQ, Sina and WeChat posts, so all three paths end in the same success
     * handling.
     */
    private LoginOpenUserResponse loginOpenUserResponse;
    private Account loginType;
    private com.renrania.reader.account.qq.BaseUiListener baseUiListener;
    public AgreementDialog agreementDialog;
    /**
     * Comes from the constructor and is only read in loginSucceed, where LoginDialogEvent carries
     * it so listeners can tell which caller opened the dialog.
     */
    private final int stemFrom;

    public CommonLoginDialog(@NonNull Context context,int stemFrom) {
        super(context);
        this.context = context;
        this.stemFrom = stemFrom;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_login);
        // initView must run after setContentView because it looks up views, and before
        // initListener because the listeners attach to those views.
        init();
        initView();
        initListener();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Counts an open once per onCreate, while show() counts each separate showing under the
        // show event id.
        StatisticalUtils.eventCount(StatisticalUtils.openEventId(onEventName()), onPageName());
    }

    @Override
    public void dismiss() {
        // Calling onFinish directly resets the code button to its resend text and re-enables it;
        // cancel then stops any further ticks.
        super.dismiss();
        if (count != null) {
            count.onFinish();
            count.cancel();
        }
    }

    @Override
    public void show() {
        super.show();
        StatisticalUtils.eventCount(StatisticalUtils.showEventId(onEventName()), onPageName());
    }

    private void init() {
        // Back and outside touches do not close the dialog, so it closes only through the close
        // button or a successful login.
        setCancelable(false);
        MMBaseDialog.setDuration(250);
        mLoginUserResponse = new LoginUserResponse();
        loginOpenUserResponse = new LoginOpenUserResponse();
        codeResponse = new CodeResponse();
        // QQ
        baseUiListener = new BaseUiListener(context, ManManAppliction.mTencent, callback);
    }

    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 初始化 View
     */
    private void initView() {
        mDialogLoginIvAgreement = (ImageView) this.findViewById(R.id.dialog_login_iv_agreement);
        mDialogLoginClose = (ImageView) this.findViewById(R.id.dialog_login_close);
        mDialogLoginLoginBtn = (TextView) this.findViewById(R.id.dialog_login_login_btn);
        mDialogLoginEtPhone = (MMEditText) this.findViewById(R.id.dialog_login_et_phone);
        mDialogLoginEtCode = (MMEditTextCode) this.findViewById(R.id.dialog_login_et_code);
        mDialogLoginCodeButton = (TextView) this.findViewById(R.id.dialog_login_code_button);
        mDialogLoginWx = (ImageView) this.findViewById(R.id.dialog_login_wx);
        mDialogLoginQq = (ImageView) this.findViewById(R.id.dialog_login_qq);
        mDialogLoginLoginType = (LinearLayout) this.findViewById(R.id.dialog_login_login_type);
        dialogEdit = this.findViewById(R.id.v_dialog_content);
        dialogAlpha = this.findViewById(R.id.v_dialog_shadow);
        // Typing starts in the phone field as soon as the dialog opens.
        mDialogLoginEtPhone.requestFocus();
    }

    /**
     * 初始化 监听器
     */
    private void initListener() {
        mDialogLoginCodeButton.setOnClickListener(v -> {
            // When showAgreeDialog returns true the click is swallowed, so after accepting the
            // agreement the user has to tap again.
            if (showAgreeDialog()) return;
            getPhoneCode();
        });
        mDialogLoginLoginBtn.setOnClickListener(v -> {
            if (showAgreeDialog()) return;
            // Mobile and code are only trimmed here, with no local format check; the server
            // reports bad input through LoginUserResponse.
            ApiParams apiParams = new ApiParams();
            apiParams.with(Constants.RequestAction.getUser());
            apiParams.with("mobile", mDialogLoginEtPhone.getText().toString().trim());
            apiParams.with("code", mDialogLoginEtCode.getText().toString().trim());
            // Inside a lambda, this is still the dialog, so the dialog itself is passed as the
            // last argument.
            ServiceProvider.postAsyn(context, mLoginUserResponse, apiParams, UserBean.class, this);
        });
        mDialogLoginWx.setOnClickListener(v -> {
            if (showAgreeDialog()) return;
            final SendAuth.Req req = new SendAuth.Req();
            // The snsapi_userinfo scope asks WeChat for profile access, which getUserInfo needs
            // later in onMessageEvent.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            // sendReq returning false triggers the not-installed toast; a successful authorization
            // comes back later as a WXEvent.
            boolean flag = ManManAppliction.api.sendReq(req);
            LogUtils.e("lalala", "1111:" + flag);
            if (!flag) {
                ToastUtils.showToast(context, "您还未安装微信客户端");
            }
        });
        mDialogLoginQq.setOnClickListener(v -> {
            if (showAgreeDialog()) return;
            // Guards run in order: agreement, double-click, then the LoginControlUtil check; any
            // one of them ends the click.
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            if (!LoginControlUtil.isCanQQLogin("2")) return;
            KeyboardUtils.closeKeybord(mDialogLoginEtPhone, context);
            // The cast requires the dialog to be built with an Activity context, or a
            // ClassCastException is thrown here.
            ManManAppliction.mTencent.login((Activity) context, "all", baseUiListener);
        });
        mDialogLoginClose.setOnClickListener(v -> {
            hintKbTwo(context);
            dismiss();
        });
        // These callbacks from MMEditText toggle the third-party login row, the agreement image
        // and the code button.
        mDialogLoginEtPhone.setShoworHideListener(new MMEditText.ShoworHideListener() {
            @Override
            public void show() {
                if (mDialogLoginLoginType.getVisibility() == View.GONE) {
                    mDialogLoginLoginType.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void hide() {
                if (mDialogLoginLoginType.getVisibility() == View.VISIBLE) {
                    mDialogLoginLoginType.setVisibility(View.GONE);
                }
            }

            @Override
            public void showAgreement() {
                if (mDialogLoginIvAgreement.getVisibility() == View.GONE) {
                    mDialogLoginIvAgreement.setVisibility(View.VISIBLE);

                    // The code button is re-enabled only when no countdown is running, so a
                    // 60-second wait in progress keeps it disabled.
                    if(count==null||count.isFinish()){
                        codeButtonOnClick(R.color.main_color,true);
                    }
                }
            }

            @Override
            public void hideAgreement() {
                if (mDialogLoginIvAgreement.getVisibility() == View.VISIBLE) {
                    mDialogLoginIvAgreement.setVisibility(View.GONE);
                    codeButtonOnClick(R.color.light_color, false);
                }
            }
        });
        // The code field's callbacks switch the login button between its red enabled style and its
        // grey disabled style.
        mDialogLoginEtCode.setShoworHideListener(new MMEditTextCode.ShoworHideListener() {

            @Override
            public void show() {
                mDialogLoginLoginBtn.setBackgroundResource(R.drawable.red_round);
                mDialogLoginLoginBtn.setTextColor(context.getResources().getColor(R.color.white));
                mDialogLoginLoginBtn.setEnabled(true);
            }

            @Override
            public void hide() {
                mDialogLoginLoginBtn.setBackgroundResource(R.drawable.bg_f3f3f3_12);
                mDialogLoginLoginBtn.setTextColor(context.getResources().getColor(R.color.text_color_ccc));
                mDialogLoginLoginBtn.setEnabled(false);
            }
        });
    }

    /**
     * 未同意协议时弹出协议框，返回 true 表示已拦截
     */
    private boolean showAgreeDialog() {
        // The flag defaults to FALSE, so on first use every sign-in action is intercepted until OK
        // is pressed.
        if (!(Boolean) SPUtils.get("share_data", "is_agreement", Boolean.FALSE)) {
            showAgreementDialog(new AgreementDialog.OnClickListener() {
                @Override
                public void onClickOk() {
                    // Saving the flag ends all later interceptions; clearing the reference means
                    // the next showAgreementDialog builds a new instance.
                    SPUtils.put("share_data", "is_agreement", Boolean.TRUE);
                    agreementDialog.dismiss();
                    agreementDialog = null;
                }

                @Override
                public void onClickCancel() {
                    // Cancel keeps the instance, so the next interception shows it again with the
                    // listener attached when it was created.
                    agreementDialog.dismiss();
                }
            });
            return true;
        }
        return false;
    }

    public void showAgreementDialog(AgreementDialog.OnClickListener onClickListener) {
        // A fast repeat click gets neither the toast nor the dialog, but showAgreeDialog still
        // returns true.
        if(CommonUtils.isFastDoubleClick()){
            return;
        }
        ToastUtils.showToast(context, context.getResources().getString(R.string.agreement_return_hint));
        // The listener is attached only when the dialog is first created; later calls reuse it
        // with the listener it already has.
        if (agreementDialog == null) {
            agreementDialog = new AgreementDialog(context);
            agreementDialog.setOnClickListener(onClickListener);
        }
        agreementDialog.show();
    }

    /**
     * The first parameter takes any color resource; the callers pass either main_color or
     * light_color.
     */
    private void codeButtonOnClick(int red, boolean enabled) {
        mDialogLoginCodeButton.setTextColor(context.getResources().getColor(red));
        mDialogLoginCodeButton.setEnabled(enabled);
    }

    public class LoginUserResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData result) {
            // On success the UserBean payload is unwrapped and handed on; on failure, code 11003
            // shows a fixed toast and any other code shows the server's message.
            if (DataRequestTool.noError(context, result, false)) {
                UserInfoBean userInfoBean = ((UserBean) result.getData()).getData();
                loginSucceed(userInfoBean);
            } else {
                if (11003 == result.getCode()) {
                    ToastUtils.showToast(context, "请输入正确手机号 >_<");

                } else {
                    ToastUtils.showToast(context, result.getMsg());
                }
            }
        }
    }

    public class CodeResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData result) {
            // Only a failed request stops the countdown early and re-enables the button; on
            // success the 60-second wait keeps running.
            if (!DataRequestTool.noError(context, result, true)) {
                if (count != null) {
                    count.onFinish();
                    count.cancel();
                }
                codeButtonOnClick(R.color.main_color, true);
            }
        }
    }

    public void getPhoneCode() {
        // The timer runs 60000 ms with 1000 ms ticks; start() on the reused timer begins a fresh
        // 60 seconds.
        if (count == null) {
            count = new CountDownTimeUtil(60 * 1000, 1000);
        }
        count.start();
        // The button is disabled before the request is sent, so a failed request depends on
        // CodeResponse to restore it.
        codeButtonOnClick(R.color.light_color, false);

        ApiParams apiParams = new ApiParams();
        apiParams.with(Constants.RequestAction.getcode());
        apiParams.with("mobile", mDialogLoginEtPhone.getText().toString().trim());

        ServiceProvider.postAsyn(context, codeResponse, apiParams, BaseData.class, this);
    }

    public class LoginOpenUserResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData result) {
            // Only the success path is handled here; failures are left to DataRequestTool.noError.
            if (DataRequestTool.noError(context, result, true)) {
                UserInfoBean userInfoBean = ((UserBean) result.getData()).getData();
                loginSucceed(userInfoBean);
            }
        }
    }

    private void loginSucceed(UserInfoBean userInfoBean) {
        // An empty token counts as failure: the auth-failed toast is shown and the dialog stays
        // open.
        if (!StringUtils.isEmpty(userInfoBean.getToken())) {
            UserUtils.saveUserInfo(userInfoBean);
            UserUtils.setMMcode(userInfoBean.getMmcode());
            UserUtils.setSyncFavorite(userInfoBean.getSync_favorite());
            //友盟统计
            UmengReportUtils.reportLogin("1".equals(userInfoBean.getIs_new()));
            LoginAndLogoutEvent loginAndLogoutEvent = new LoginAndLogoutEvent().setState(true);
            // The login-state event is posted before dismissal, and LoginDialogEvent is posted
            // after it.
            EventBus.getDefault().post(loginAndLogoutEvent);
            // The keyboard is hidden before dismiss while the dialog still has a focused window
            // token for hintKbTwo to use.
            hintKbTwo(context);
            dismiss();

            LoginDialogEvent loginDialogEvent = new LoginDialogEvent().setStemFrom(stemFrom);
            EventBus.getDefault().post(loginDialogEvent);

            return;
        }
        ToastUtils.showToast(context, context.getString(R.string.weibosdk_demo_toast_auth_failed));
    }

    public AccountCallback callback = new AccountCallback() {
        @SuppressLint("StaticFieldLeak")
        @Override
        public void success(Account type, Object data) {
            // The wechat case does nothing here because WeChat results arrive through
            // onMessageEvent; Sina also stores its openid before posting.
            switch (type) {
                case wechat:
                    break;
                case sina:
                    loginType = Account.sina;
                    apiParams = (ApiParams) data;
                    UserUtils.setSinaOpenId(context, (String) apiParams.get("openid"));
                    // Inside this anonymous class, this is the AccountCallback rather than the
                    // dialog.
                    ServiceProvider.postAsyn(context, loginOpenUserResponse, apiParams, UserBean.class, this);
                    break;
                case qq:
                    loginType = Account.qq;
                    apiParams = (ApiParams) data;
                    ServiceProvider.postAsyn(context, loginOpenUserResponse, apiParams, UserBean.class, this);
                    break;
            }
        }

        @Override
        public void fail(Account type) {
            // Every failure type is ignored, so a failed authorization gives no feedback from this
            // dialog.
            switch (type) {
                case wechat:
                    break;
                case sina:
                    break;
                case qq:
                    break;
            }
        }
    };

    /**
     * 收起键盘
     */
    public void hintKbTwo(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens unless the input method is active and the dialog has a focused view with
        // a window token.
        if (imm.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 倒计时
     */
    public class CountDownTimeUtil extends CountDownTimer {
        /**
         * Set true only by onFinish and reset on every tick; showAgreement reads it to decide
         * whether the code button may be re-enabled.
         */
        private boolean isFinish = false;

        public CountDownTimeUtil(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            isFinish = true;
            // Also called directly from dismiss and CodeResponse, not only when the 60 seconds run
            // out.
            mDialogLoginCodeButton.setText(R.string.dialog_login_code_re_button);
            codeButtonOnClick(R.color.main_color, true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isFinish = false;
            // Integer division drops the fraction, so for example 45300 ms left shows as "45s".
            mDialogLoginCodeButton.setText(millisUntilFinished / 1000 + "s");
        }

        public boolean isFinish() {
            return isFinish;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so a WXEvent posted while the dialog is
        // stopped never reaches onMessageEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    //监听微信登录
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WXEvent event) {
        // loginType is set even when the code is empty, and in that case nothing else happens and
        // no toast is shown.
        loginType = Account.wechat;
        final String code = event.getCode();
        if (!TextUtils.isEmpty(code)) {
            // The one-element array lets the background step store the token so that onPostExecute
            // can read it.
            final Token[] token = new Token[1];
            new AsyncTask<String, String, UserInfo>() {
                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                public UserInfo doInBackground(String... strings) {
                    // Both network calls run off the main thread; a null token or a null profile
                    // yields null and the failure toast.
                    token[0] = ServiceProvider.getWXToken(context, code);
                    if (token[0] != null) {
                        return ServiceProvider.getUserInfo(BaseApplication.appContext(), token[0]);
                    }
                    return null;
                }

                @Override
                public void onPostExecute(UserInfo info) {
                    super.onPostExecute(info);
                    if (info != null) {
                        ApiParams apiParams = new ApiParams();
                        apiParams.with(Constants.RequestAction.getOpenUser());
                        apiParams.with("openid", info.getOpenid());
                        apiParams.with("nickname", info.getNickname());
                        apiParams.with("loginType", "Wechat");
                        // A sex value of 1 is sent as 1, and any other value, including 0, is sent
                        // as 2.
                        apiParams.with("sex", info.getSex() == 1 ? 1 : 2);
                        apiParams.with("avatar", info.getHeadimgurl());
                        // token[0] is non-null here because info can only be non-null once a token
                        // was obtained.
                        apiParams.with("accessToken", token[0].getAccess_token());
                        ServiceProvider.postAsyn(context, loginOpenUserResponse, apiParams, UserBean.class, this);
                    } else {
                        ToastUtils.showToast(context, "登录失败");
                    }
                }
            }.execute();
        }
    }

    /**
     * 三方登录授权，调用SDK的onActivityResult（）
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only these two request codes are forwarded to the Tencent SDK with baseUiListener; the
        // host activity must call this method for QQ results to arrive.
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, baseUiListener);
        }
    }

    /**
     * Used to build both the open and the show event ids for statistics.
     */
    public String onEventName() {
        return "login_quickpop";
    }

    public String onPageName() {
        // Read from SPUtils on every call, so the page name can change between the open and show
        // events.
        return SPUtils.getLoginDialogPageName();
    }
}
