/*
 * Base for centred prompts. The constructor builds a 280dp wide card in code with a hidden title,
 * a message, a divider and two equal-width buttons, and wires the buttons to onNegative and
 * onPositive. Subclasses fill the views through setTexts and either override the two hooks or
 * route a button through choose(), which passes an index to the listener stored by
 * setChoiceListener. Both hooks only dismiss unless overridden.
 */
package com.renrania.reader.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrania.reader.R;

/**
 * 居中的提示框：标题、正文和一到两个按钮，视图在构造时建好，show 前后都可以改文字。
 * 子类覆写 onNegative/onPositive 处理按钮
 */
public class MessageDialog extends Dialog {
    /**
     * Protected so subclasses can change texts and visibility directly, as CommonDialog does.
     */
    protected final TextView titleView;
    protected final TextView messageView;
    protected final TextView negativeButton;
    protected final TextView positiveButton;
    private OnChoiceListener choiceListener;

    public MessageDialog(Context context) {
        super(context, R.style.mm_common_dialog);
        // Must come before setContentView, which the constructor calls at its end.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(12 * d);
        root.setBackground(bg);
        titleView = text(context, 17, 0xff333333);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding((int) (20 * d), (int) (20 * d), (int) (20 * d), 0);
        // Hidden until setTexts receives a non-empty title.
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        messageView = text(context, 15, 0xff666666);
        messageView.setPadding((int) (20 * d), (int) (20 * d), (int) (20 * d), (int) (20 * d));
        root.addView(messageView);
        View line = new View(context);
        line.setBackgroundColor(0xffeeeeee);
        // One-pixel divider between the message and the buttons.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout buttons = new LinearLayout(context);
        negativeButton = text(context, 16, 0xff999999);
        // The confirm button takes the app's main colour; cancel stays grey.
        positiveButton = text(context, 16, context.getResources().getColor(R.color.main_color));
        negativeButton.setText("取消");
        positiveButton.setText("确定");
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, (int) (48 * d), 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, (int) (48 * d), 1));
        root.addView(buttons);
        negativeButton.setOnClickListener(v -> onNegative());
        positiveButton.setOnClickListener(v -> onPositive());
        setContentView(root, new ViewGroup.LayoutParams((int) (280 * d), ViewGroup.LayoutParams.WRAP_CONTENT));
        // A transparent window background lets the rounded corners of the card show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Sizes are in sp, and every text is centred.
     */
    private static TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    protected void setTexts(String title, String message, String negative, String positive) {
        titleView.setText(title);
        // Null and empty titles both hide the title row.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        // Only null hides the cancel button; an empty string leaves a blank but tappable button.
        negativeButton.setVisibility(negative == null ? View.GONE : View.VISIBLE);
        negativeButton.setText(negative);
        positiveButton.setText(positive);
    }

    protected void onNegative() {
        dismiss();
    }

    protected void onPositive() {
        dismiss();
    }

    /**
     * 按钮以序号回调的子类在自己的 setOnClickListener 里设置
     */
    protected void setChoiceListener(OnChoiceListener listener) {
        choiceListener = listener;
    }

    /**
     * 把序号交给监听者；没有监听者时只关闭
     */
    protected void choose(int which) {
        // With a listener set, the dialog stays open and the listener decides whether to dismiss
        // it.
        if (choiceListener != null) {
            choiceListener.onClick(which);
        } else {
            dismiss();
        }
    }

    /**
     * 按下的按钮的序号，各子类说明序号的含义
     */
    public interface OnChoiceListener {
        void onClick(int which);
    }
}
