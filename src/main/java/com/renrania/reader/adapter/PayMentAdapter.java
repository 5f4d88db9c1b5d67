/*
 * Binds one recharge option row from a GoodsBean: an optional bonus label, an optional recommended
 * badge, the coin count, the price and the selected state. Every visibility and checked state is
 * set on each bind, so a recycled row never keeps values from an earlier item.
 */
package com.renrania.reader.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.GoodsBean;

public class PayMentAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {
    public PayMentAdapter() {
        super(R.layout.item_payment, null);
    }

    @Override
    public void convert(BaseViewHolder helper, GoodsBean item) {
        // A nonzero give value shows a bonus label such as "赠50" for give = 50; zero hides it.
        if (item.getGive() != 0) {
            helper.setVisible(R.id.item_payment_first, true);
            helper.setText(R.id.item_payment_first, "赠" + item.getGive());
        } else {
            helper.setVisible(R.id.item_payment_first, false);
        }
        // Only an is_recom value of exactly 1 shows the badge.
        if (item.getIs_recom() == 1) {
            helper.setVisible(R.id.item_payment_recommend, true);
        } else {
            helper.setVisible(R.id.item_payment_recommend, false);
        }
        // Coin count and price are formatted from string resources with the item's values.
        helper.setText(R.id.item_payment_mmd, String.format(mContext.getString(R.string.mine_account_item_count), item.getCoins()));
        helper.setText(R.id.item_payment_price, String.format(mContext.getString(R.string.item_payment_price), item.getPrice()));
        // The container and both check boxes share the item's selected flag, so the whole row
        // appears selected together.
        helper.getView(R.id.item_payment_price_rl1).setSelected(item.isIs_selectd());
        ((CheckBox) helper.getView(R.id.item_payment_price)).setChecked(item.isIs_selectd());
        ((CheckBox) helper.getView(R.id.item_payment_mmd)).setChecked(item.isIs_selectd());
    }
}
