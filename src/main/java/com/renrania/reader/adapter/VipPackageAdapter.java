/*
 * Binds each VIP package row with its title, a recommend badge, a struck-through original price,
 * the current price, and a checked box on the first row. Prices arrive as strings and are split on
 * the decimal point so that a zero fraction can be dropped from the display.
 */
package com.renrania.reader.adapter;

import android.graphics.Paint;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.VipPackageBean;

import java.util.List;

public class VipPackageAdapter extends BaseQuickAdapter<VipPackageBean, BaseViewHolder> {

    public VipPackageAdapter(@Nullable List<VipPackageBean> data) {
        super(R.layout.item_vip_package);
    }

    @Override
    public void convert(BaseViewHolder helper, VipPackageBean item) {
        helper.setText(R.id.tv_vip_pay_title, item.getTitle());
        // setGone hides the badge (GONE) when is_recom is "0" and shows it for any other value.
        if("0".equals(item.getIs_recom())){
            helper.setGone(R.id.tv_vip_pay_recommend, false);
        }else{
            helper.setGone(R.id.tv_vip_pay_recommend, true);
        }

        // Example: "30.00" splits into ["30","00"] and shows as 30, while "19.90" is shown with
        // its full text.
        String[] original_prices=(item.getOriginal_price()).split("\\.");
        String[] current_prices=(item.getCurrent_price()).split("\\.");

        if (original_prices.length==0 || current_prices.length==0) return;
        if ("00".equals(original_prices[1])){
            helper.setText(R.id.tv_vip_pay_original, String.format(mContext.getResources().getString(R.string.vip_pay_price), original_prices[0]));
        }else{
            helper.setText(R.id.tv_vip_pay_original, String.format(mContext.getResources().getString(R.string.vip_pay_price), item.getOriginal_price()));
        }
        ((TextView)helper.getView(R.id.tv_vip_pay_original)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        if ("00".equals(current_prices[1])){
            helper.setText(R.id.tv_vip_pay_current, String.format(mContext.getResources().getString(R.string.vip_pay_price), current_prices[0]));
        }else{
            helper.setText(R.id.tv_vip_pay_current, String.format(mContext.getResources().getString(R.string.vip_pay_price), item.getCurrent_price()));
        }

        // When the two price strings are equal, the struck-through original price is hidden.
        if (item.getOriginal_price().equals(item.getCurrent_price())){
            helper.setGone(R.id.tv_vip_pay_original, false);
        }

        // Only position 0 is checked here; this method does not set the check state of other rows.
        if (helper.getAdapterPosition() == 0){
            helper.setChecked(R.id.cb_vip_pay, true);
        }
    }
}
