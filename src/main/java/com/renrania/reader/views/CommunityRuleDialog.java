/*
 * Shows a full-screen dialog with a transparent background that asks the user to accept the
 * community rules before going on. Tapping the text opens the rules page in H5Activity. Tapping
 * the button goes on only when the checkbox is ticked: the dialog dismisses and then notifies the
 * listener set through setOnClickListener. Outside taps are ignored, so confirming through the
 * button is the way forward.
 */
package com.renrania.reader.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renrania.reader.R;
import com.renrania.reader.activity.H5Activity;
import com.renrania.reader.utils.ToastUtils;

/**
 * 社区规则弹窗
 */
public class CommunityRuleDialog extends Dialog {

    /**
     * Address of the rules page opened by the text view.
     */
    public static final String url = "https://m.comics.example/help/contract.html";

    public interface OnClickListener {
        void onClick();
    }

    private Context context;
    private OnClickListener onClickListener;

    private CheckBox checkBox;
    private TextView textView;
    private Button button;


    public CommunityRuleDialog(Context context) {
        super(context, R.style.mm_common_transparent_dialog);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_community_rule);

        checkBox = (CheckBox) findViewById(R.id.dialog_community_rule_cb);
        textView = (TextView) findViewById(R.id.dialog_community_rule_tv);
        button = (Button) findViewById(R.id.ok);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rules page as its own screen without dismissing this dialog.
                H5Activity.startH5Activity(context, url, false, "漫漫社区守则");
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unticked: only a toast, and the dialog stays. Ticked: dismiss first, then the
                // callback, which is called without a null check, so setOnClickListener must be
                // called before the dialog is shown.
                if (checkBox.isChecked()) {
                    dismiss();
                    onClickListener.onClick();
                } else {
                    ToastUtils.showToast(context, "需要勾选同意才能使用哦");
                }
            }
        });


        setCanceledOnTouchOutside(false);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // Both MATCH_PARENT: the window fills the screen, and its transparent background lets only
        // the layout show.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.drawable.transparent);
        dialogWindow.setWindowAnimations(R.style.mm_common_dialog_animation);
    }


    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


}
