/*
 * Runs the login screen: phone number plus SMS code login, and QQ and WeChat third-party logins,
 * all of which end in handleUserInfo. onCreate wires things in a fixed order: init reads comeFrom
 * from the intent, initData builds the three response handlers, initView attaches the input
 * watcher, and initListener builds the QQ listener around callback. Each login path posts to the
 * server through ServiceProvider.postAsyn with a response object that closes the progress dialog
 * and, on success, stores the user, sets the result and finishes. The shared-preferences flag
 * "is_logining" in "share_data" blocks a second third-party login while one is running; it is
 * cleared in onResume and on any callback failure.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.renrania.reader.event.WXEvent;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.CountDownTimeUtil;
import com.renrania.reader.utils.LogUtils;
import com.renrania.reader.utils.LoginControlUtil;
import com.renrania.reader.utils.StringUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.UmengReportUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.zennora.lib_common.base.BaseApplication;
import com.zennora.lib_common.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {
    /**
     * Page opened in H5Activity when the privacy-policy link is tapped.
     */
    public static final String PRIVATE_AGREEMENT_URL = "https://m.comics.example/help/privacy.html";

    /**
     * Intent extra key for the caller's comeFrom code; init reads it with a default of 0.
     */
    public static final String COME_HERE = "comeHere";
    @BindView(R.id.login_phone_edit)
    public EditText loginPhoneEdit;
    @BindView(R.id.login_code_button)
    public TextView loginCodeButton;
    @BindView(R.id.login_code_edit)
    public EditText loginCodeEdit;
    @BindView(R.id.login_button)
    public TextView loginButton;
    @BindView(R.id.login_qq)
    public TextView loginQq;
    @BindView(R.id.service_selected)
    public CheckBox cbServiceSelect;

    /**
     * Created on the first code request and reused afterwards; onDestroy finishes and cancels it.
     */
    public CountDownTimeUtil countDownTimer;
    /**
     * Passed both to the QQ login call and to Tencent.onActivityResultData, so QQ results come
     * back to callback.
     */
    public BaseUiListener qqListener;
    public CodeResponse codeResponse;
    public LoginUserResponse loginUserResponse;
    public LoginOpenUserResponse loginOpenUserResponse;

    /**
     * Request code used by the one-argument startActivity.
     */
    public static final int requestCode = 10001;
    /**
     * Set by handleUserInfo on a successful login so the caller's onActivityResult can tell that
     * the user logged in.
     */
    public static final int resultCode = 10002;


    /**
     * Stays 0 unless the caller passed COME_HERE; only the value 3111 changes behaviour, in
     * handleUserInfo.
     */
    public int comeFrom = 0;

    /**
     * comeFrom is used both as the extra and as the request code, so the caller gets the result
     * back under that same code.
     */
    public static void startActivity(Activity activity, int comeFrom) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(COME_HERE, comeFrom);
        activity.startActivityForResult(intent, comeFrom);
    }

    /**
     * Uses the fixed requestCode and passes no extra, so comeFrom stays 0.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flags are already in place while the base class's
        // onCreate runs.
        isEventOpen = true;
        isEventShow = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login1);
        // Binding must come before initView, which reads the bound EditText and TextView fields.
        bindView(this);
        init();
        initTitleBar();
        initData();
        initView();
        initListener();
    }

    public final void initTitleBar() {
        SecondaryPageTitleView titleBar = (SecondaryPageTitleView) findViewById(R.id.toolbar);
        titleBar.setTitle(R.string.login_in_title);
        // Tapping the title bar finishes the activity.
        titleBar.setOnClickListener((SecondaryPageTitleView.SOnClickListener) v -> onBackClick(v));
    }

    private void onBackClick(View v) {
        finish();
    }


    @Override
    public void initListener() {
        // callback is a field initialised when the activity is constructed, so it is already
        // non-null here.
        qqListener = new BaseUiListener(this, ManManAppliction.mTencent, callback);
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        if(intent != null) {
            comeFrom = intent.getIntExtra(COME_HERE,0);
        }
    }

    @Override
    public void initData() {
        codeResponse = new CodeResponse();
        loginUserResponse = new LoginUserResponse();
        loginOpenUserResponse = new LoginOpenUserResponse();
    }

    @Override
    public void initView() {
        setupInputWatcher( loginPhoneEdit, loginCodeEdit, loginCodeButton, loginButton);
    }

    //开始倒计时并请求验证码
    public void sendVerifyCode() {
        if(isNetworkConnected()) {
            if (countDownTimer == null) {
                // 60000 ms in total with 1000 ms ticks, which gives 60 one-second steps.
                countDownTimer = new CountDownTimeUtil(60000L, 1000L, loginCodeButton);
            }
            countDownTimer.start();
            showDialog();
            ApiParams params = new ApiParams();
            params.with(Constants.RequestAction.getcode());
            params.with("mobile", loginPhoneEdit.getText().toString().trim());
            // The reply goes to codeResponse, which dismisses the dialog shown above.
            ServiceProvider.postAsyn(this, codeResponse, params, BaseData.class, this);
        }else{
            showToast("网络断开了欸 >_<");
        }
    }

    /**
     * Reports only failures; on success it just closes the dialog and the user types the received
     * code. The failure toast joins the server message, ERROR_MSG and the numeric code, so msg "x"
     * with code 5 gives "x;" + ERROR_MSG + "5".
     */
    public class CodeResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData responseData) {
            cancelDialog();
            if(!DataRequestTool.noError(LoginActivity.this,responseData,false)){
                showToast(responseData.getMsg() + ";" + DataRequestTool.ERROR_MSG + responseData.getCode());
            }
        }
    }

    //点击事件
    @OnClick({R.id.pricacy_policy,R.id.service_agreement,R.id.login_phone_edit, R.id.login_code_button, R.id.login_code_edit, R.id.login_button, R.id.login_qq,R.id.login_wechat})
    public void onClick(View view) {
        // Every id listed in @OnClick arrives here; the two EditText cases do nothing.
        switch (view.getId()) {
            //手机号
            case R.id.login_phone_edit:
                break;
            //验证码
            case R.id.login_code_edit:
                break;
            //获取验证码
            case R.id.login_code_button:
                // checkPhoneNumber shows its own toast on failure, so returning is enough here.
                if (!checkPhoneNumber(loginPhoneEdit.getText().toString().trim())) {
                    return;
                }
                sendVerifyCode();
                break;
            //登录
            case R.id.login_button:
                // Each of the three login routes first requires the agreement checkbox to be
                // ticked.
                if (!cbServiceSelect.isChecked()) {
                    ToastUtils.show("请勾选并同意《隐私政策》和《服务协议》");
                    return;
                }
                // The phone must pass checkPhoneNumber and the code must be non-empty; the reply
                // goes to loginUserResponse.
                if (checkPhoneNumber(loginPhoneEdit.getText().toString().trim())) {
                    if (loginCodeEdit.getText().toString().trim().length() == 0) {
                        showToast(getResources().getString(R.string._please_input_validate_code));
                        return;
                    }
                    showDialog();
                    ApiParams params = new ApiParams();
                    params.with(Constants.RequestAction.getUser());
                    params.with("mobile", loginPhoneEdit.getText().toString().trim());
                    params.with("code", loginCodeEdit.getText().toString().trim());
                    ServiceProvider.postAsyn(LoginActivity.this, loginUserResponse, params, UserBean.class, this);
                }
                break;
            //qq登录
            case R.id.login_qq:
                if (!cbServiceSelect.isChecked()) {
                    ToastUtils.show("请勾选并同意《隐私政策》和《服务协议》");
                    return;
                }
                // The guards run in order: a fast double tap, a third-party login already running
                // (the shared flag), then LoginControlUtil's check for "1". Only when all pass is
                // the flag set and the QQ SDK login started with scope "all".
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                if ((boolean) SPUtils.get("share_data", "is_logining", false)) {
                    return;
                }
                //是否可以登录
                if(!LoginControlUtil.isCanQQLogin("1")){
                    return;}
                SPUtils.put("share_data", "is_logining", true);
                // The QQ result comes back through onActivityResult, then
                // Tencent.onActivityResultData, then qqListener, then callback.
                ManManAppliction.mTencent.login(this, "all", qqListener);
                break;

            case R.id.login_wechat:
                if (!cbServiceSelect.isChecked()) {
                    ToastUtils.show("请勾选并同意《隐私政策》和《服务协议》");
                    return;
                }
                // For WeChat the shared flag is the only guard before the request is sent.
                boolean isLoging = (boolean) SPUtils.get("share_data", "is_logining", false);
                if (!isLoging) {
                    SPUtils.put("share_data", "is_logining", true);
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    // A false return is shown as "WeChat not installed", and the flag is reset so
                    // the user can try again. The WeChat flow continues in onMessageEvent from a
                    // WXEvent that carries the auth code.
                    boolean state = ManManAppliction.api.sendReq(req);
                    LogUtils.e("lalala","2222: "+state);
                    if (!state) {
                        showToast("您还未安装微信客户端");
                        SPUtils.put("share_data", "is_logining", false);
                    }
                }
                break;
            case R.id.pricacy_policy:
                H5Activity.startH5Activity(this,PRIVATE_AGREEMENT_URL,false,getString(R.string.private_agreement));
                break;
            case R.id.service_agreement:
                H5Activity.startH5Activity(this,"https://m.comics.example/help/contract.html",false,getString(R.string.user_agreement));
                break;
        }
    }
    //检查手机号是否是对的
    public final boolean checkPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showToast(getResources().getString(R.string._please_input_phone_number));
            return false;
        }
        if (phone.length() != 11) {
            showToast("请输入正确手机号 >_<");
            return false;
        }
        return true;
    }

    //输入框监听
    public final void setupInputWatcher(EditText phoneText, EditText codeText, TextView identifyingCodeText, TextView codeButton) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                //手机号满11位且允许点击时，获取验证码按钮可以点击
                if (phoneText.getText().toString().trim().length() == 11 && CountDownTimeUtil.click) {
                    identifyingCodeText.setBackgroundResource(R.drawable.red_round);
                    identifyingCodeText.setTextColor(Color.WHITE);
                    identifyingCodeText.setClickable(true);
                } else {
                    identifyingCodeText.setBackgroundResource(R.drawable.bg_f3f3f3_92);
                    identifyingCodeText.setTextColor(Color.parseColor("#cccccc"));
                    identifyingCodeText.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        phoneText.addTextChangedListener(watcher);
        codeText.addTextChangedListener(watcher);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes go to the Tencent SDK; every result then goes to super as
        // usual.
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //登录回调
    public class LoginOpenUserResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData responseData) {
            cancelDialog();
            if(DataRequestTool.noError(LoginActivity.this,responseData,false)){
                UserBean bean =(UserBean) responseData.getData();
                UserInfoBean userBean = bean.getData();
                handleUserInfo(userBean);
            }else{
                showToast(responseData.getMsg() + ";" + DataRequestTool.ERROR_MSG + responseData.getCode());
            }
        }
    }


    /**
     * Any failure clears the is_logining flag so the third-party buttons work again; the
     * per-account switch does nothing more.
     */
    public AccountCallback callback = new AccountCallback() {

        @Override
        public void fail(Account account) {
            SPUtils.put("share_data", "is_logining", false);
            switch (account) {
                case qq:
                    break;
                case sina:
                    break;
                default:
                    break;
            }
        }

        @Override
        public void success(Account account, Object data) {
            switch (account) {
                case qq:
                    // loginQq turns null after unbind, so this check skips the request once the
                    // views are released. The ApiParams in data are posted exactly as received.
                    if(loginQq != null) {
                        showDialog();
                        ApiParams params = (ApiParams) data;

                        // Inside the anonymous class, this refers to the AccountCallback, not the
                        // activity.
                        ServiceProvider.postAsyn(LoginActivity.this, loginOpenUserResponse, params, UserBean.class, this);
                    }
                    break;
                case sina:
                    if(loginQq != null) {
                        showDialog();
                        ApiParams params = (ApiParams) data;
                        // The sina path also stores the openid before posting.
                        UserUtils.setSinaOpenId(LoginActivity.this, (String) params.get("openid"));
                        ServiceProvider.postAsyn(LoginActivity.this, loginOpenUserResponse, params, UserBean.class, this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //获取用户信息回调
    public class LoginUserResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData responseData) {
            cancelDialog();
            if(DataRequestTool.noError(LoginActivity.this,responseData,false)){
                UserBean bean =(UserBean) responseData.getData();
                UserInfoBean userBean = bean.getData();
                handleUserInfo(userBean);
            }else{
                if (11003 == responseData.getCode()) {
                    showToast("请输入正确手机号 >_<");
                } else {
                    showToast(responseData.getMsg());
                }
            }
        }
    }

    /**
     * A non-empty token means success. An empty token only shows the auth-failed toast and leaves
     * the screen open.
     */
    public final void handleUserInfo(UserInfoBean userInfoBean){
        //获取用户信息之后返回到原来页面
        if (!StringUtils.isEmpty(userInfoBean.getToken())) {
            //存用户
            UserUtils.saveUserInfo(userInfoBean);
            UserUtils.setMMcode(userInfoBean.getMmcode());
            UserUtils.setSyncFavorite(userInfoBean.getSync_favorite());
            // is_new equal to "1" is reported as a new user; any other value, including null,
            // counts as an existing user.
            UmengReportUtils.reportLogin("1".equals(userInfoBean.getIs_new()));
            // The result is set before finish so the caller receives resultCode.
            setResult(resultCode,getIntent());
            getShakeNum();
            finish();
            LoginAndLogoutEvent event = new LoginAndLogoutEvent().setState(true);
            // The event carries comeHere 3111 only when the screen was opened with comeFrom 3111
            // and the user is new; comeFrom 3111 with is_new "0" posts a plain state-true event.
            if(comeFrom == 3111 &&
                    "1".equals(userInfoBean.getIs_new())){
                event.setComeHere(3111);
            }
            EventBus.getDefault().post(event);
        } else {
            ToastUtils.showToast(context, context.getString(R.string.weibosdk_demo_toast_auth_failed));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so a WXEvent posted while the activity is
        // stopped is not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the timer is finished and cancelled, the static click flag is forced back to true
        // so the next login screen's watcher can enable the code button.
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
        CountDownTimeUtil.click = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag on every resume lets a new third-party login start after the user
        // returns from the QQ or WeChat app or from any other screen.
        SPUtils.put("share_data", "is_logining", false);
    }

    @Override
    public String onEventName() {
        return "login";
    }

    @Override
    public String onPageName() {
        return "login_page";
    }

    /**
     * Runs on the main thread and moves the blocking token and user-info calls into
     * doInBackground. The one-element token array hands the token from the background step to
     * onPostExecute, because a local captured by the anonymous class must be effectively final.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WXEvent event) {
        if(loginQq != null) {
            final String code = event.getCode();
            if (!TextUtils.isEmpty(code)) {
                final Token[] token = new Token[1];
              new AsyncTask<String, String, UserInfo>() {

                    @Override
                    public UserInfo doInBackground(String... params) {
                        UserInfo userInfo = null;
                        token[0] = ServiceProvider.getWXToken(LoginActivity.this, code);
                        // Without a token the user-info call is skipped and null is returned,
                        // which onPostExecute reports as a failed login.
                        if (token[0] != null) {
                            userInfo = ServiceProvider.getUserInfo(BaseApplication.appContext(), token[0]);
                        }
                        return userInfo;
                    }

                    @Override
                    public void onPostExecute(UserInfo result) {
                        super.onPostExecute(result);
                        if (result == null) {
                            showToast("登录失败");
                            cancelDialog();

                            return;
                        }
                        ApiParams params = new ApiParams();
                        params.with(Constants.RequestAction.getOpenUser());
                        params.with("openid", result.getOpenid());
                        params.with("nickname", result.getNickname());
                        params.with("loginType", "Wechat");
                        // Any sex value other than 1 is sent as 2; 0, for example, becomes 2.
                        params.with("sex", result.getSex() == 1 ? 1 : 2);
                        params.with("avatar", result.getHeadimgurl());
                        params.with("accessToken", token[0].getAccess_token());
                        // Here the last argument is the AsyncTask instance, because this refers to
                        // it.
                        ServiceProvider.postAsyn(LoginActivity.this, loginOpenUserResponse, params, UserBean.class, this);
                    }
                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        // The dialog shown here is closed either in the null branch of
                        // onPostExecute or by loginOpenUserResponse.
                        showDialog();
                    }

                }.execute();
            }
        }
    }


}
