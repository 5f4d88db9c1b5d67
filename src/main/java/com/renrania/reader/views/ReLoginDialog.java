/*
 * Full-screen dialog that offers a new login. Its cancel button only closes it, and its login
 * button closes it and opens the login screen through Navigator.
 */
package com.renrania.reader.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renrania.reader.R;
import com.renrania.reader.navigator.Navigator;

public class ReLoginDialog extends Dialog {
    private Context mContext;
    private Button login;
    private Button cancel;
    private TextView title;

    /**
     * Uses the loading_dialog theme. The context is kept for navigation and must be an Activity if
     * the login button is used, since it is cast there.
     */
    public ReLoginDialog(Context context) {
        super(context, R.style.loading_dialog);
        mContext = context;
    }

    public ReLoginDialog(Context context, int resTheme) {
        super(context, resTheme);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_re_login);
        login = (Button) findViewById(R.id.button_re_login);
        cancel = (Button) findViewById(R.id.button_re_cancel);

        cancel.setOnClickListener(clickListener);
        login.setOnClickListener(clickListener);

        // Stretches the dialog window to the full screen width and height, centred.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Built at construction, so it is already set when onCreate attaches it to both buttons. Every
     * click dismisses first, and the login case then starts navigation from the stored context.
     */
    private android.view.View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            switch (v.getId()) {
                case R.id.button_re_cancel:
                    break;
                case R.id.button_re_login:
                    Navigator.navigateToLoginActivity((Activity) mContext);
                    break;
                default:
                    dismiss();
                    break;
            }
        }
    };
}
