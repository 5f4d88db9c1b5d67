/*
 * Resets a forgotten password. It builds its form in code and posts the phone number, the code and
 * the new password as "resetPassword" through Utils. The reply arrives in mHandler, which opens
 * FindPasswordSuccessActivity and finishes only when the JSON reply has "success" set to true.
 */
package com.renrania.reader.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renrania.reader.net.Utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Second step of finding a password by phone: the phone number, the code sent to it and a new
 * password reset the password; success opens FindPasswordSuccessActivity.
 */
public class FindPasswordValidateCodeActivity extends Activity {
	private static final int RESET_PASSWORD = 1;
	private EditText etPhone;
	private EditText etCode;
	private EditText etPassword;

	/**
	 * msg.obj must be the reply text. A false value, a missing key, text that is not JSON, or a
	 * null reply all end in the error toast. msg.what is not checked.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (new JSONObject((String) msg.obj).getBoolean("success")) {
					startActivity(new Intent(FindPasswordValidateCodeActivity.this, FindPasswordSuccessActivity.class)
							.putExtra("new_password_success", true));
					finish();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Toast.makeText(FindPasswordValidateCodeActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("找回密码");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// The fields appear in the order they are added: phone number, code, then password.
		etPhone = field(root, "手机号", InputType.TYPE_CLASS_PHONE);
		etCode = field(root, "验证码", InputType.TYPE_CLASS_NUMBER);
		etPassword = field(root, "新密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button confirm = new Button(this);
		confirm.setText("确定");
		confirm.setOnClickListener(v -> submit());
		root.addView(confirm);
		setContentView(root);
	}

	private EditText field(LinearLayout root, String hint, int inputType) {
		EditText editText = new EditText(this);
		editText.setHint(hint);
		editText.setInputType(inputType);
		root.addView(editText);
		return editText;
	}

	private void submit() {
		String phone = etPhone.getText().toString().trim();
		String code = etCode.getText().toString().trim();
		// The password is not trimmed, unlike the phone number and the code, so spaces at either
		// end are kept.
		String password = etPassword.getText().toString();
		// All three fields are required before any request is made.
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
			Toast.makeText(this, "手机号、验证码和新密码都不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// The phone number is sent under the key "username".
		params.put("username", phone);
		params.put("code", code);
		params.put("password", password);
		Utils.getDataFromNetByPost("resetPassword", RESET_PASSWORD, params, mHandler);
	}
}
