package com.renrania.reader.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrania.reader.R;
import com.zennora.lib_common.utils.SPUtils;

public class PaymentTypeDialog extends BottomBaseDialog implements View.OnClickListener {

    private LinearLayout dialogPayRoot;
    private Context mContext;
    public LinearLayout llWx, llAlipay, dialogPayTypeRoot;
    public ImageView ivWx, ivAlipay, back;
    private PaymentTypeDialog.OnClickListener onClickListener;

    public PaymentTypeDialog(Context context) {
        super(context);
        mContext = context;
    }

    private void initListener() {
        llWx.setOnClickListener(this);
        llAlipay.setOnClickListener(this);
        back.setOnClickListener(this);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_type);
        llWx = findViewById(R.id.ll_wx);
        llAlipay = findViewById(R.id.ll_alipay);
        ivWx = findViewById(R.id.iv_wx);
        llWx = findViewById(R.id.ll_wx);
        ivAlipay = findViewById(R.id.iv_alipay);
        back = findViewById(R.id.back);
        dialogTranslation = findViewById(R.id.v_dialog_content);
        dialogAlpha = findViewById(R.id.v_dialog_shadow);
        // Reads the stored choice, defaulting to 0 when nothing is saved. 0 selects ivWx and any
        // other value selects ivAlipay.
        int payTypeInt = (int) SPUtils.get("share_data", "pay_type", 0);
        if (payTypeInt == 0) {
            ivWx.setSelected(true);
            ivAlipay.setSelected(false);
        } else {
            ivWx.setSelected(false);
            ivAlipay.setSelected(true);
        }
        initListener();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    public void setOnClickListener(PaymentTypeDialog.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wx:
                ivWx.setSelected(true);
                ivAlipay.setSelected(false);

                // The codes 0 and 1 match the stored values read in onCreate. This dialog does not
                // write them back. A listener must be set before any tap.
                onClickListener.onClick(0);
                dismiss();
                break;
            case R.id.ll_alipay:
                ivWx.setSelected(false);
                ivAlipay.setSelected(true);

                onClickListener.onClick(1);
                dismiss();
                break;
            // Closes the dialog without notifying the listener.
            case R.id.back:
                dismiss();
                break;

        }
    }

    public interface OnClickListener {
        void onClick(int type);

    }
}
