/*
 * Asks the user to retype the phone number bound to the account, showing it masked, before
 * allowing a number change. A match shows a success toast, closes this page and opens
 * ChangePhoneNumberActivity; otherwise a toast explains the error.
 */
package com.renrania.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renrania.reader.R;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.SecondaryPageTitleView;

public class ChangePhoneNumber2Activity extends BaseActivity implements View.OnClickListener{

    public EditText newPhoneEdit;
    public TextView phoneNumberText;
    public Button signButton;

    public String phoneNumber;

    public static void startActivity(Context context){
        Intent intent = new Intent(context,ChangePhoneNumber2Activity.class);
        context.startActivity(intent);
    }

    @Override
    public void init() {

    }

    @Override
    public String onPageName() {
        return "setup_phone_check";
    }

    public final void initToolbar() {
        SecondaryPageTitleView toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("验证手机号");
        // The title bar's click listener just closes the page.
        toolbar.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        phoneNumber = UserUtils.getPhoneNumber();
        if (!TextUtils.isEmpty(phoneNumber)){
            String startNumber = phoneNumber.substring(0,3);
            // Keeps the first 3 and last 4 characters around "****", so the stored number must
            // have at least four characters.
            String lastNumber = phoneNumber.substring(phoneNumber.length() - 4,phoneNumber.length());
            phoneNumberText.setText(startNumber + "****" + lastNumber);
        }
    }

    @Override
    public void initView() {
        initToolbar();
        signButton = findViewById(R.id.btn_sign);
        phoneNumberText = findViewById(R.id.tv_phone_number);
        newPhoneEdit = findViewById(R.id.et_new_phone_number);
    }

    @Override
    public void initListener() {
        signButton.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so BaseActivity records the open event and, on each resume,
        // the show event.
        isEventOpen = true;
        isEventShow = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_number_2);
        initView();
        initListener();
        initData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sign){
            String newPhone = newPhoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(newPhone)){
                showToast(getResources().getString(R.string._please_input_phone_number));
                return;
            }
            // Exact match against the stored number after trimming the input; any difference stops
            // here.
            if (!newPhone.equals(phoneNumber)){
                showToast("请输入正确手机号 >_<");
                return;
            }
            showToast(getResources().getString(R.string._check_validate_code_success));
            finish();
            // finish() only schedules the close, so the next page still starts from this context.
            ChangePhoneNumberActivity.startActivity(this);
        }
    }
}
