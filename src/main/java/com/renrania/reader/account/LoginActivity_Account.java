/*
 * Signs a user in by one of three paths, and all of them end in the same handler step: an email
 * and password POST, a WeChat authorization flow, or a Weibo SSO flow. The WeChat path sends an
 * auth request and gets the code back through a callback stored in GlobalParams. It then exchanges
 * the code for a token and openid, fetches the profile, and posts a wechatLogin request. The Weibo
 * path parses the token, fetches the user through UsersAPI, and posts a weiboLogin request. Every
 * one of these posts is answered as LOGIN_INFO on mHandler, which saves the user to the "UserInfo"
 * preferences, sets the result for the caller and finishes.
 */
package com.renrania.reader.account;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.renrania.reader.utils.TypefaceUtils;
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

public class LoginActivity_Account extends BaseActivity {

	/** 登录成功或注册成功并完善注册信息,通知其他页面 */
	protected static final int SIGN_UP_COMPLETE = 2;
	// 1:登录返回的信息
	protected static final int LOGIN_INFO = 1;
	/**
	 * Message codes for the two WeChat network steps, in order: the token/openid response, then
	 * the user-info response; mHandler handles both.
	 */
	protected static final int GET_WX_TOKEN_OPENID = 3;
	protected static final int GET_WX_USER_INFO = 4;

	protected static final String TAG = "LoginActivity";

	@InjectView(R.id.tvBack)
	TextView tvBack;

	@InjectView(R.id.tvTitleActionBar)
	TextView tvTitleActionBar;

	@InjectView(R.id.tvWeiXinLogin)
	TextView tvWeiXinLogin;

	@InjectView(R.id.tvSinaLogin)
	TextView tvSinaLogin;

	@InjectView(R.id.tvNext)
	TextView tvNext;

	@InjectView(R.id.tvForgetPassword)
	TextView tvForgetPassword;

	@InjectView(R.id.tvLogin)
	TextView tvLogin;

	@InjectView(R.id.etEmail)
	EditText etEmail;

	@InjectView(R.id.etPassword)
	EditText etPassword;

	@InjectView(R.id.rlLoadingContainer)
	RelativeLayout rlLoadingContainer;

	@InjectView(R.id.custom_pb)
	TextView custom_pb;
	/**
	 * Started once in onCreate, so the spinner is already running whenever the loading overlay is
	 * shown.
	 */
	private AnimationDrawable animationBackground;

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_account);
		// The overlay stays hidden until a login path begins a request; success and failure
		// handlers hide it again.
		rlLoadingContainer.setVisibility(View.GONE);

		// The cast requires custom_pb's background in the layout to be an AnimationDrawable; any
		// other drawable throws ClassCastException here.
		animationBackground = (AnimationDrawable) custom_pb.getBackground();
		animationBackground.start();

		// Mode 0 is MODE_PRIVATE; this is the same "UserInfo" file that SignUpActivity writes to.
		sp = getSharedPreferences("UserInfo", 0);
		// 初始化该新浪微博对象
		mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY",
				"http://sns.whalecloud.com",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

		// 给左上角添加字体图标
		TypefaceUtils.setOcticons(tvTitleActionBar);

		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity_Account");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity_Account");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Weibo SSO needs the activity result forwarded to finish authorization; mSsoHandler is
		// only set once the Weibo button has been tapped.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		switch (requestCode) {
		// Turns the sign-up screen's "sign_and_complete_info" flag into the same
		// "sign_or_login_complete" extra and result code 0 that a direct login returns.
		case SIGN_UP_COMPLETE: // 注册成功
			if (data != null
					&& data.getBooleanExtra("sign_and_complete_info", false)) {
				Intent intent = new Intent();
				intent.putExtra("sign_or_login_complete", true);
				setResult(0, intent);
				Log.i("TEST", "点击登录或注册到LoginActivity页后，返回来，");
				finish();
			}
			break;

		default:
			break;
		}

	}

	/*
	 * 微信登陆按钮
	 */
	private static final String WEIXIN_SCOPE = "snsapi_userinfo";
	/**
	 * Computed once when the class loads, so every WeChat request in the same process carries the
	 * same state value.
	 */
	private static final String WEIXIN_STATE = String.valueOf(System
			.currentTimeMillis());
	private IWXAPI api;

	private void loginWithWeixin() {
		// The callback is published globally before the request goes out so that getWXCode can
		// receive the code; the LOGIN_INFO handler clears it again.
		GlobalParams.wxGetCodeCallback = wxGetCodeCallback;
		/** 获取IWXAPI对象,并且注册到微信中 */
		if (api == null) {
			// Created lazily on the first tap and reused on later taps.
			api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
		}
		if (!api.isWXAppInstalled()) {
			// 提醒用户没有按照微信
			Toast.makeText(this, "没有安装微信", Toast.LENGTH_SHORT).show();
		} else {
			api.registerApp("YOUR_WEIXIN_APP_ID");
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = WEIXIN_SCOPE;
			req.state = WEIXIN_STATE;
			api.sendReq(req);
		}
	}

	/** SSO授权 */
	private SsoHandler mSsoHandler;
	/** 微博Weibo对象 */
	private WeiboAuth mWeiboAuth;

	/** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能 */
	private Oauth2AccessToken mAccessToken;

	private void setListener() {
		// 微信登陆
		tvWeiXinLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginWithWeixin();
			}
		});

		// 新浪微博登录
		tvSinaLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SSO 授权
				mSsoHandler = new SsoHandler(LoginActivity_Account.this,
						mWeiboAuth);
				// A new SsoHandler is made on each tap; onActivityResult forwards results to
				// whichever one is current.
				mSsoHandler.authorize(new AuthListener());
			}
		});

		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity_Account.this,
						SignUpActivity.class);
				startActivity(intent);
				Log.i("TEST", "点击登录页的注册到SignUpActivity页");
				// The login screen closes when moving to sign-up.
				finish();
			}
		});

		tvForgetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity_Account.this,
						FindPasswordActivity.class);
				startActivity(intent);

			}
		});

		tvLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(etEmail.getText().toString())) {
					Toast.makeText(LoginActivity_Account.this, "邮箱不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(etPassword.getText().toString())) {
					Toast.makeText(LoginActivity_Account.this, "密码不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					Map<String, String> params = new HashMap<String, String>();
					// The empty checks above test the untrimmed text, so input of only spaces
					// passes them and is sent as an empty string.
					params.put("username", etEmail.getText().toString().trim());
					params.put("password", etPassword.getText().toString()
							.trim());

					Log.i("TEST", "点击登录按钮，调接口，发送登录请求");

					rlLoadingContainer.setVisibility(View.VISIBLE);
					// The server's reply comes back on mHandler as a LOGIN_INFO message.
					Utils.getDataFromNetByPost("login", LOGIN_INFO,
							params, mHandler);
				}

			}
		});
	}

	/**
	 * Runs on the thread that created it and dispatches on msg.what; every login path ends at
	 * LOGIN_INFO, and the WeChat path passes through the two GET_WX steps first.
	 */
	private Handler mHandler = new Handler() {
		private JSONObject jsonObject;
		private SharedPreferences.Editor edit;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_INFO: // 登录请求返回
				String data = (String) msg.obj;

				// Cleared after any login response, so a later WeChat code is not delivered to
				// this activity's callback.
				if (GlobalParams.wxGetCodeCallback != null) {
					GlobalParams.wxGetCodeCallback = null;
				}

				// Reset so that, if parsing fails, the catch block cannot read the previous
				// response's object.
				jsonObject = null;
				try {
					jsonObject = new JSONObject(data);
					// JSONObject.get throws if a key is missing, and the cast throws if a value is
					// not a string; either case skips to the error branch.
					String user_id = (String) jsonObject.get("user_id");
					String userName = (String) jsonObject.get("username");
					String nickname = (String) jsonObject.get("nickname");
					String avatar = (String) jsonObject.get("avatar");

					Log.i(TAG, "user_id:" + user_id + "  userName:" + userName
							+ "  nickname:" + nickname + "  avatar:" + avatar);

					if (user_id != null) {
						edit = sp.edit();
						edit.putBoolean("Is_login", true);
						edit.putString(Constants.user_idSP, user_id);
						edit.putString(Constants.usernameSP, userName);
						edit.putString("nickname", nickname);
						edit.putString(Constants.avatarSP, avatar);
						edit.commit();

						rlLoadingContainer.setVisibility(View.GONE);

						// Reuses the launching intent as the result and adds the user id and
						// username. It echoes TMPraisePostId back so the caller can resume the
						// action that required login.
						Intent intent1 = getIntent();
						intent1.putExtra("user_id", user_id); // 登录成功后将用户id返回
						intent1.putExtra("username", userName);
						int TMPraisePosition = intent1.getIntExtra(
								"TMPraisePosition", 0);
						String TMPraisePostId = intent1
								.getStringExtra("TMPraisePostId");
						intent1.putExtra("TMPraisePostId", TMPraisePostId);

						intent1.putExtra("sign_or_login_complete", true);
						Log.i("TEST", "登录成功，杀掉LoginActivity");
						setResult(0, intent1);

						// If set, the global listener gets the praise position, which defaults to
						// 0 when the launching intent had none.
						if (GlobalParams.LoginToPraiseListener != null) {
							GlobalParams.LoginToPraiseListener.loginOrSignUpComplete(TMPraisePosition);
						}
						finish();
					}

				} catch (Exception e1) {

					try {
						// Treats the reply as an error object and shows the first entry of
						// "errors". If the reply was not JSON, jsonObject is null, and the inner
						// catch shows the generic failure toast.
						JSONArray errors = (JSONArray) jsonObject
								.get("errors");
						rlLoadingContainer.setVisibility(View.GONE);
						Toast.makeText(LoginActivity_Account.this,
								errors.get(0).toString(), Toast.LENGTH_SHORT)
								.show();
					} catch (Exception e) {
						rlLoadingContainer.setVisibility(View.GONE);
						Toast.makeText(LoginActivity_Account.this, "登录失败", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}

					e1.printStackTrace();
				}
				break;
			case GET_WX_TOKEN_OPENID:
				// 解析Wx_Token 得到access_token， "openid"等信息
				data = (String) msg.obj;

				WXAccessToken wxAccessToken = (WXAccessToken) ParseDataUtils
						.parseDataToJSONObject(data, "WXAccessToken");

				String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
						+ wxAccessToken.getAccess_token()
						+ "&openid="
						+ wxAccessToken.getOpenid();
				// Chains the next request; its reply returns as GET_WX_USER_INFO.
				Utils.getDataFromNetWX(url, GET_WX_USER_INFO, mHandler);
				break;
			case GET_WX_USER_INFO:
				// 获取用户信息
				data = (String) msg.obj;
				WXUserInfo wXUserInfo = (WXUserInfo) ParseDataUtils
						.parseDataToJSONObject(data, "WXUserInfo");

				SharedPreferences.Editor edit2 = sp.edit();
				// The nickname is saved before the server login, so it stays saved even if that
				// login fails.
				edit2.putString("nickname", wXUserInfo.getNickname());
				edit2.commit();

				Map<String, String> params = new HashMap<String, String>();
				params.put("wechat_name", wXUserInfo.getNickname());
				// The unionid, not the openid, is sent as wechat_uid.
				params.put("wechat_uid", wXUserInfo.getUnionid());

				String rawHeadImageUrl = wXUserInfo.getHeadimgurl();
				Log.i(TAG, "rawHeadImageUrl:" + rawHeadImageUrl);
				// Turns escaped slashes into plain ones, e.g. "a\/b\/c" becomes "a/b/c".
				rawHeadImageUrl = rawHeadImageUrl.replace("\\/", "/");
				Log.i(TAG, "replaceHeadImageUrl:" + rawHeadImageUrl);
				params.put("wechat_avatar", rawHeadImageUrl);

				Log.i("TEST", "点击登录按钮，调接口，发送登录请求");
				Utils.getDataFromNetByPost("wechatLogin", LOGIN_INFO,
						params, mHandler);

				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Called with the WeChat authorization code, then shows the overlay and swaps the code for an
	 * access token and openid.
	 */
	WeiXinGetCodeCallback wxGetCodeCallback = new WeiXinGetCodeCallback() {
		public void getWXCode(String code) {
			rlLoadingContainer.setVisibility(View.VISIBLE);

			Log.i(TAG, "LoginActivity getWXCode");

			// 当得到code之后联网返回AccessToken，包括openid
			String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
					+ "YOUR_WEIXIN_APP_ID"
					+ "&secret="
					+ "YOUR_WEIXIN_APP_SECRET"
					+ "&code="
					+ code
					+ "&grant_type=authorization_code";
			// The reply returns as GET_WX_TOKEN_OPENID.
			Utils.getDataFromNetWX(url, GET_WX_TOKEN_OPENID, mHandler);
		}
	};

	/**
	 * 登陆「微博SDK」的回调类，封装了{@link #onComplete(Bundle)}、{@link #onWeiboException(WeiboException)}
	 * 、{@link #onCancel()}回调方法，并且在其{@link #onComplete(Bundle)}方法中对获得的授权数据 API使用
	 */
	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {

			// Long.parseLong below throws NumberFormatException if the parsed uid is null or not
			// numeric.
			rlLoadingContainer.setVisibility(View.VISIBLE);

			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);

			// 获取用户信息
			String uid = mAccessToken.getUid();

			UsersAPI usersApi = new UsersAPI(mAccessToken);
			// The request is asynchronous, so the token check below runs as soon as it is issued,
			// before any reply.
			usersApi.show(Long.parseLong(uid), new RequestListener() {

				@Override
				public void onWeiboException(WeiboException arg0) {
					rlLoadingContainer.setVisibility(View.GONE);
					Toast.makeText(LoginActivity_Account.this, "登录失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete(String arg0) {
					Log.i("TEST", "usersApi onComplete:" + arg0);

					WeiboUser wb = (WeiboUser) ParseDataUtils
							.parseDataToJSONObject(arg0, "WeiboUser");
					Log.i("TEST", "usersApi onComplete WeiboUser:" + wb);

					SharedPreferences.Editor edit2 = sp.edit();
					edit2.putString("nickname", wb.getScreen_name());
					edit2.commit();

					Map<String, String> params = new HashMap<String, String>();
					params.put("weibo_name", wb.getScreen_name());
					params.put("weibo_uid", wb.getIdstr());

					String smallAvatar = wb.getProfile_image_url();
					Log.i(TAG, "smallAvatar:" + smallAvatar);
					// Every "/50/" segment in the avatar URL becomes "/180/" before upload.
					smallAvatar = smallAvatar.replace("/50/", "/180/");
					Log.i(TAG, "replaceAvatar:" + smallAvatar);
					params.put("weibo_avatar", smallAvatar);

					Log.i("TEST", "点击登录按钮，调接口，发送登录请求");
					Utils.getDataFromNetByPost("weiboLogin", LOGIN_INFO,
							params, mHandler);
				}
			});

			// 保存 Token
			if (mAccessToken.isSessionValid()) {
				// The token is saved through AccessTokenKeeper only when the session is valid.
				AccessTokenKeeper.writeAccessToken(LoginActivity_Account.this,
						mAccessToken);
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
			// The overlay was never shown on cancel or error, so neither handler needs to hide it.
			Toast.makeText(LoginActivity_Account.this, "取消授权",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(LoginActivity_Account.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

}
