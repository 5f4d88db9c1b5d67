/*
 * Runs the teenager-mode password steps, choosing the step from the "type" extra. TYPE_CREATE
 * stores the typed password and opens a new instance in TYPE_CONFIRM; TYPE_CONFIRM compares the
 * input with the stored password and turns the mode on; TYPE_CHECK compares it and turns the mode
 * off. Every check runs in the text watcher once the input reaches four characters, with no submit
 * button. The password and the mode flag are kept in SPUtils under "share_data". Each step is a
 * separate activity instance, so earlier steps stay on the back stack.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrania.reader.R;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.navigator.NavigatorParams;
import com.renrania.reader.utils.ToastUtils;
import com.zennora.lib_common.utils.SPUtils;

import java.util.Timer;
import java.util.TimerTask;

public class TeenagerPasswordActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * These values are passed as the "type" extra and copied into pageType by initData.
     */
    public static final int TYPE_CREATE = 1;
    public static final int TYPE_CONFIRM = 2;
    public static final int TYPE_CHECK = 3;

    public RelativeLayout frameLayout;
    public TextView titleView;
    public TextView describeView;
    public EditText passwordInput;
    public TextView resetView;
    public LinearLayout forgetLayout;

    /**
     * 0 matches no type, so the text watcher does nothing until initData has set a valid type, and
     * also when the extra holds an unknown value.
     */
    public int pageType = 0;

    /**
     * A new Timer is created on every onResume and cancelled in onStop.
     */
    public Timer focusTimer;

    public static void startActivity(Activity activity, int type)
    {
        Intent intent = new Intent(activity, TeenagerPasswordActivity.class);
        // initData reads this back with a default of 1, so starting without the extra behaves like
        // TYPE_CREATE.
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teenager_password);

        initView();
        initData();
        initListener();
    }

    @Override
    public void init()
    {

    }

    @Override
    public void initView()
    {
        frameLayout = findViewById(R.id.mine_frame_teenager_password);
        titleView = findViewById(R.id.teenager_tv_title);
        describeView = findViewById(R.id.mine_tv_teenager_password_describe);
        passwordInput = findViewById(R.id.mine_input_teenager_password);
        resetView = findViewById(R.id.mine_tv_teenager_password_reset);
        forgetLayout = findViewById(R.id.teenager_ll_forget);

        // Focus is requested again in the delayed task set up in onResume, which also shows the
        // keyboard.
        passwordInput.requestFocus();
    }

    @Override
    public void initData()
    {
        // This runs before initListener adds the text watcher, so clearing the text cannot trigger
        // a password check.
        passwordInput.setText("");

        int type = getIntent().getIntExtra("type", 1);
        pageType = type;
        if (type == TYPE_CREATE)
        {
            titleView.setText("设置密码");
            describeView.setText("启动青少年模式，请先设置密码。该密码用于关闭青少年模式");
            forgetLayout.setVisibility(View.GONE);
        }
        else if (type == TYPE_CONFIRM)
        {
            titleView.setText("确认密码");
            describeView.setText("启动青少年模式，请先设置密码。该密码用于关闭青少年模式");
            forgetLayout.setVisibility(View.GONE);
        }
        else if (type == TYPE_CHECK)
        {
            titleView.setText("关闭青少年模式");
            describeView.setText("请输入您设置的密码");
            forgetLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener()
    {
        frameLayout.setOnClickListener(this);
        resetView.setOnClickListener(this);

        passwordInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The check runs on every change at length 4 or more. For example, typing "12345"
                // runs the step for "1234" and again for "12345"; in TYPE_CREATE each run
                // overwrites the stored password and opens another confirm screen.
                if (s.length() >= 4)
                {
                    if (pageType == TYPE_CREATE)
                    {
                        // The password is saved before it is confirmed, and the TYPE_CONFIRM and
                        // TYPE_CHECK steps compare against this value.
                        SPUtils.put("share_data", SPUtils.TEENAGER_PASSWORD, s.toString());
                        startActivity(TeenagerPasswordActivity.this, TYPE_CONFIRM);
                    }
                    else if (pageType == TYPE_CONFIRM)
                    {
                        // On a match the mode flag is set to true and the list screen opens. On a
                        // mismatch only a toast appears and the text stays, so typing more
                        // characters checks the longer string again.
                        if (s.toString().equals(SPUtils.get("share_data", SPUtils.TEENAGER_PASSWORD, "")))
                        {
                            SPUtils.put("share_data", SPUtils.TEENAGER_MODEL, true);
                            TeenagerActivity.startActivity(TeenagerPasswordActivity.this);
                        }
                        else
                        {
                            ToastUtils.show("密码错误");
                        }
                    }
                    else if (pageType == TYPE_CHECK)
                    {
                        if (s.toString().equals(SPUtils.get("share_data", SPUtils.TEENAGER_PASSWORD, "")))
                        {
                            // Turning the mode off clears both the flag and the stored password,
                            // so a new password must be created the next time the mode is turned
                            // on.
                            SPUtils.put("share_data", SPUtils.TEENAGER_MODEL, false);
                            SPUtils.remove("share_data", SPUtils.TEENAGER_PASSWORD);
                            Navigator.jumpToActivityWithAction(TeenagerPasswordActivity.this,
                                    new NavigatorParams().withAction(String.valueOf(19)));
                        }
                        else
                        {
                            ToastUtils.show("密码错误");
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.mine_frame_teenager_password)
        {
            // Closes only the current step; earlier password steps remain on the back stack.
            finish();
        }
        else if (v.getId() == R.id.mine_tv_teenager_password_reset)
        {
            TeenagerForgetActivity.startActivity(this);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // 延迟弹出软键盘
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        focusTimer = new Timer();
        // TimerTask runs on the Timer's own thread after 300 ms, so the focus and keyboard calls
        // are posted back to the UI thread.
        focusTimer.schedule(new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        passwordInput.requestFocus();
                        inputMethodManager.showSoftInput(passwordInput, 0);
                    }
                });
            }
        }, 300);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Cancelling keeps a pending keyboard task from running after the screen has stopped;
        // onResume creates a fresh Timer.
        if (focusTimer != null) focusTimer.cancel();
    }

    @Override
    public String onPageName()
    {
        return "teenager_password_page";
    }
}
