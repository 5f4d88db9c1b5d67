/*
 * Shows a coin ledger in one of three modes fixed at construction: income, spending, or coins
 * about to expire. Each row first gets its creation time at minute precision. convert then
 * branches on the mode to fill the description, comic title, colours and amount from string
 * templates.
 */
package com.renrania.reader.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrania.reader.R;
import com.renrania.reader.bean.CoinDetailBean;
import com.renrania.reader.utils.TimeUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CoinDetailAdapter extends BaseQuickAdapter<CoinDetailBean.DataBean, BaseViewHolder> {

    /**
     * Chooses the branch in convert for every row; a value other than the three constants leaves
     * only the date filled.
     */
    public int type;

    public static final int TYPE_INCOME = 1;//收入
    public static final int TYPE_SPENDING = 2;//支出
    public static final int TYPE_EXPIRE = 3;//即将到期

    public CoinDetailAdapter(@Nullable List<CoinDetailBean.DataBean> data , int type) {
        super(R.layout.item_coin_detail, data);
        this.type = type;
    }

    /**
     * One formatter shared by all instances and used only for the creation date.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    @Override
    public void convert(BaseViewHolder helper, CoinDetailBean.DataBean item) {
        // create_time is treated as seconds; multiplying by 1000L gives milliseconds and keeps the
        // product in long, so 1 700 000 000 becomes 1 700 000 000 000.
        helper.setText(R.id.tv_coin_detail_date , TimeUtils.millis2String(item.getCreate_time() * 1000L , dateFormat));
        switch (type) {
            case TYPE_INCOME:
                helper.setText(R.id.tv_coin_detail_content, item.getDetail_description());
                // Income rows hide the comic title, paint the amount and its label in the continue
                // colour, and format the count with the coin_detail_add template.
                helper.setGone(R.id.tv_coin_detail_title, false);
                helper.setTextColor(R.id.tv_coin_detail_count, mContext.getResources().getColor(R.color.topic_home_continue));
                helper.setTextColor(R.id.tv_coin_detail, mContext.getResources().getColor(R.color.topic_home_continue));
                helper.setText(R.id.tv_coin_detail_count , String.format(mContext.getString(R.string.coin_detail_add) ,
                        String.valueOf(item.getCoins())));
                break;
            case TYPE_SPENDING:
                // Account type 2 shows the give label in tv_coin_detail; other records clear it, as
                // the layout leaves it, so a recycled row drops the label.
                if (item.getAccount_type() == 2) {
                    helper.setText(R.id.tv_coin_detail, mContext.getString(R.string.coin_give));
                } else {
                    helper.setText(R.id.tv_coin_detail, "");
                }
                helper.setText(R.id.tv_coin_detail_content, item.getDetail_description());
                // Spending rows show the comic the coins went to and format the amount with
                // coin_detail_minus; no colours are set in this branch.
                helper.setGone(R.id.tv_coin_detail_title, true);
                helper.setText(R.id.tv_coin_detail_title, item.getComic_title());
                helper.setText(R.id.tv_coin_detail_count, String.format(mContext.getString(R.string.coin_detail_minus), String.valueOf(item.getCoins())));
                break;
            case TYPE_EXPIRE:
                // Expiring rows overwrite the creation date with the end time, using TimeUtils'
                // default pattern rather than dateFormat.
                helper.setText(R.id.tv_coin_detail_date, TimeUtils.millis2String(item.getEnd_time() * 1000L));
                // Remaining time from the end time to now, measured in units of 3 600 000 ms,
                // which is one hour.
                long hours = TimeUtils.millis2TimeSpan(item.getEnd_time() * 1000L - TimeUtils.getNowMills() , 3600000);
                helper.setTextColor(R.id.tv_coin_detail_content, mContext.getResources().getColor(R.color.topic_home_continue));
                helper.setTextColor(R.id.tv_coin_detail, mContext.getResources().getColor(R.color.topic_home_continue));
                // Three bands: at most 1 hour shows the plain expiring text, at most 24 hours uses
                // the hour template, and anything longer uses the day template. For example, 30
                // hours left falls through to the day count.
                if (hours <= 1) {
                    helper.setText(R.id.tv_coin_detail_content , mContext.getResources().getString(R.string.coin_expir));
                } else if (hours <= 24) {
                    helper.setText(R.id.tv_coin_detail_content , String.format(mContext.getResources().getString(R.string.coin_expir_hour) ,
                            hours));
                } else {
                    long day = TimeUtils.millis2TimeSpan(item.getEnd_time() * 1000L - TimeUtils.getNowMills() , 86400000);
                    // With more than three days left, the warning colour set above is replaced by
                    // the normal important-text colour, so only expiries that are close stay
                    // highlighted.
                    if (day > 3) {
                        helper.setTextColor(R.id.tv_coin_detail_content , mContext.getResources().getColor(R.color.important_text_color));
                        helper.setTextColor(R.id.tv_coin_detail , mContext.getResources().getColor(R.color.important_text_color));
                    }
                    helper.setText(R.id.tv_coin_detail_content , String.format(mContext.getResources().getString(R.string.coin_expir_day) ,
                            day));
                }
                helper.setGone(R.id.tv_coin_detail_title, false);
                // This mode shows coins_2 as the amount, not coins.
                helper.setText(R.id.tv_coin_detail_count, String.valueOf(item.getCoins_2()));
                break;
        }
    }
}
