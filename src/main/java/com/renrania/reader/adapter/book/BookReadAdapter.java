/*
 * Binds each page of a chapter into one reading row, using a single layout for cover, readable and
 * paid pages. For a non-cover page, convert joins the page's lines into the body and colours the
 * views from the stored theme fields. It then shows one of two panels: a clipped preview with a
 * pay panel when the chapter is not read, or the full text with a like row. Text size and colours
 * are fields set by setTextSize and onThemeChange and read on each bind, so they only reach rows
 * bound afterwards.
 */
package com.renrania.reader.adapter.book;

import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrania.reader.R;
import com.renrania.reader.bean.book.record.BookChapterBean;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.utils.novel.ReadSettingManager;
import com.renrania.reader.views.novel.page.BookChapterPageBean;
import com.zennora.lib_common.base.BaseApplication;

import java.util.List;

/**
 * 书籍阅读界面适配器：用于显示文字内容
 */
public class BookReadAdapter extends BaseQuickAdapter<BookChapterPageBean, BaseViewHolder> {
    /**
     * Size in pixels; 0 means no override, so convert falls back to the size kept by
     * ReadSettingManager.
     */
    public int textSize = 0;//默认值
    public int textColor = 0;
    public int backgroundColor = 0;
    /**
     * Used for the balance, auto-pay label and divider lines on paid pages, while textColor covers
     * the title, body, price and like text.
     */
    public int accentColor = 0;

    public final ReadSettingManager settingManager;

    /**
     * Replaced at the start of every convert call, so it holds the chapter of the page bound most
     * recently, not of any particular visible row.
     */
    public BookChapterBean currentChapter;

    public BookReadAdapter(@Nullable List<BookChapterPageBean> data) {
        super(R.layout.item_book_read,data);
        settingManager = ReadSettingManager.getInstance();
    }

    /**
     * Only stores the colours; convert reads them when rows are next bound. backgroundColor is
     * stored but convert does not read it.
     */
    public void onThemeChange(int textColor, int backgroundColor, int accentColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.accentColor = accentColor;
    }

    @Override
    public void convert(BaseViewHolder helper, BookChapterPageBean item) {
        currentChapter=item.getChapterBean();
        // A cover page clears what a reused row showed; only text pages are filled in.
        if (!item.isCover()) {
            final TextView tv_content = helper.getView(R.id.tv_novel_read_content);
            final TextView tv_title = helper.getView(R.id.tv_novel_read_title);
            final TextView tv_auto = helper.getView(R.id.tv_novel_read_auto);

            // The stored size is in pixels and goes through px2dp before setTextSize, which takes
            // scaled units.
            tv_content.setTextSize(DensityUtils.px2dp(textSize==0?settingManager.getTextSize():textSize));
            StringBuilder data=new StringBuilder();
            // Lines are appended as they are, with no separator, so any line breaks must already
            // be inside each line string.
            for (int i = 0; i < item.getLines().size(); i++) {
                data.append(item.getLines().get(i));
            }
            tv_content.setText(data.toString());
            tv_content.setTextColor(textColor);
            tv_title.setTextColor(textColor);
            helper.setTextColor(R.id.tv_novel_read_like,textColor);
            // An unread chapter gets the pay layout: clipped preview text, price, balance, pay
            // button and auto-pay toggle.
            if(!currentChapter.isRead()){
                helper.setTextColor(R.id.tv_novel_read_price,textColor);
                helper.setTextColor(R.id.tv_novel_read_balance,accentColor);
                tv_auto.setTextColor(accentColor);
                helper.setBackgroundColor(R.id.v_novel_read_pay_line1,accentColor);
                helper.setBackgroundColor(R.id.v_novel_read_pay_line2,accentColor);
                helper.setTextColor(R.id.tv_novel_read_pay_line,accentColor);
                // Caps the preview to the whole lines that fit in 160dp. For example, 480 px at
                // density 3 divided by a 54 px line plus 16 px extra gives 6.86, which the cast
                // truncates to 6 lines.
                double pay_line = DensityUtils.dp2px(160.0F) / (tv_content.getLineHeight() + tv_content.getLineSpacingExtra());
                tv_content.setMaxLines((int) pay_line);
                helper.setText(R.id.tv_novel_read_balance, String.format(mContext.getString(R.string._balance_mm),currentChapter.getPay().getTotal_coins()));
                // The displayed price is the offer price when an offer exists, otherwise the
                // chapter's regular price; the balance check below makes the same choice.
                helper.setText(R.id.tv_novel_read_price, String.format(BaseApplication.appContext().getString(R.string.novel_read_price),
                        currentChapter.getPay().getOffer() != null ? currentChapter.getPay().getOffer().getPrice() : currentChapter.getPay().getPrice()));
                String payStr;
                // Picks the button label. A guest gets the login label; a logged-in user with
                // enough coins gets a pay label, and one short of coins gets a recharge label.
                // Each label is worded for per-chapter sale when pay_type is 1 and for whole-novel
                // sale otherwise. Example: an offer price of 30 with 25 coins gives the recharge
                // label.
                if (UserUtils.getIsLogin()) {
                    int offerPrice = currentChapter.getPay().getOffer() != null ? currentChapter.getPay().getOffer().getPrice() : currentChapter.getPay().getPrice();
                    if (currentChapter.getPay().getTotal_coins() >= offerPrice) {
                        if (currentChapter.getNovel().getPay_type() == 1) {
                            payStr = BaseApplication.appContext().getResources().getText(R.string.novel_read_pay_chapter).toString();
                        } else {
                            payStr = BaseApplication.appContext().getResources().getText(R.string.novel_read_pay_novel).toString();
                        }
                    } else {
                        if (currentChapter.getNovel().getPay_type() == 1) {
                            payStr = BaseApplication.appContext().getResources().getText(R.string.chapter_recharge_pay_btn).toString();
                        } else {
                            payStr = BaseApplication.appContext().getResources().getText(R.string.novel_recharge_pay_btn).toString();
                        }
                    }
                } else {
                    payStr = BaseApplication.appContext().getResources().getText(R.string.login_right_now).toString();
                }


                helper.setText(R.id.tv_novel_read_pay, payStr);
                Drawable auto;

                // The icon follows the chapter's auto-pay flag; setBounds is needed because
                // setCompoundDrawables draws nothing for a drawable without bounds.
                if (currentChapter.isAutoPay()) {
                    auto = mContext.getResources().getDrawable(R.drawable.ic_book_read_auto_s);
                } else {
                    auto = mContext.getResources().getDrawable(R.drawable.ic_book_read_auto);
                }
                auto.setBounds(0, 0, auto.getIntrinsicWidth(), auto.getIntrinsicHeight());
                tv_auto.setCompoundDrawables(auto, null, null, null);
                // Registering these child clicks lets whoever owns the adapter handle auto-pay
                // toggling and payment through the adapter's child-click listener.
                helper.addOnClickListener(R.id.tv_novel_read_auto);
                helper.addOnClickListener(R.id.tv_novel_read_pay);
                // In this holder setGone(id, true) makes the view visible, so the like row is
                // hidden and the pay panel shown.
                helper.setGone(R.id.ll_novel_read_like, false);
                helper.setGone(R.id.ll_novel_read_pay, true);
            }else{
                // A read chapter shows its like state: the filled icon plus the like count when
                // liked, otherwise the outline icon and a prompt.
                if (currentChapter.isLike()) {
                    helper.setImageResource(R.id.iv_novel_read_like, R.drawable.ic_novel_like_s);
                    helper.setText(R.id.tv_novel_read_like, String.format(mContext.getResources().getString(R.string.novel_read_like_num_hint), currentChapter.getLikes()));
                } else {
                    helper.setImageResource(R.id.iv_novel_read_like, R.drawable.ic_novel_like);
                    helper.setText(R.id.tv_novel_read_like, mContext.getResources().getString(R.string.novel_read_like_hint));
                }
                // Lifts the preview cap that a reused row may still carry from an earlier paid
                // page.
                tv_content.setMaxLines(999);
                helper.addOnClickListener(R.id.iv_novel_read_like);
                helper.setGone(R.id.ll_novel_read_like, true);
                helper.setGone(R.id.ll_novel_read_pay,false);
            }

            tv_title.setText(currentChapter.getTitle());

        } else {
            helper.setText(R.id.tv_novel_read_content, "");
            helper.setText(R.id.tv_novel_read_title, "");
            helper.setGone(R.id.ll_novel_read_like, false);
            helper.setGone(R.id.ll_novel_read_pay, false);
        }
    }

    @Override
    public LinearLayout getHeaderLayout() {
        return super.getHeaderLayout();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
