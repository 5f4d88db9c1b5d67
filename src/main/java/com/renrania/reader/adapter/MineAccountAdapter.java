/*
 * Binds recharge goods to rows of item_account_item. Each row shows the coin count and price, an
 * optional bonus badge, and a coin image chosen by the size of the coin count. The type field, set
 * through setType before binding, picks which label the bonus badge uses.
 */
package com.renrania.reader.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.GoodsBean;

import java.util.List;

/**
 * describe:我的 账号界面 充值item 适配器
 */
public class MineAccountAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {

    /**
     * When type is 2 the badge uses mine_account_item_first, and any other value (default 0) uses
     * mine_account_item_give. A change only shows on rows bound afterwards.
     */
    public int type;
    public MineAccountAdapter(@Nullable List<GoodsBean> data) {
        super(R.layout.item_account_item, data);
    }

    public void setType(int type) {
        this.type = type;
    }


    @Override
    public void convert(BaseViewHolder helper, GoodsBean item) {
        int count = item.getCoins();
        // A give of zero hides the badge; any non-zero value, negative included, shows it with the
        // give amount.
        if (item.getGive() != 0) {
            helper.setVisible(R.id.ll_account_item_first, true);
            if (2 == type) {
                helper.setText(R.id.tv_account_item_first, mContext.getString(R.string.mine_account_item_first));
            } else {
                helper.setText(R.id.tv_account_item_first, mContext.getString(R.string.mine_account_item_give));
            }
            helper.setText(R.id.tv_account_item_give, String.format(mContext.getString(R.string.mine_account_item_give_count), item.getGive()));
        } else {
            helper.setVisible(R.id.ll_account_item_first, false);
        }

        helper.setText(R.id.tv_account_item_count, String.format(mContext.getString(R.string.mine_account_item_count), item.getCoins()));
        helper.setText(R.id.tv_account_item_price, String.format(mContext.getString(R.string.mine_account_item_price), item.getPrice()));


        // Each threshold is an inclusive upper bound. For example, 200 coins fails <=199 and
        // matches <=999, giving coin2; 10000 falls through to coin6; zero or negative counts get
        // coin1.
        if (count <= 199) {
            helper.setImageResource(R.id.iv_account_item_coin, R.drawable.account_img_coin1);
        } else if (count <= 999) {
            helper.setImageResource(R.id.iv_account_item_coin, R.drawable.account_img_coin2);
        } else if (count <= 2999) {
            helper.setImageResource(R.id.iv_account_item_coin, R.drawable.account_img_coin3);
        } else if (count <= 5999) {
            helper.setImageResource(R.id.iv_account_item_coin, R.drawable.account_img_coin4);
        } else if (count <= 9999) {
            helper.setImageResource(R.id.iv_account_item_coin, R.drawable.account_img_coin5);
        } else {
            helper.setImageResource(R.id.iv_account_item_coin, R.drawable.account_img_coin6);
        }

    }


}
