/*
 * An edit text that reports the Back key to a listener before the input method handles it. On each
 * text change it also realigns the text and tells a second listener which companion views to show
 * or hide. onKeyPreIme calls BackListener.back when Back is released and returns false, so normal
 * handling still happens. onTextChanged centers the text and calls hide while there is any text,
 * and left-aligns it and calls show when the field is empty. It calls showAgreement only at
 * exactly 11 characters and hideAgreement for any other non-empty length.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 重写EditText,处理回退键和提示文字居中
 *
 */
public class MMEditText extends AppCompatEditText {
    private BackListener listener;
    private ShoworHideListener showorHideListener;

    public MMEditText(Context context) {
        super(context);
    }

    public MMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MMEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release (ACTION_UP) fires the callback, so one Back press yields one call
        // rather than one for the press and one for the release.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (listener != null)
                listener.back(this);
        }
        // Returning false leaves the event unconsumed, so the input method and the view still
        // receive Back, for example to close the soft keyboard.
        return false;
    }

    /**
     * 设置键盘回退监听
     */
    public void setBackListener(BackListener listener) {
        this.listener = listener;
    }

    public interface BackListener {
        void back(TextView edittext);
    }

    public void setShoworHideListener(ShoworHideListener showorHideListener) {
        this.showorHideListener = showorHideListener;
    }

    /**
     * 输入框显示或隐藏verCode
     */
    public interface ShoworHideListener {
        void show();

        void hide();

        void showAgreement();

        void hideAgreement();
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Example: typing the 11th character calls showAgreement and hide; deleting back to 10
        // calls hideAgreement and hide; clearing the field calls only show, and neither agreement
        // method.
        if (text.length() > 0) {
            if (text.length() == 11 && showorHideListener != null) {
                showorHideListener.showAgreement();
            } else {
                if (showorHideListener != null) {
                    showorHideListener.hideAgreement();
                }
            }
            setGravity(Gravity.CENTER);
            if (showorHideListener != null) {
                showorHideListener.hide();
            }
        } else {
            setGravity(Gravity.LEFT);
            if (showorHideListener != null) {
                showorHideListener.show();
            }
        }
        Log.e("MMEditText", start + "：start" + lengthBefore + "lengthBefore：" + lengthAfter + "lengthAfter");
        // The superclass call runs last, after gravity and the listeners have been updated.
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }
}
