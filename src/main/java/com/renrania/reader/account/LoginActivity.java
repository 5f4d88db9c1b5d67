/*
 * Logs a user in through Weibo or WeChat and reports the result to the screen that opened it. A
 * Weibo click runs SSO authorization; AuthListener then loads the user profile and posts the name,
 * uid and enlarged avatar as "weiboLogin". A WeChat click sends an auth request. The code that
 * comes back through GlobalParams.wxGetCodeCallback is exchanged for a token and then for user
 * info, each step arriving in mHandler, which finally posts "wechatLogin". Both paths end in the
 * LOGIN_INFO case: it stores the account in the "UserInfo" preferences, sets the result Intent,
 * notifies global listeners and finishes.
 */
package com.renrania.reader.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renrania.reader.BaseActivity;
import com.renrania.reader.Constants;
import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.callback.WeiXinGetCodeCallback;
import com.renrania.reader.domain.UsersAPI;
import com.renrania.reader.domain.WXAccessToken;
import com.renrania.reader.domain.WXUserInfo;
import com.renrania.reader.domain.WeiboUser;
import com.renrania.reader.net.Utils;
import com.renrania.reader.utils.AccessTokenKeeper;
import com.renrania.reader.utils.ParseDataUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity {
    protected static final String TAG = "LoginActivity";
    /**
     * Message codes shared by the network calls and mHandler; SIGN_UP_COMPLETE is instead the
     * request code checked in onActivityResult.
     */
    protected static final int LOGIN_INFO = 1;
    protected static final int SIGN_UP_COMPLETE = 2;
    protected static final int GET_WX_TOKEN_OPENID = 3;
    protected static final int GET_WX_USER_INFO = 4;

     @InjectView(R.id.tvCancel)
     TextView tvCancel;
    /**
     * A second view that only closes the screen, like tvCancel.
     */
    @InjectView(R.id.selectDialogFinish)
    View selectDialogFinish;

     @InjectView(R.id.tvWeiXinLogin)
     TextView tvWeiXinLogin;
     @InjectView(R.id.tvSinaLogin)
     TextView tvSinaLogin;

    /**
     * Weibo token from the last completed authorization; AccessTokenKeeper writes it to storage
     * only when its session is valid.
     */
    private Oauth2AccessToken mAccessToken;
    /**
     * Created anew on each Weibo click and kept so that onActivityResult can pass the SSO result
     * to it.
     */
    private SsoHandler mSsoHandler;
    private WeiboAuth mWeiboAuth;
    /**
     * The "UserInfo" preferences, opened in onCreate; every preference write in this class goes
     * here.
     */
    private SharedPreferences sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Built once with the app key, redirect address and requested permission scopes; every
        // SsoHandler made on a click reuses it.
        mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LoginActivity"); //统计页面
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginActivity");
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        if (mSsoHandler != null) {
            // mSsoHandler is non-null only after a Weibo click; the SSO result has to be handed
            // over here, or AuthListener is never called.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        switch (requestCode) {
            // For a result under this request code, success returns the same
            // sign_or_login_complete flag as a normal login, with result code 0, and closes this
            // screen.
            case SIGN_UP_COMPLETE:
                if (data != null) {
                    boolean success = data.getBooleanExtra("sign_and_complete_info", false);
                    if(success){
                        Intent intent = new Intent();
                        intent.putExtra("sign_or_login_complete", true);
                        setResult(0,intent);
                        Log.i("TEST","点击登录或注册到LoginActivity页后，返回来，");
                        finish();
                    }
                }
                break;

            default:
                break;
        }
    }
    /**
     * Created by the first WeChat click and reused afterwards.
     */
    private IWXAPI api;
    private static final String WEIXIN_SCOPE = "snsapi_userinfo";
    /**
     * Fixed when the class loads, so every auth request in one process run carries the same state
     * value.
     */
    private static final String WEIXIN_STATE = String.valueOf(System.currentTimeMillis());

    /**
     * Stored in GlobalParams before each WeChat request so the authorization code can be handed
     * back here; it turns the code into a token request whose reply reaches mHandler as
     * GET_WX_TOKEN_OPENID.
     */
    WeiXinGetCodeCallback wxGetCodeCallback = new WeiXinGetCodeCallback() {
        @Override
        public void getWXCode(String wxCode) {

            Log.i(TAG, "LoginActivity getWXCode");

            String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WEIXIN_APP_ID&secret=YOUR_WEIXIN_APP_SECRET&code="+wxCode+"&grant_type=authorization_code";
            Utils.getDataFromNetWX(url, GET_WX_TOKEN_OPENID, LoginActivity.this.mHandler);

        }
    };
    /**
     * Registers the callback first, then sends only if WeChat is installed; otherwise a toast
     * shows and no request goes out, though the callback stays registered.
     */
    private void loginWithWeixin() {
        // 向微信请求授权验证

        GlobalParams.wxGetCodeCallback = wxGetCodeCallback;

        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        }
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "没有安装微信", Toast.LENGTH_SHORT).show();
        } else {

            // The app id is registered right before each request, then a SendAuth request asks for
            // the user-info scope.
            api.registerApp("YOUR_WEIXIN_APP_ID");
            SendAuth.Req req = new SendAuth.Req();
            req.scope = WEIXIN_SCOPE;
            req.state = WEIXIN_STATE;
            api.sendReq(req);
        }
    }
    private void setListener() {

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        selectDialogFinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvWeiXinLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginWithWeixin();
            }
        });

        tvSinaLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // SSO 授权
                mSsoHandler = new SsoHandler(LoginActivity.this, mWeiboAuth);
                mSsoHandler.authorize(new AuthListener());
            }
        });

    }
    /**
     * Receives the Weibo SSO outcome; on success it fetches the profile asynchronously, and the
     * server login happens in that request's callback.
     */
    class AuthListener implements WeiboAuthListener {
         // 以下三个接口在授权完成、异常、取消时被回调
        @Override
        public void onComplete(Bundle values) {
            MobclickAgent.onEvent(LoginActivity.this, "login_weibo");
            MobclickAgent.onEvent(LoginActivity.this, "login");
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // Long.parseLong below throws NumberFormatException if the uid is missing or not
            // numeric.
            String uid = mAccessToken.getUid();
            // 获取用户信息接口
            UsersAPI usersApi = new UsersAPI(mAccessToken);
            Log.i("TEST", "====================uid:" + uid);
            usersApi.show(Long.parseLong(uid), new RequestListener() {
                @Override
                public void onWeiboException(WeiboException e) {
                    Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(String response) {
                    Log.i("TEST","usersApi onComplete:"+response);
                    // The profile JSON is mapped to WeiboUser by type name; its screen name is
                    // saved as nickname before the server login request is sent.
                    WeiboUser weiboUser = (WeiboUser) ParseDataUtils.parseDataToJSONObject(response, "WeiboUser");
                    Log.i("TEST","usersApi onComplete WeiboUser:"+weiboUser);

                SharedPreferences.Editor editor = sp.edit();
                    editor.putString("nickname", weiboUser.getScreen_name());
                    editor.commit();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("weibo_name", weiboUser.getScreen_name());
                    params.put("weibo_uid", weiboUser.getIdstr());
                    String rawAvatar = weiboUser.getProfile_image_url();
                    Log.i("LoginActivity", "smallAvatar:" + rawAvatar);
                    // Replaces every "/50/" in the avatar address with "/180/", so a/50/b becomes
                    // a/180/b; the server receives the changed address.
                    String replaceAvatar = rawAvatar.replace("/50/", "/180/");
                    Log.i("LoginActivity","replaceAvatar:"+replaceAvatar);
                    params.put("weibo_avatar", replaceAvatar);
                    Log.i("TEST", "点击登录按钮，调接口，发送登录请求");
                    Utils.getDataFromNetByPost("weiboLogin", LoginActivity.LOGIN_INFO, params, LoginActivity.this.mHandler);
                }
            });
            // 保存 Token 到 SharedPreferences
            if (mAccessToken.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(LoginActivity.this, mAccessToken);
            } else {
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(LoginActivity.this, "取消授权", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(LoginActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Drives the multi-step login: each case either finishes the flow or starts the next request
     * with this same handler as its target.
     */
    private Handler mHandler = new Handler() {
        private JSONObject jsonObject;
        private SharedPreferences.Editor edit;
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN_INFO: {
                    String data = (String) msg.obj;
                    // The WeChat callback is cleared as soon as any login reply arrives, whether
                    // it came from the Weibo or the WeChat path.
                    if(GlobalParams.wxGetCodeCallback!=null) {
                        GlobalParams.wxGetCodeCallback=null;
                    }
                    // Reset so the catch never reads an older reply: if parsing fails, this stays
                    // null, the lookup there throws, and the generic toast shows.
                    jsonObject = null;
                    try {
                        jsonObject = new JSONObject(data);
                        // Each get throws if its key is missing, and the cast throws if the value
                        // is not a string, so a reply without all four string fields goes to the
                        // error path.
                        String user_id = (String) jsonObject.get("user_id");
                        String username = (String) jsonObject.get("username");
                        String nickname = (String) jsonObject.get("nickname");
                        String rawAvatar = (String) jsonObject.get("avatar");
                       Log.i(TAG,"user_id:"+user_id+"  userName:"+username+"  nickname:"+nickname+"  avatar:"+ rawAvatar);
                        // get never returns null, so success has already been decided by the four
                        // lookups above.
                        if (user_id != null) {
                            MobclickAgent.onEvent(LoginActivity.this, "login_weixin");
                            MobclickAgent.onEvent(LoginActivity.this, "login");
                            edit = sp.edit();
                            // The login flag and the user fields go into one editor and are saved
                            // by a single commit.
                            edit.putBoolean("Is_login", true);
                            edit.putString(Constants.user_idSP, user_id);
                            edit.putString(Constants.usernameSP, username);
                            edit.putString("nickname", nickname);
                            edit.putString(Constants.avatarSP, rawAvatar);
                            edit.commit();
                            // The launching Intent is reused as the result, so extras the caller
                            // set, such as TMPraisePosition and TMPraisePostId, come back along
                            // with the new user fields.
                            Intent intent = getIntent();
                            intent.putExtra("user_id", user_id);
                            intent.putExtra("username", username);
                            int TMPraisePosition = intent.getIntExtra("TMPraisePosition", 0);
                            String TMPraisePostId = intent.getStringExtra("TMPraisePostId");
                            intent.putExtra("TMPraisePostId",TMPraisePostId);
                            intent.putExtra("sign_or_login_complete", true);
                            Log.i("TEST", "登录成功，杀掉LoginActivity");
                            // Result code 0 is also used after sign-up; the sign_or_login_complete
                            // extra is what marks success.
                            setResult(0, intent);
                            // The praise listener receives the position the caller passed, or 0
                            // when that extra was absent.
                            if(GlobalParams.LoginToPraiseListener!=null) {
                                GlobalParams.LoginToPraiseListener.loginOrSignUpComplete(TMPraisePosition);
                            }
                            Log.i(TAG,"========1=================");
                            if (GlobalParams.loginInOutListener != null) {
                                Log.i(TAG,"========2=================");
                                GlobalParams.loginInOutListener.loginInOrOutListener(true);
                                Log.i(TAG,"========3=================");
                            }
                            finish();
                        }
                    }catch(Exception e){
                        try{
                            // Server errors arrive as an "errors" array, and only its first entry
                            // is shown; any failure reading it shows the generic failure toast.
                            JSONArray jsonArray=(JSONArray)jsonObject.get("errors");
                            Toast.makeText(LoginActivity.this, jsonArray.get(0).toString(), Toast.LENGTH_SHORT).show();
                        }catch(Exception e2) {
                            Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                            e2.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                    break;
                }
                case GET_WX_TOKEN_OPENID:
                {
                    // The token reply is mapped to WXAccessToken, whose access_token and openid
                    // build the user-info request; that reply returns as GET_WX_USER_INFO.
                    WXAccessToken wxAccessToken = (WXAccessToken)ParseDataUtils.parseDataToJSONObject((String) msg.obj, "WXAccessToken");
                    String url = "https://api.weixin.qq.com/sns/userinfo?access_token="+wxAccessToken.getAccess_token()+"&openid="+wxAccessToken.getOpenid();
                    Utils.getDataFromNetWX(url, GET_WX_USER_INFO, LoginActivity.this.mHandler);
                    break;
                }
                case GET_WX_USER_INFO:
                {
                    WXUserInfo wxUserInfo = (WXUserInfo)ParseDataUtils.parseDataToJSONObject((String) msg.obj, "WXUserInfo");
                    // Goes on only when the profile parsed and has a head image address that is
                    // neither null nor the text "null"; otherwise the flow stops without any
                    // message.
                    if(wxUserInfo!=null &&(wxUserInfo.getHeadimgurl()!=null) && !("null".equals(wxUserInfo.getHeadimgurl()))) {
                        edit = sp.edit();
                        edit.putString("nickname", wxUserInfo.getNickname());
                        edit.commit();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("wechat_name", wxUserInfo.getNickname());
                        // The union id, not the open id, is sent as the account key.
                        params.put("wechat_uid", wxUserInfo.getUnionid());
                        String rawHeadImageUrl = wxUserInfo.getHeadimgurl();
                        // 服务器返回的图片地址中的斜杠被转义为 \/
                        Log.i(LoginActivity.TAG,"rawHeadImageUrl:"+rawHeadImageUrl);
                        // Turns each escaped \/ back into /, so a\/b becomes a/b.
                        String replaceHeadImageUrl = rawHeadImageUrl.replace("\\/","/");
                        Log.i(LoginActivity.TAG,"replaceHeadImageUrl:"+replaceHeadImageUrl);
                        params.put("wechat_avatar", replaceHeadImageUrl);
                        Log.i("TEST", "点击登录按钮，调接口，发送登录请求");
                        // The server's reply comes back as LOGIN_INFO, the same case the Weibo
                        // path ends in.
                        Utils.getDataFromNetByPost("wechatLogin", LoginActivity.LOGIN_INFO, params, LoginActivity.this.mHandler);
                    }
                    break;
                }

                default:
                    break;
            }

        };
    };

}
