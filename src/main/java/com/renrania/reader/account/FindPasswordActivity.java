/*
 * Lets a user ask for a password reset by typing an email address or a mobile number. A click on
 * the confirm view checks the text with PhoneCheckUtils and EmailCheckUtils. If either check
 * accepts it, the same text is posted as both "email" and "username" to "forgotPassword" through
 * Utils, with mHandler and the FORGOT_PASSWORD code. The handler parses the reply: a true
 * "success" flag opens FindPasswordSuccessActivity, false opens FindPasswordValidateCodeActivity,
 * and in both cases this screen finishes. A reply that cannot be read ends in an error toast.
 */
package com.renrania.reader.account;

import android.content.Intent;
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
import com.renrania.reader.R;
import com.renrania.reader.net.Utils;
import com.renrania.reader.utils.EmailCheckUtils;
import com.renrania.reader.utils.PhoneCheckUtils;
import com.renrania.reader.utils.TypefaceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 忘记密码页：输入邮箱或手机号
 */
public class FindPasswordActivity extends BaseActivity {
    protected static final String TAG = null;
    /**
     * Message code sent with the request and matched in mHandler's switch; any other code is
     * ignored.
     */
    protected static final int FORGOT_PASSWORD = 1;

    @InjectView(R.id.etEmail)
    EditText etEmail;
    @InjectView(R.id.tvBack)
    TextView tvBack;
    @InjectView(R.id.tvTitleActionBar)
    TextView tvTitleActionBar;
    @InjectView(R.id.tvConfirm)
    TextView tvConfirm;
    /**
     * Target screen picked inside the handler; it is set just before the Intent is built, so its
     * value only matters for the reply being handled.
     */
    Class<?> clazz;
    /**
     * Built while the activity is constructed, so it runs on the main thread's Looper and can show
     * toasts and start activities directly.
     */
    private Handler mHandler = new Handler() {
        // Kept outside the try so the catch can still look for an "errfor" object when the reply
        // parsed but lacked a usable "success" flag.
        private JSONObject jsonObject;
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FORGOT_PASSWORD:
                    String data = (String) msg.obj;
                    Log.i(TAG,"data:"+data);
                    try {
                        jsonObject = new JSONObject(data);
                        // getBoolean throws when "success" is missing or not a boolean, which
                        // sends control to the catch instead of choosing a screen.
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            clazz = FindPasswordSuccessActivity.class;
                        } else {
                            clazz = FindPasswordValidateCodeActivity.class;
                        }
                        Intent intent = new Intent(FindPasswordActivity.this, clazz);
                        startActivity(intent);
                        // Finishing removes this entry screen, so Back from the next screen does
                        // not come back here.
                        finish();
                    } catch (Exception e){
                        try{
                            // For a reply such as {"errfor":{"username":"..."}} the server's
                            // username message is shown; any failure while reading it ends in the
                            // generic failure toast.
                            jsonObject = (JSONObject) jsonObject.get("errfor");
                            String usernameError = (String) jsonObject.get("username");
                            Toast.makeText(FindPasswordActivity.this, usernameError, Toast.LENGTH_SHORT).show();
                        }catch (Exception e2) {
                            Toast.makeText(FindPasswordActivity.this, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            e2.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);

        tvTitleActionBar.setText("找回密码");

        // 设置左侧图标的字体
        TypefaceUtils.setOcticons(tvTitleActionBar);

        setListener();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Page start here pairs with the page end in onPause, so analytics counts the time this
        // screen is visible.
        MobclickAgent.onPageStart("FindPasswordActivity"); //统计页面
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FindPasswordActivity");
        MobclickAgent.onPause(this);
    }
    private void setListener() {
        tvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // 获取验证码按钮单击事件
                if(TextUtils.isEmpty(etEmail.getText().toString())) {
                    Toast.makeText(FindPasswordActivity.this, "邮箱或手机号不能为空", Toast.LENGTH_SHORT).show();

                }else{
                    // One map serves both branches below; both write the same two keys with the
                    // same trimmed value.
                    Map<String, String> params = new HashMap<String, String>();

                    // The mobile check uses trimmed text, while the email check below uses the raw
                    // text.
                    if(PhoneCheckUtils.isValidMobile(etEmail.getText().toString().trim())) {//手机号
                        params.put("email",etEmail.getText().toString().trim());
                        params.put("username",etEmail.getText().toString().trim());
                        Utils.getDataFromNetByPost("forgotPassword", FindPasswordActivity.FORGOT_PASSWORD, params, FindPasswordActivity.this.mHandler);

                    }
                    //邮箱验证格式
                    if(EmailCheckUtils.checkEmail(etEmail.getText().toString())) {// 邮箱

                        params.put("email",etEmail.getText().toString().trim());
                        params.put("username",etEmail.getText().toString().trim());
                        Utils.getDataFromNetByPost("forgotPassword", FindPasswordActivity.FORGOT_PASSWORD, params, FindPasswordActivity.this.mHandler);
                    }else if(!PhoneCheckUtils.isValidMobile(etEmail.getText().toString().trim())) {// 既不是邮箱也不是手机号
                        Toast.makeText(FindPasswordActivity.this, "邮箱或手机号格式不正确", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }

}
