/*
 * Renders a paid preview page for the multi-type adapter. It joins the page lines into a clipped
 * body and colours the views from stored theme fields. It fills price, balance, pay label and
 * auto-pay toggle from the page's chapter. onThemeChange and setTextSize only store values, which
 * convert reads on later binds.
 */
package com.renrania.reader.adapter.book;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.renrania.reader.R;
import com.renrania.reader.bean.book.record.BookChapterBean;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.utils.novel.ReadSettingManager;
import com.renrania.reader.views.novel.page.BookChapterPageBean;
import com.zennora.lib_common.base.BaseApplication;

public class BookReadPayProvider extends BaseItemProvider<BookChapterPageBean, BaseViewHolder> {
    /**
     * Pixel size; 0 means fall back to ReadSettingManager's size.
     */
    public int textSize = 0;//默认值
    public int textColor = 0;
    public int backgroundColor = 0;
    public int accentColor = 0;

    public ReadSettingManager settingManager;

    /**
     * Overwritten at the start of each convert, so it refers to the chapter of the last page
     * bound.
     */
    public BookChapterBean chapterBean;

    public void onThemeChange(int textColor, int backgroundColor, int accentColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.accentColor = accentColor;
    }

    @Override
    public void convert(BaseViewHolder helper, BookChapterPageBean item, int position) {
        chapterBean = item.getChapterBean();
        // Fetched on each bind, so the fallback text size always comes from the current settings
        // instance.
        settingManager = ReadSettingManager.getInstance();
        final TextView tv_auto = helper.getView(R.id.tv_novel_read_auto);
        final TextView tv_content = helper.getView(R.id.tv_novel_read_content);
        final TextView tv_title = helper.getView(R.id.tv_novel_read_title);

        tv_title.setText(item.getChapterBean().getTitle());
        tv_content.setTextSize(DensityUtils.px2dp(textSize==0?settingManager.getTextSize():textSize));
        StringBuilder data=new StringBuilder();
        for (int i = 0; i < item.getLines().size(); i++) {
            data.append(item.getLines().get(i));
        }
        tv_content.setText(data.toString());
        tv_content.setTextColor(textColor);
        tv_title.setTextColor(textColor);
        helper.setTextColor(R.id.tv_novel_read_price,textColor);
        helper.setTextColor(R.id.tv_novel_read_balance,accentColor);
        tv_auto.setTextColor(accentColor);
        helper.setBackgroundColor(R.id.v_novel_read_pay_line1,accentColor);
        helper.setBackgroundColor(R.id.v_novel_read_pay_line2,accentColor);
        helper.setTextColor(R.id.tv_novel_read_pay_line,accentColor);
        // Caps the body to whole lines fitting in 160dp. For example, 480 px over 54 px lines plus
        // 6 px extra gives exactly 8.
        double pay_line = DensityUtils.dp2px(160.0F) / (tv_content.getLineHeight() + tv_content.getLineSpacingExtra());
        tv_content.setMaxLines((int) pay_line);
        helper.setText(R.id.tv_novel_read_balance, String.format(mContext.getString(R.string._balance_mm),chapterBean.getPay().getTotal_coins()));
        helper.setText(R.id.tv_novel_read_price, String.format(BaseApplication.appContext().getString(R.string.novel_read_price),
                chapterBean.getPay().getOffer() != null ? chapterBean.getPay().getOffer().getPrice() : chapterBean.getPay().getPrice()));
        String payStr;
        // Guests get the login label. Otherwise, coins at or above the offer price (or the regular
        // price when there is no offer) give a pay label and fewer coins give a recharge label.
        // Each label is chapter-worded for pay_type 1 and novel-worded otherwise.
        if (UserUtils.getIsLogin()) {
            int offerPrice = chapterBean.getPay().getOffer() != null ? chapterBean.getPay().getOffer().getPrice() : chapterBean.getPay().getPrice();
            if (chapterBean.getPay().getTotal_coins() >= offerPrice) {
                if (chapterBean.getNovel().getPay_type() == 1) {
                    payStr = mContext.getResources().getText(R.string.novel_read_pay_chapter).toString();
                } else {
                    payStr = mContext.getResources().getText(R.string.novel_read_pay_novel).toString();
                }
            } else {
                if (chapterBean.getNovel().getPay_type() == 1) {
                    payStr = mContext.getResources().getText(R.string.chapter_recharge_pay_btn).toString();
                } else {
                    payStr = mContext.getResources().getText(R.string.novel_recharge_pay_btn).toString();
                }
            }
        } else {
            payStr = mContext.getResources().getText(R.string.login_right_now).toString();
        }


        helper.setText(R.id.tv_novel_read_pay, payStr);
        Drawable auto;

        if (chapterBean.isAutoPay()) {
            auto = mContext.getResources().getDrawable(R.drawable.ic_book_read_auto_s);
        } else {
            auto = mContext.getResources().getDrawable(R.drawable.ic_book_read_auto);
        }
        // Bounds are set from the icon's own size, because setCompoundDrawables draws nothing for
        // a drawable without bounds.
        auto.setBounds(0, 0, auto.getIntrinsicWidth(), auto.getIntrinsicHeight());
        tv_auto.setCompoundDrawables(auto, null, null, null);
        // Child clicks on the auto-pay toggle and the pay button reach the adapter's child-click
        // listener.
        helper.addOnClickListener(R.id.tv_novel_read_auto);
        helper.addOnClickListener(R.id.tv_novel_read_pay);
        // Shows the pay panel; here the auto-pay toggle is shown regardless of login state or
        // pay_type.
        helper.setGone(R.id.ll_novel_read_pay,true);

    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public int viewType() {
        return BookReadAdapter1.TYPE_PAY;
    }

    @Override
    public int layout() {
        return R.layout.item_book_read_pay;
    }
}
