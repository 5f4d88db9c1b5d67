/*
 * Drives a resend button's look from a CountDownTimer: each tick disables the TextView, greys it
 * and shows the seconds left, and onFinish restores a clickable red style through reSend. Nothing
 * runs until the inherited start() is called.
 */
package com.renrania.reader.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.renrania.reader.R;

public class CountDownTimeUtil extends CountDownTimer {
    public TextView sendButton;
    /**
     * Static, so every instance shares it; it is false from the first tick until onFinish.
     */
    public static boolean click = true;

    /**
     *
     * @param millisInFuture  为倒计时的时间
     * @param countDownInterval  为间隔的时间单位
     */
    public CountDownTimeUtil(long millisInFuture, long countDownInterval,TextView sendButton) {
        super(millisInFuture, countDownInterval);
        this.sendButton = sendButton;
    }

    @Override
    public void onFinish() {//结束时
        click = true;
        reSend();
    }

    @Override
    public void onTick(long millisUntilFinished) {//进行时
        click = false;
        //设置按钮为灰色，这时是不能点击的
        sendButton.setClickable(false);
        sendButton.setTextColor(Color.rgb(0xcc, 0xcc, 0xcc));
        sendButton.setBackgroundResource(R.drawable.bg_f3f3f3_92);//设置此按钮背景（自己定义布局）
        // Integer division drops the remainder, so 59,800 ms left shows 重发59s.
        sendButton.setText("重发" + millisUntilFinished / 1000 +"s");
    }

    public void reSend(){
        //重新给Button设置文字
        sendButton.setText("重新发送");
        //设置可点击
        sendButton.setClickable(true);
        // Resets alpha as well as colours so the button is fully opaque again.
        sendButton.setAlpha(1.0f);
        //还原背景色
        sendButton.setTextColor(Color.rgb(0xff, 0xff, 0xff));
        sendButton.setBackgroundResource(R.drawable.red_round);//设置此按钮背景（自己定义布局）
    }
}
