/*
 * Dialog for buying a coin package. It shows the package's coins and price, lets the user pick one
 * of two payment rows, and hands the chosen pay type to a caller-set listener when confirm is
 * pressed. The choice is read from and written back to SPUtils under share_data/pay_type, so it
 * carries over between dialogs.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.GoodsBean;
import com.renrania.reader.views.dialog.NormalBaseDialog;
import com.zennora.lib_common.utils.SPUtils;

public class RechargeDialog extends NormalBaseDialog implements View.OnClickListener {


    private Button btnAccountConfirm;
    private ImageView ivAccountClose;
    private Context mContext;
    private TextView tvAccountCount;
    private TextView tvAccountPrice;
    private LinearLayout llWx;
    private LinearLayout llAli;
    private ImageView cbWx;
    private ImageView cbAli;

    /**
     * 0 for the ll_wx row, 1 for the ll_ali row. It is kept in sync with the selected state of the
     * two check images.
     */
    private int payType = 0;
    private GoodsBean goodsBean;

    /**
     * This is the nested RechargeDialog.OnClickListener, which receives the pay type, not
     * View.OnClickListener.
     */
    public OnClickListener onClickListener;
    private Button cancel;

    @Override
    public int findByRoot() {
        return R.layout.dialog_recharge;
    }

    public RechargeDialog(Context context) {
        super(context, R.style.mm_common_dialog);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnAccountConfirm = findViewById(R.id.btn_account_dialog_confirm);
        ivAccountClose = findViewById(R.id.iv_account_dialog_close);
        tvAccountCount = findViewById(R.id.tv_account_dialog_count);
        tvAccountPrice = findViewById(R.id.tv_account_dialog_price);
        llWx = findViewById(R.id.ll_wx);
        llAli = findViewById(R.id.ll_ali);
        cbWx = findViewById(R.id.cb_wx);
        cbAli = findViewById(R.id.cb_ali);
        // A stored 0 selects the cb_wx image; any other value selects cb_ali.
        payType = (int) SPUtils.get("share_data", "pay_type", 0);
        if (payType == 0) {
            cbWx.setSelected(true);
            cbAli.setSelected(false);
        } else {
            cbWx.setSelected(false);
            cbAli.setSelected(true);
        }
        llWx.setOnClickListener(this);
        llAli.setOnClickListener(this);
        // Confirm only reports the current payType. It does not dismiss the dialog, so closing is
        // left to the caller or the close icon.
        btnAccountConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(payType);
                }
            }
        });

        ivAccountClose.setOnClickListener(this);
    }

    /**
     * Must be called after onCreate, because the two text views are looked up there. It fills the
     * count and price format strings from the bean.
     */
    public void setGoodsBean(GoodsBean goodsBean) {
        this.goodsBean = goodsBean;
        tvAccountCount.setText(String.format(mContext.getString(R.string.mine_account_item_count), goodsBean.getCoins()));
        tvAccountPrice.setText(String.format(mContext.getString(R.string.mine_account_item_price1), goodsBean.getPrice()));
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_account_dialog_close:
                dismiss();
                break;
            case R.id.ll_wx:
                cbAli.setSelected(false);
                cbWx.setSelected(true);
                payType = 0;
                break;
            case R.id.ll_ali:
                cbAli.setSelected(true);
                cbWx.setSelected(false);
                payType = 1;
                break;
        }
        // Runs for every click handled here, including close, so the current payType is saved
        // whichever view was tapped.
        SPUtils.put("share_data", "pay_type", payType);
    }

    public interface OnClickListener {
        void onClick(int payTypeId);
    }
}
