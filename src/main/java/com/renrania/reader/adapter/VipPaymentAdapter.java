/*
 * Lists payment methods, where each item is an Integer code that picks a name from payments and an
 * icon from icons. The icon is drawn to the left of the name with 4 dp padding. The check box is
 * ticked on the row whose position matches the saved pay_type preference.
 */
package com.renrania.reader.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrania.reader.R;
import com.renrania.reader.utils.DensityUtils;
import com.zennora.lib_common.utils.SPUtils;

import java.util.List;

public class VipPaymentAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    // 支付类型数据
    public String[] payments = {"微信", "支付宝"};
    public Integer[] icons = {R.drawable.icon_weixin, R.drawable.icon_zhifubao};

    public VipPaymentAdapter(@Nullable List<Integer> data) {
        super(R.layout.item_vip_payment);
    }

    @Override
    public void convert(BaseViewHolder helper, Integer item) {
        // 初始化设置
        helper.setText(R.id.tv_vip_payment_title, payments[item-1]);
        Drawable drawable = mContext.getResources().getDrawable(icons[item-1]);
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // setCompoundDrawables needs explicit bounds, so the icon is given its intrinsic size.
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        ((TextView)helper.getView(R.id.tv_vip_payment_title)).setCompoundDrawables(drawable, null, null, null);
        ((TextView)helper.getView(R.id.tv_vip_payment_title)).setCompoundDrawablePadding(DensityUtils.dp2px(4));

        // 支付方式
        if (helper.getAdapterPosition() == 0 && (int) SPUtils.get("share_data", "pay_type", 0) == 0){
            helper.setChecked(R.id.cb_vip_payment, true);
        }
        if (helper.getAdapterPosition() == 1 && (int) SPUtils.get("share_data", "pay_type", 0) == 1){
            helper.setChecked(R.id.cb_vip_payment, true);
        }
    }
}
