/*
 * Shows animated progress and runs a login-then-fetch sequence through mHandler. An AUTO_LOGIN
 * message carrying login JSON triggers a /userinfo request that replies with GET_USER_INFO. A
 * delayed DELAYED_SEND_RIGHT then closes the screen with success flags. A failed login or parse
 * error schedules DELAYED_SEND_WRONG instead, and both closing paths return login and info flags
 * as extras.
 */
package com.renrania.reader.prompt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.renrania.reader.R;
import com.renrania.reader.net.Utils;

import org.json.JSONObject;

/**
 * 获取用户信息
 */
public class LoadDataIndicateActivity1 extends Activity {

    protected static final String TAG = "LoginAndGetInfoActivity";
    protected static final int GET_USER_INFO = 1;
    protected static final int DELAYED_SEND_RIGHT = 2;
    protected static final int AUTO_LOGIN = 3;
    /**
     * Delay in milliseconds before either closing message fires, so the progress animation stays
     * visible for at least 1.5 s after each outcome.
     */
    protected long delayedTime = 1500;
    protected static final int DELAYED_SEND_WRONG = 4;
    private TextView custom_pb;
    private SharedPreferences sp;
    private String mUserName;
    private String phoneNum;
    private AnimationDrawable animationBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_get_userinfo);
        // Private "UserInfo" preferences, written only to record have_login after a successful
        // login.
        sp = getSharedPreferences("UserInfo", MODE_PRIVATE);

        // 控件初始化
        initView();

    }

    private void initView() {
        custom_pb = (TextView) findViewById(R.id.custom_pb);
        // 启动进度条
        animationBackground = (AnimationDrawable) custom_pb.getBackground();
        animationBackground.start();
    }

    // 设置handler回调机制接受消息
    private Handler mHandler = new Handler() {

        private Intent intent;
        private JSONObject jsonObject;

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELAYED_SEND_RIGHT:
                    Log.i(TAG, "3.接收到延期几秒发送消息关闭当前界面");
                    Log.i(TAG, "将当前界面登录、获取信息状态的数据返回前一个界面");
                    Intent data = new Intent();
                    data.putExtra("login_condition", true);
                    data.putExtra("get_info_condition", true);
                    // The result code is RESULT_CANCELED on both the success and failure paths.
                    // The caller must read the boolean extras to tell them apart.
                    setResult(RESULT_CANCELED, data);
                    finish();
                    break;
                case DELAYED_SEND_WRONG:
                    Log.i(TAG, "3.接收到延期几秒发送消息关闭当前界面");
                    Log.i(TAG, "将当前界面登录、获取信息状态的数据返回前一个界面");
                    data = new Intent();
                    data.putExtra("login_condition", false);
                    data.putExtra("get_info_condition", false);
                    setResult(RESULT_CANCELED, data);
                    finish();
                    break;
                case AUTO_LOGIN:
                    // 接受登录返回的json数据
                    try {
                        jsonObject = (JSONObject) msg.obj;
                        // A null payload finishes at once without calling setResult, so the caller
                        // receives no extras.
                        if (jsonObject == null) {
                            finish();
                            break;
                        }
                        // The value is discarded, but a missing "message" key throws JSONException
                        // and sends control to the failure branch below.
                        jsonObject.getString("message");
                        boolean result = jsonObject.getBoolean("result");
                        if (result == true) {
                            Log.i(TAG, "1.成功登录开始获取用户信息");
                            // Passes mHandler and GET_USER_INFO so the reply arrives back in this
                            // switch under that code.
                            Utils.getDataFromNet("/userinfo", GET_USER_INFO, mHandler);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putBoolean("have_login", true);
                            // commit writes synchronously on the main thread before the handler
                            // returns.
                            edit.commit();
                        } else {
                            Log.i(TAG, "1.延期几秒发送消息用以关闭当前界面");
                            mHandler.sendEmptyMessageDelayed(DELAYED_SEND_WRONG, delayedTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(LoadDataIndicateActivity1.this.getApplicationContext(), "服务器忙", Toast.LENGTH_SHORT)
                                .show();
                        // A wrong payload type in msg.obj also lands here through the
                        // ClassCastException, giving a toast and a delayed failure close.
                        mHandler.sendEmptyMessageDelayed(DELAYED_SEND_WRONG, delayedTime);
                    }

                    break;
                case GET_USER_INFO:
                    Log.i(TAG, "2.获取用户信息完成，延期几秒发送消息用以关闭当前界面");
                    // msg.obj is not inspected, so any reply, including a failed fetch, counts as
                    // success.
                    mHandler.sendEmptyMessageDelayed(DELAYED_SEND_RIGHT, delayedTime);
                    break;
                default:
                    break;
            }
        }
    };

}
