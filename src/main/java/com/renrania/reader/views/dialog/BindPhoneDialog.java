/*
 * Prompts for phone binding. The cancel button keeps the inherited plain dismissal, and the
 * confirm button closes the dialog before opening the binding screen.
 */
package com.renrania.reader.views.dialog;

import android.content.Context;

import com.renrania.reader.activity.ChangePhoneNumberActivity;

/**
 * 未绑定手机号时的提示，"去绑定"打开绑定手机号页面
 */
public class BindPhoneDialog extends MessageDialog {

    public BindPhoneDialog(Context context) {
        super(context);
        setTexts("绑定手机号", "根据国家相关规定，发布内容前需要先绑定手机号。", "取消", "去绑定");
    }

    @Override
    protected void onPositive() {
        dismiss();
        ChangePhoneNumberActivity.startActivity(getContext());
    }
}
