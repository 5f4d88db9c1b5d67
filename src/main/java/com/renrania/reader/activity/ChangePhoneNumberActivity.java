/*
 * Lets the user bind a new phone number: they enter an 11-character number, request a verification
 * code, then submit the number together with that code. onClick checks the number with
 * checkPhoneNumber. It then either posts a code request, answered by CodeResponse, and starts a
 * 60-second ResendCodeTimer, or posts the change, answered by DataResponse. The phoneNumber field
 * is overwritten on every click and is what gets saved to preferences on success. The text watcher
 * and the timer both restyle the get-code button and share the timer's canResend flag.
 */
package com.renrania.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrania.reader.R;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.zennora.lib_common.utils.SPUtils;

public class ChangePhoneNumberActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in initData. It is read by the text watcher and by onClick, and cancelled in
     * onDestroy.
     */
    private ResendCodeTimer countDownTimer;
    private EditText newPhoneInput;
    private EditText passwordInput;
    private TextView getMsgButton;
    private TextView confirmButton;
    private DataResponse dataResponse;
    private String phoneNumber;
    private CodeResponse codeResponse;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ChangePhoneNumberActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These flags are assigned before super.onCreate runs, so they are already set for
        // anything the base class does there.
        isEventOpen = true;
        isEventShow = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_number);
        // initView must come before initListener, because the listeners attach to the views it
        // finds. initData runs last; the timer and response objects it creates are first used only
        // when the user types or clicks.
        initView();
        initListener();
        initData();
    }

    @Override
    public void init() {

    }

    public class ResendCodeTimer extends CountDownTimer {
        /**
         * Starts true, so a valid number activates the button before any code has been requested.
         * It is false while counting down and true again after onFinish.
         */
        private boolean canResend;

        public ResendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.canResend = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            this.canResend = false;
            getMsgButton.setTextColor(Color.parseColor("#cccccc"));
            getMsgButton.setBackgroundResource(R.drawable.bg_f3f3f3_92);
            getMsgButton.setClickable(false);
            getMsgButton.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            this.canResend = true;
            getMsgButton.setText("重新发送");
            getMsgButton.setBackgroundResource(R.drawable.red_round);
            getMsgButton.setTextColor(Color.WHITE);
            getMsgButton.setClickable(true);
        }
    }

    /**
     * The reply is parsed as BaseData and goes to codeResponse, which must already have been set
     * by initData.
     */
    public void getValidateCode(String phone) {
        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.getcode());
        params.with("mobile", phone);

        // The caller starts the countdown right after this call, without waiting for the reply, so
        // the button stays locked for 60 seconds even if the request fails.
        ServiceProvider.postAsyn(this, this.codeResponse, params, BaseData.class, this);
    }

    @Override
    public void initView() {
        initChangePhoneToolbar();
        confirmButton = findViewById(R.id.btn_confirm);
        getMsgButton = findViewById(R.id.btn_get_msg);
        newPhoneInput = findViewById(R.id.et_new_phone_number);
        passwordInput = findViewById(R.id.et_password);
    }

    private void initChangePhoneToolbar() {
        SecondaryPageTitleView titleView = findViewById(R.id.toolbar);
        titleView.setTitle("绑定手机号");
        titleView.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        this.dataResponse = new DataResponse();
        this.codeResponse = new CodeResponse();
        // Runs for 60000 ms in total, ticking every 1000 ms.
        this.countDownTimer = new ResendCodeTimer(60000, 1000);
    }

    /**
     * Sends the number captured at the last click, plus the trimmed passwordInput text under the
     * key "code". The dialog shown here is dismissed in DataResponse.
     */
    private void submitPhoneChange() {
        showDialog();
        ApiParams apiParams = new ApiParams();
        apiParams.with(Constants.RequestAction.updataPhone());
        apiParams.with("mobile", this.phoneNumber);
        apiParams.with("code", this.passwordInput.getText().toString().trim());
        ServiceProvider.postAsyn(this, this.dataResponse, apiParams, null, this);
    }

    @Override
    public void initListener() {
        confirmButton.setOnClickListener(this);
        getMsgButton.setOnClickListener(this);
        newPhoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is active only when the trimmed input is exactly 11 characters and no
                // countdown is running. For example, typing the 11th digit during a countdown
                // leaves it grey. onTick also restyles the button every second, so while counting
                // down it stays locked whatever is typed.
                if (newPhoneInput.getText().toString().trim().length() == 11) {
                    if (countDownTimer.canResend) {
                        getMsgButton.setBackgroundResource(R.drawable.red_round);
                        getMsgButton.setTextColor(Color.WHITE);
                        getMsgButton.setClickable(true);
                    } else {
                        getMsgButton.setBackgroundResource(R.drawable.bg_f3f3f3_92);
                        getMsgButton.setTextColor(Color.parseColor("#cccccc"));
                        getMsgButton.setClickable(false);
                    }
                } else {
                    getMsgButton.setBackgroundResource(R.drawable.bg_f3f3f3_92);
                    getMsgButton.setTextColor(Color.parseColor("#cccccc"));
                    getMsgButton.setClickable(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The number is checked first; checkPhoneNumber has already shown a toast if it
                // fails. The code is then required to be non-empty before anything is sent.
                this.phoneNumber = this.newPhoneInput.getText().toString().trim();
                if (checkPhoneNumber(this.phoneNumber)) {
                    if (this.passwordInput.getText().toString().trim().length() == 0) {
                        showToast(getResources().getString(R.string._please_input_validate_code));
                        return;
                    } else {
                        submitPhoneChange();
                        return;
                    }
                }
                return;
            case R.id.btn_get_msg:
                this.phoneNumber = this.newPhoneInput.getText().toString().trim();
                if (checkPhoneNumber(this.phoneNumber)) {
                    // The countdown starts as soon as the request is dispatched.
                    getValidateCode(this.newPhoneInput.getText().toString().trim());
                    this.countDownTimer.start();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * An empty number shows a toast and is rejected. Exactly 11 characters passes, and any other
     * length shows the format toast.
     */
    private boolean checkPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(getResources().getString(R.string._please_input_phone_number));
            return false;
        } else if (phoneNumber.length() == 11) {
            return true;
        } else {
            showToast("请输入正确手机号 >_<");
            return false;
        }
    }

    @Override
    public String onPageName() {
        return "setup_phone_bind";
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks from restyling getMsgButton after the activity is
        // destroyed.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        super.onDestroy();
    }

    public class DataResponse implements IDataResponse {
        public DataResponse() {
        }

        @Override
        public void onResponse(BaseData baseData) {
            // The dialog from submitPhoneChange is dismissed before the result is checked, so it
            // closes on both success and failure.
            cancelDialog();
            if (DataRequestTool.noError(ChangePhoneNumberActivity.this, baseData, false)) {
                // On success, the number is stored under the "user_info" key "phone" and the
                // screen closes. On failure, the server's message is shown and the user stays on
                // the page.
                SPUtils.put("user_info", "phone", phoneNumber);
                showToast("手机号绑定成功");
                finish();
                return;
            }
            showToast(baseData.getMsg());
        }
    }

    public class CodeResponse implements IDataResponse {
        public CodeResponse() {
        }

        @Override
        public void onResponse(BaseData baseData) {
            // The boolean result is ignored; noError's own handling is all this reply gets.
            DataRequestTool.noError(ChangePhoneNumberActivity.this, baseData, true);
        }
    }
}
