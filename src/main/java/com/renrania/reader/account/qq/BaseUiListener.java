/*
 * Handles QQ SDK callbacks in one of two modes. Share mode only shows result toasts. Login mode
 * runs two steps. In the first step, onComplete receives the token response, and
 * handleTokenResponse stores the access token and openid, gives them to the Tencent instance,
 * switches scope to simple user info and passes this same listener to the user-info request. In
 * the second step, onComplete goes to handleUserInfo, which combines the profile with the stored
 * openId and accessToken into open-login params for the callback. The token step must run first,
 * because scope, openId and accessToken carry the state between the two calls.
 */
package com.renrania.reader.account.qq;

import android.content.Context;
import android.text.TextUtils;

import com.renrania.reader.R;
import com.renrania.reader.account.Account;
import com.renrania.reader.account.AccountCallback;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DateUtils;
import com.renrania.reader.utils.ToastUtils;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class BaseUiListener implements IUiListener {
  /**
   * onComplete compares this with equals, so a null scope (the default after the three-argument
   * constructor) goes to the token step.
   */
  public static final String SCOPE_SIMPLE_USERINFO = "get_simple_userinfo";
  public final Context context;
  public Tencent tencent;
  public String openId;
  public String accessToken;
  public String scope;
  /**
   * When true, each callback only shows a toast and the callback field is never used.
   */
  public boolean isShare = false;
  public AccountCallback callback;

  public BaseUiListener(Context context, String scope) {
    this.context = context;
    this.scope = scope;
  }

  public BaseUiListener(Context context, boolean isShare) {
    this.context = context;
    this.isShare = isShare;
  }

  /**
   * Login constructor: scope stays null, so the first onComplete is handled as a token response.
   */
  public BaseUiListener(Context context, Tencent tencent, AccountCallback callback) {
    this.context = context;
    this.tencent = tencent;
    this.callback = callback;
  }

  @Override
  public void onComplete(Object response) {
    if (isShare) {
      ToastUtils.showToast(context, R.string.weibosdk_demo_toast_share_success);
      return;
    }
    // A null response or an empty JSON object, such as {} with length 0, is reported as failure
    // before any parsing.
    if (response == null) {
      callback.fail(Account.qq);
      return;
    }
    JSONObject jsonResponse = (JSONObject) response;
    if (jsonResponse != null && jsonResponse.length() == 0) {
      callback.fail(Account.qq);
      return;
    }
    // Once the token step has switched the scope, this branch handles the profile; the
    // auth-success toast is shown after handleUserInfo returns.
    if (SCOPE_SIMPLE_USERINFO.equals(scope)) {
      handleUserInfo(jsonResponse);
      ToastUtils.showToast(context, R.string.weibosdk_demo_toast_auth_success);
      return;
    }
    handleTokenResponse(jsonResponse);
  }


  @Override
  public void onError(UiError e) {
    if(isShare){
      ToastUtils.showToast(context, R.string.weibosdk_demo_toast_share_failed);
    } else {
      // Login errors go to the callback without a toast, unlike a login cancel, which also toasts.
      callback.fail(Account.qq);
    }

  }

  @Override
  public void onCancel() {
    if(isShare){
      ToastUtils.showToast(context, R.string.weibosdk_demo_toast_share_canceled);
    } else {
      ToastUtils.showToast(context, R.string.weibosdk_demo_toast_auth_canceled);
      callback.fail(Account.qq);
    }

  }

  @Override
  public void onWarning(int i) {

  }

  public final void handleTokenResponse(JSONObject jsonResponse) {
    try {
      // getString throws when a key is missing, which lands in the catch and reports failure; for
      // example, a response without openid fails here.
      accessToken = jsonResponse.getString("access_token");
      String expiresIn = jsonResponse.getString("expires_in");
      openId = jsonResponse.getString("openid");
      // If any of the three values is empty, the method returns without reporting either success
      // or failure.
      if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresIn) && !TextUtils
          .isEmpty(openId)) {
        tencent.setAccessToken(accessToken, expiresIn);
        tencent.setOpenId(openId);
        UserInfo userInfo = new UserInfo(context, tencent.getQQToken());
        // The scope must change before getUserInfo(this), because the reply comes back to this
        // listener's onComplete, which routes by scope.
        setScope(SCOPE_SIMPLE_USERINFO);
        userInfo.getUserInfo(this);
      }
    } catch (Exception e) {
      callback.fail(Account.qq);
    }
  }

  public final void handleUserInfo(JSONObject jsonResponse) {
    try {
      String nickname = jsonResponse.getString("nickname");
      String avatar = jsonResponse.getString("figureurl_qq_2");
      String gender = jsonResponse.getString("gender");
      // A year of four or more characters becomes the date of January 1 of that year; for example,
      // 1990 is passed to DateUtils.date2TimeStamp as 1990.01.01 with the pattern yyyy.MM.dd. A
      // shorter value is sent unchanged.
      String birthday = jsonResponse.getString("year");
      if(!TextUtils.isEmpty(birthday) && birthday.length() >=4){
        birthday = DateUtils.date2TimeStamp(birthday+".01.01", "yyyy.MM.dd");
      }
      // openId and accessToken come from the earlier token step; sex is mapped from the profile's
      // gender string by CommonUtils.getSex.
      ApiParams params = new ApiParams().with(Constants.RequestAction.getOpenUser());
      params.with("openid", openId);
      params.with("nickname", nickname);
      params.with("loginType", "QQ");
      params.with("avatar", avatar);
      params.with("sex", CommonUtils.getSex(gender));
      params.with("birthday", birthday);
      params.with("accessToken", accessToken);
      callback.success(Account.qq, params);
    } catch (Exception e) {
      // Any missing profile key or conversion error reports failure instead of success.
      callback.fail(Account.qq);
    }
  }

  public void setScope(String scope) {
    this.scope = scope;
  }
}
