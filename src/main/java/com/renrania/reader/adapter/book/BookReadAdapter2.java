/*
 * Lays out a book as groups of pages: one group per chapter and one child per page, with no group
 * headers or footers. getChildViewType picks cover, pay or default for each page, and
 * getChildLayout maps that type to a layout. onBindChildViewHolder then fills the views, reading
 * the chapter for the group and the page for the child. Changing the theme colours or text size
 * triggers a full rebind. Taps on the auto-pay, pay and like views are passed, with group and
 * child positions, to the listener set by setOnItemChildClickListener.
 */
package com.renrania.reader.adapter.book;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.renrania.reader.R;
import com.renrania.reader.bean.book.record.BookChapterBean;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.utils.novel.ReadSettingManager;
import com.renrania.reader.views.novel.page.BookChapterPageBean;
import com.zennora.lib_common.base.BaseApplication;

import java.util.List;

/**
 * 书籍阅读界面适配器：用于显示文字内容
 */
public class BookReadAdapter2 extends GroupedRecyclerViewAdapter {
    /**
     * Pixel size; 0 means use the size stored in ReadSettingManager.
     */
    public int textSize = 0;//默认值
    public int textColor = 0;
    public int backgroundColor = 0;
    public int accentColor = 0;

    public ReadSettingManager settingManager;

    public static final int TYPE_COVER = 100;
    public static final int TYPE_DEFAULT = 101;
    public static final int TYPE_PAY = 102;

    /**
     * Each entry is one group, and its getChapterPages list supplies that group's children.
     */
    public List<BookChapterBean> chapterBeans;

    public BookReadAdapter2(Context context, List<BookChapterBean> chapterBeans) {
        super(context);
        // Keeps the given list itself, so getGroupCount and every bind read whatever it holds at
        // that moment.
        this.chapterBeans = chapterBeans;
        settingManager = ReadSettingManager.getInstance();
    }

    public void onThemeChange(int textColor, int backgroundColor, int accentColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.accentColor = accentColor;
        // Rebinds every row so the new colours reach views already on screen.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null list yields zero groups.
        return chapterBeans == null ? 0 : chapterBeans.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<BookChapterPageBean> pages = chapterBeans.get(groupPosition).getChapterPages();
        // A chapter whose page list is null counts as having no pages.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return false;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return 0;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        // Any type other than cover or pay, including an unknown one, gets the plain reading
        // layout.
        if (viewType == TYPE_COVER) {
            return R.layout.item_book_read_cover;
        } else if (viewType == TYPE_PAY) {
            return R.layout.item_book_read_pay;
        } else {
            return R.layout.item_book_read;
        }
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // Pricing, novel details and the default title come from the group's chapter; the pay
        // branch's title reads the page's own chapter bean.
        BookChapterPageBean item = chapterBeans.get(groupPosition).getChapterPages().get(childPosition);
        BookChapterBean currentChapter = chapterBeans.get(groupPosition);
        int type = getChildViewType(groupPosition, childPosition);

        if (type == TYPE_COVER) {
            holder.setText(R.id.tv_novel_cover_title, currentChapter.getNovel().getTitle());
            holder.setText(R.id.tv_novel_cover_author, CommonUtils.getMultipleAuthor(currentChapter.getNovel().getAuthor()));
            holder.setText(R.id.tv_novel_cover_copyright, String.format(mContext.getResources().getString(R.string.novel_read_copy_right),
                    currentChapter.getNovel().getCopyright().getNickname()) + "\n" + mContext.getResources().getString(R.string.novel_read_copy_right_hint));
        } else if (type == TYPE_PAY) {
            final TextView tv_auto = (TextView) holder.get(R.id.tv_novel_read_auto);
            final TextView tv_content = (TextView) holder.get(R.id.tv_novel_read_content);
            final TextView tv_title = (TextView) holder.get(R.id.tv_novel_read_title);

            tv_title.setTextColor(textColor);
            tv_title.setText(item.getChapterBean().getTitle());
            // Title and body share one size here, unlike the default branch, which enlarges the
            // title.
            tv_title.setTextSize(DensityUtils.px2dp(textSize == 0 ? settingManager.getTextSize() : textSize));

            tv_content.setTextSize(DensityUtils.px2dp(textSize == 0 ? settingManager.getTextSize() : textSize));
            tv_content.setTextColor(textColor);
            StringBuilder data = new StringBuilder();
            for (int i = 0; i < item.getLines().size(); i++) {
                data.append(item.getLines().get(i));
            }
            tv_content.setText(data.toString());
            holder.setTextColor(R.id.tv_novel_read_price, textColor);
            holder.setTextColor(R.id.tv_novel_read_balance, accentColor);
            tv_auto.setTextColor(accentColor);
            holder.setBackgroundColor(R.id.v_novel_read_pay_line1, accentColor);
            holder.setBackgroundColor(R.id.v_novel_read_pay_line2, accentColor);
            holder.setTextColor(R.id.tv_novel_read_pay_line, accentColor);
            // Limits the preview to the whole lines fitting in 160dp. For example, 480 px over a
            // 60 px line with no extra spacing gives 8 lines.
            double pay_line = DensityUtils.dp2px(160.0F) / (tv_content.getLineHeight() + tv_content.getLineSpacingExtra());
            tv_content.setMaxLines((int) pay_line);
            holder.setText(R.id.tv_novel_read_balance, String.format(mContext.getString(R.string._balance_mm), currentChapter.getPay().getTotal_coins()));
            // Both the shown price and the balance check use the offer price when an offer exists,
            // otherwise the regular price.
            holder.setText(R.id.tv_novel_read_price, String.format(BaseApplication.appContext().getString(R.string.novel_read_price),
                    currentChapter.getPay().getOffer() != null ? currentChapter.getPay().getOffer().getPrice() : currentChapter.getPay().getPrice()));
            String payStr;
            // Label choice: guests see the login label. Logged-in users see a pay label when their
            // coins cover the price and a recharge label otherwise, each in a chapter form when
            // pay_type is 1 and a novel form for other values. With a price of 20, 50 coins and
            // pay_type 1, the chapter pay label is used.
            if (UserUtils.getIsLogin()) {
                int offerPrice = currentChapter.getPay().getOffer() != null ? currentChapter.getPay().getOffer().getPrice() : currentChapter.getPay().getPrice();
                if (currentChapter.getPay().getTotal_coins() >= offerPrice) {
                    if (currentChapter.getNovel().getPay_type() == 1) {
                        payStr = mContext.getResources().getText(R.string.novel_read_pay_chapter).toString();
                    } else {
                        payStr = mContext.getResources().getText(R.string.novel_read_pay_novel).toString();
                    }
                } else {
                    if (currentChapter.getNovel().getPay_type() == 1) {
                        payStr = mContext.getResources().getText(R.string.chapter_recharge_pay_btn).toString();
                    } else {
                        payStr = mContext.getResources().getText(R.string.novel_recharge_pay_btn).toString();
                    }
                }
            } else {
                payStr = mContext.getResources().getText(R.string.login_right_now).toString();
            }


            holder.setText(R.id.tv_novel_read_pay, payStr);
            // The expire notice is made visible only when pay data exists and read_expire is
            // positive.
            if (currentChapter.getPay() != null && currentChapter.getPay().getRead_expire() > 0) {
                holder.setVisible(R.id.tv_novel_read_expire, true);
            }


            // Auto-pay is offered only to logged-in users and only for novels whose pay_type is
            // not 2. Otherwise the toggle is INVISIBLE, which keeps its space in the layout.
            if (UserUtils.getIsLogin() && currentChapter.getNovel().getPay_type() != 2) {
                tv_auto.setVisibility(View.VISIBLE);
                Drawable auto;
                if (currentChapter.isAutoPay()) {
                    auto = mContext.getResources().getDrawable(R.drawable.ic_book_read_auto_s);
                } else {
                    auto = mContext.getResources().getDrawable(R.drawable.ic_book_read_auto);
                }
                auto.setBounds(0, 0, auto.getIntrinsicWidth(), auto.getIntrinsicHeight());
                tv_auto.setCompoundDrawables(auto, null, null, null);
                // Listeners are reassigned on every bind so the captured groupPosition and
                // childPosition match the page now shown. A listener must have been set through
                // setOnItemChildClickListener before these views are tapped.
                tv_auto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemChildClickListener.onItemChildClick(view, groupPosition, childPosition);

                    }
                });
            } else {
                tv_auto.setVisibility(View.INVISIBLE);
            }

            holder.get(R.id.tv_novel_read_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemChildClickListener.onItemChildClick(view, groupPosition, childPosition);

                }
            });

            holder.setVisible(R.id.ll_novel_read_pay, true);
        } else if (type == TYPE_DEFAULT) {
            final TextView tv_content = (TextView) holder.get(R.id.tv_novel_read_content);
            final TextView tv_title = (TextView) holder.get(R.id.tv_novel_read_title);
            tv_content.setTextColor(textColor);
            tv_title.setTextColor(textColor);
            holder.setTextColor(R.id.tv_novel_read_like, textColor);
            // Body size follows the same rule as the other branches: the override if nonzero,
            // otherwise the stored setting, converted with px2dp.
            tv_content.setTextSize(DensityUtils.px2dp(textSize == 0 ? settingManager.getTextSize() : textSize));
            StringBuilder data = new StringBuilder();
            // When the page has no lines, neither the body nor the title text is set in this bind.
            if (item.getLines() != null) {
                for (int i = 0; i < item.getLines().size(); i++) {
                    data.append(item.getLines().get(i));
                }
                tv_content.setText(data.toString());
                tv_title.setText(currentChapter.getTitle());
            }

            // The title is shown only on pages that carry title lines, at the body size plus 6 px
            // before px2dp conversion.
            if (item.getTitleLines() > 0) {
                tv_title.setTextSize(DensityUtils.px2dp((textSize == 0 ? settingManager.getTextSize() : textSize) + 6));
                tv_title.setVisibility(View.VISIBLE);
            } else {
                tv_title.setVisibility(View.GONE);
            }

            // isOver marks the page where the like row appears; all other pages hide it.
            if(item.isOver()){
                if (currentChapter.isLike()) {
                    holder.setImageResource(R.id.iv_novel_read_like, R.drawable.ic_novel_like_s);
                    holder.setText(R.id.tv_novel_read_like, String.format(mContext.getResources().getString(R.string.novel_read_like_num_hint), currentChapter.getLikes()));
                } else {
                    holder.setImageResource(R.id.iv_novel_read_like, R.drawable.ic_novel_like);
                    holder.setText(R.id.tv_novel_read_like, mContext.getResources().getString(R.string.novel_read_like_hint));
                }
                holder.setVisible(R.id.ll_novel_read_like, true);
            }else {
                holder.setVisible(R.id.ll_novel_read_like, false);
            }

            holder.get(R.id.iv_novel_read_like).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemChildClickListener.onItemChildClick(view, groupPosition, childPosition);
                }
            });
        }
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        // Cover comes first, then a page whose chapter is unread becomes pay, and everything else
        // is default. A page without a chapter bean is treated as default.
        BookChapterPageBean item = chapterBeans.get(groupPosition).getChapterPages().get(childPosition);

        if (item.isCover()) {
            return TYPE_COVER;
        } else if (item.getChapterBean() != null && !item.getChapterBean().isRead()) {
            return TYPE_PAY;
        } else {
            return TYPE_DEFAULT;
        }
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        // Triggers a full rebind so every bound page picks up the new size.
        notifyDataSetChanged();
    }

    /**
     * Null until setOnItemChildClickListener is called; the click handlers in
     * onBindChildViewHolder call it directly.
     */
    public OnItemChildClickListener itemChildClickListener;

    public interface OnItemChildClickListener {

        void onItemChildClick(View view, int groupPosition, int childPosition);
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        itemChildClickListener = listener;
    }
}
