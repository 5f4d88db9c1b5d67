/*
 * Shows a full-window reminder dialog whose text is picked by device brand, and which the user
 * can't cancel. onCreateView sets up the dialog window and inflates the layout, then initView
 * binds the views and fills in the brand text, and initListener wires up the open button and the
 * back key. Inside the dialog, the open button is the one control that closes it: it reports 0 to
 * the registered OnClickListener and then dismisses. show does nothing when a fragment with the
 * same tag is already in the manager.
 */
package com.renrania.reader.fragment.dialogfragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renrania.reader.R;
import com.renrania.reader.utils.NotchScreenUtil;

public class PermissionReminderDialogFragment extends DialogFragment{


    /**
     * These view fields are null until onCreateView has run initView.
     */
    public View view;
    public TextView tvTitle;
    public TextView tvPermissionReminderPhone;
    public RelativeLayout rlPermissionReminderSd;
    public TextView tvPermissionReminderOpen;

    public OnClickListener clickListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this has to run here,
        // before the inflated view becomes the dialog's content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent); // 设置背景透明
        // Together with the back-key listener set in initListener, these two flags keep outside
        // taps and back presses from closing the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0); // 弹窗全屏显示
        view = inflater.inflate(R.layout.fragment_permission_reminder, container);

        // The order matters: initView reads from view, so view must be inflated first, and
        // initListener needs tvPermissionReminderOpen, which initView binds.
        initView();

        initListener();
        return view;
    }

    public final void initView() {
        tvTitle = view.findViewById(R.id.tv_title);
        tvPermissionReminderPhone = view.findViewById(R.id.tv_permission_reminder_phone);
        rlPermissionReminderSd = view.findViewById(R.id.rl_permission_reminder_sd);
        tvPermissionReminderOpen = view.findViewById(R.id.tv_permission_reminder_open);
        tvTitle.getPaint().setFakeBoldText(true);

        String phoneType;
        // Brand codes 1 to 4 each pick their own string, and any other code, such as 0 or 5, falls
        // to the default string.
        int deviceBrand = NotchScreenUtil.getDeviceBrand();
        // 按手机品牌选择提示文案
        switch (deviceBrand) {
            case 1:
                phoneType = getResources().getString(R.string.permission_reminder_phone_oppo);
                break;
            case 2:
                phoneType = getResources().getString(R.string.permission_reminder_phone_huawei);
                break;
            case 3:
                phoneType = getResources().getString(R.string.permission_reminder_phone_vivo);
                break;
            case 4:
                phoneType = getResources().getString(R.string.permission_reminder_phone_xiaomi);
                break;
            default:
                phoneType = getResources().getString(R.string.permission_reminder_phone);
                break;
        }
        // The chosen brand string is passed as the format argument of the
        // permission_reminder_phone_end template.
        tvPermissionReminderPhone.setText(getResources().getString(R.string.permission_reminder_phone_end, phoneType));
    }

    public final void initListener() {
        tvPermissionReminderOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnClickListener must be called before the user taps this button, because
                // clickListener is called here without a null check.
                clickListener.onClick(0);
                dismiss();
            }
        });
        // The listener returns true for the back key, which consumes it so the dialog stays open;
        // it returns false for every other key, so those keys are handled as usual.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    /**
     * A later call replaces any listener set earlier.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    /**
     * The only value this fragment ever passes as position is 0, from the open button.
     */
    public interface OnClickListener {
        void onClick(int position);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If a fragment with this tag is still in the manager, for example because show was called
        // twice, the second call adds nothing.
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            super.show(manager, tag);
        }
    }
}
