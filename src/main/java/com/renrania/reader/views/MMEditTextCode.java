/*
 * An edit text that centers its text while it holds any characters and left-aligns it when empty.
 * Through a listener it reports whether the entered length has reached 4; without a listener set
 * by setShoworHideListener, only the gravity changes.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

public class MMEditTextCode extends AppCompatEditText {
    private ShoworHideListener showorHideListener;

    public MMEditTextCode(Context context) {
        super(context);
    }

    public MMEditTextCode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MMEditTextCode(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (text.length() > 0) {
            setGravity(Gravity.CENTER);
            // Lengths 1 to 3 call hide and lengths of 4 or more call show. An empty field calls
            // neither, so the listener keeps whatever state it was last given.
            if (text.length() >= 4 && showorHideListener != null) {
                showorHideListener.show();
            } else {
                if (showorHideListener != null) {
                    showorHideListener.hide();
                }
            }
        } else {
            setGravity(Gravity.LEFT);
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }
}
