/*
 * Collects an email or phone number and a password, checks them locally, and passes them as extras
 * to CompleteAccountInfoActivity, where registration continues. Its handler can also process a
 * REGISTER_DATA reply: it saves the new user to the "UserInfo" preferences and opens the same next
 * screen. A COMPLETE_ACCOUNT_INFO result flagged "complete_account_info" is passed back to the
 * caller as "sign_and_complete_info". LoginActivity_Account checks for that flag under its
 * SIGN_UP_COMPLETE code.
 */
package com.renrania.reader.account;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renrania.reader.BaseActivity;
import com.renrania.reader.Constants;
import com.renrania.reader.MyApp;
import com.renrania.reader.R;
import com.renrania.reader.utils.EmailCheckUtils;
import com.renrania.reader.utils.PhoneCheckUtils;
import com.renrania.reader.utils.TypefaceUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class SignUpActivity extends BaseActivity {

	private static final int COMPLETE_ACCOUNT_INFO = 2; // 跳转到完善信息页的请求码
	private static final int REGISTER_DATA = 1; // 注册请求返回的数据
	protected static final String TAG = "SignUpActivity";

	@InjectView(R.id.tvBack)
	TextView tvBack;

	@InjectView(R.id.tvTitleActionBar)
	TextView tvTitleActionBar;

	@InjectView(R.id.tvSignUP)
	TextView tvSignUP;

	@InjectView(R.id.etEmail)
	EditText etEmail;

	@InjectView(R.id.etPassword)
	EditText etPassword;

	@InjectView(R.id.etConfirmPassword)
	EditText etConfirmPassword;

	private SharedPreferences sp;

	public MyApp myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		myApp = (MyApp) getApplication();
		// Adds this screen to MyApp's shared activitiesList.
		myApp.activitiesList.add(this);

		// This is the same preferences file the login screen uses, so values written here show up
		// there.
		sp = getSharedPreferences("UserInfo", MODE_PRIVATE);

		tvTitleActionBar.setText("注册");
		// 给左上角添加字体图标
		TypefaceUtils.setOcticons(tvTitleActionBar);

		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SignUpActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SignUpActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case COMPLETE_ACCOUNT_INFO:
			// Result code 0 matches the code the login screen expects.
			if (data != null && data.getBooleanExtra("complete_account_info", false)) {
				Intent intent = new Intent();
				intent.putExtra("sign_and_complete_info", true);
				setResult(0, intent);
				Log.i("TEST", "由CompleteAccountInfo页返回，杀掉当前的SignUpActivity页");
				finish();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * On a REGISTER_DATA reply, a missing or non-string "user_id" or "username" makes get or the
	 * cast throw, which leads to the error branch.
	 */
	private Handler mHandler = new Handler() {
		private JSONObject jsonObject;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REGISTER_DATA:
				String data = (String) msg.obj;

				try {
					jsonObject = new JSONObject(data);

					String user_id = (String) jsonObject.get("user_id");
					String username = (String) jsonObject.get("username");

					if (user_id != null) {

						SharedPreferences.Editor edit = sp.edit();
						edit.putBoolean("Is_login", true);
						edit.putString(Constants.user_idSP, user_id);
						edit.putString(Constants.usernameSP, username);
						edit.commit();

						Intent intent = new Intent(SignUpActivity.this, CompleteAccountInfoActivity.class);
						Log.i(TAG, "---user_id:" + user_id);

						startActivity(intent);

						finish();
					}

				} catch (Exception e1) {

					try {
						// jsonObject is replaced by the nested "errfor" object, whose "username"
						// message is shown. If the reply was not JSON, jsonObject still holds an
						// earlier value or null, and the inner catch only prints the stack trace.
						jsonObject = (JSONObject) jsonObject.get("errfor");
						String usernameError = (String) jsonObject.get("username");
						Toast.makeText(SignUpActivity.this, usernameError, Toast.LENGTH_SHORT).show();

					} catch (Exception e2) {
						e2.printStackTrace();
					}

					e1.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	private void setListener() {
		tvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvSignUP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(etEmail.getText().toString())) {
					Toast.makeText(SignUpActivity.this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
				} else if (!EmailCheckUtils.checkEmail(etEmail.getText().toString())
						&& !PhoneCheckUtils.isValidMobile(etEmail.getText().toString())) {
					Toast.makeText(SignUpActivity.this, "邮箱或手机号格式不正确,请输入正确的邮箱或手机号", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(etPassword.getText().toString())) {
					Toast.makeText(SignUpActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (!EmailCheckUtils.checkPassword(etPassword.getText().toString())) {
					Toast.makeText(SignUpActivity.this, "请输入6-16位字母或数字作为密码", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(etConfirmPassword.getText().toString())) {
					Toast.makeText(SignUpActivity.this, "请确认密码", Toast.LENGTH_SHORT).show();
				} else if (!etPassword.getText().toString().trim().equals(etConfirmPassword.getText().toString().trim())) {
					Toast.makeText(SignUpActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(SignUpActivity.this, CompleteAccountInfoActivity.class);
					intent.putExtra("email", etEmail.getText().toString().trim());
					// The password comes from the confirm field, which equals the password field
					// after trimming.
					intent.putExtra("password", etConfirmPassword.getText().toString().trim());

					// No request is sent here; the next screen receives the credentials as extras.
					startActivity(intent);
				}
			}
		});
	}
}
