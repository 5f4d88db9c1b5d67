package com.renrania.reader.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.renrania.reader.R;
import com.renrania.reader.utils.NotchScreenUtil;

/**
 * Centered prompt after a permission is refused. Back presses and outside taps are ignored, so
 * only the two buttons close it.
 */
public class PermissionRejectDialog extends AlertDialog {
    private final Context context;
    private TextView tvPermissionRejectContent;
    private PermissionRejectDialog.OnClickListener onClickListener;

    public PermissionRejectDialog(@NonNull Context context) {
        super(context, R.style.mm_common_dialog);
        this.context = context;
    }

    private void init() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp;
        lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.mm_common_dialog_animation);

        // Together with the empty onBackPressed, this leaves the buttons as the only way out.
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        TextView permissionTitle = findViewById(R.id.tv_permission_reject_title);
        permissionTitle.getPaint().setFakeBoldText(true);//实现粗体

        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before the dialog can be tapped. It runs before the
                // dialog closes.
                onClickListener.onClickOk();
                dismiss();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClickCancel();
                dismiss();
            }
        });

        tvPermissionRejectContent = findViewById(R.id.tv_permission_reject_content);
        // Codes 1 to 4 select a brand-specific instruction string. Any other code falls back to
        // the generic one.
        int phoneModel = NotchScreenUtil.getDeviceBrand();
        String phone;
        switch (phoneModel) {
            case 1:
                phone = context.getResources().getString(R.string.permission_reminder_phone_oppo);
                break;
            case 2:
                phone = context.getResources().getString(R.string.permission_reminder_phone_huawei);
                break;
            case 3:
                phone = context.getResources().getString(R.string.permission_reminder_phone_vivo);
                break;
            case 4:
                phone = context.getResources().getString(R.string.permission_reminder_phone_xiaomi);
                break;
            default:
                phone = context.getResources().getString(R.string.permission_reminder_phone);
                break;
        }
        // The chosen instruction is inserted as the format argument of the content string.
        tvPermissionRejectContent.setText(context.getResources().getString(R.string.permission_reject_content, phone));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_premission_reject);
        // The window is configured after the layout is set, then the views are bound.
        init();
        initView();
    }

    @Override
    public void onBackPressed() {

    }

    public void setOnClickListener(PermissionRejectDialog.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    public interface OnClickListener {
        void onClickOk();

        void onClickCancel();
    }
}
