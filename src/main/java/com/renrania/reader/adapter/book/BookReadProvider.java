/*
 * Binds one page of a chapter into the item_book_read layout for the multi-type reading list. It
 * joins the page's lines into one body text, shows the chapter title only on pages that carry
 * title lines, and shows the like row only on pages flagged isOver. Colour and size come from
 * fields the host sets through onThemeChange and setTextSize before a rebind; a size of 0 falls
 * back to ReadSettingManager.
 */
package com.renrania.reader.adapter.book;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.renrania.reader.R;
import com.renrania.reader.bean.book.record.BookChapterBean;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.novel.ReadSettingManager;
import com.renrania.reader.views.novel.page.BookChapterPageBean;

//内容
public class BookReadProvider extends BaseItemProvider<BookChapterPageBean, BaseViewHolder> {

    /**
     * Applied to body, title and like text on every bind; it stays 0 until onThemeChange is
     * called.
     */
    public int textColor;
    /**
     * Body size in px; 0 means use the size stored in ReadSettingManager instead.
     */
    public int textSize;
    public ReadSettingManager settingManager;
    public BookChapterBean chapterBean;


    @Override
    public int viewType() {
        return BookReadAdapter1.TYPE_DEFAULT;
    }

    @Override
    public int layout() {
        return R.layout.item_book_read;
    }

    @Override
    public void convert(BaseViewHolder helper, BookChapterPageBean data, int position) {

        // Overwritten on every bind, so it holds the chapter of the page bound last; the like
        // state below is read from it.
        chapterBean = data.getChapterBean();

        settingManager = ReadSettingManager.getInstance();

        TextView tvContent = helper.getView(R.id.tv_novel_read_content);
        TextView tvTitle = helper.getView(R.id.tv_novel_read_title);

        tvContent.setTextColor(textColor);
        tvTitle.setTextColor(textColor);
        helper.setTextColor(R.id.tv_novel_read_like, textColor);

        StringBuilder content = new StringBuilder("");

        // Lines are appended with no separator, so ["ab", "cd"] becomes "abcd". When lines is
        // null, both text views keep whatever an earlier bind of this recycled view put there.
        if (data.getLines() != null) {
            for (int i = 0; i < data.getLines().size(); i++) {
                String line = data.getLines().get(i);
                content.append(line);
            }
            tvContent.setText(content.toString());
            tvTitle.setText(chapterBean.getTitle());
        }
        // The body size is applied to every page, the title size only to pages that carry title
        // lines. The title is 6 larger than the body before px2dp, so a body size of 48 gives a
        // title of 54.
        tvContent.setTextSize(DensityUtils.px2dp(textSize == 0 ? settingManager.getTextSize() : textSize));
        if (data.getTitleLines() > 0) {
            tvTitle.setTextSize(DensityUtils.px2dp(textSize == 0 ? settingManager.getTextSize() + 6 : textSize + 6));
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        // A liked chapter shows the filled icon and the count-format hint; otherwise the empty
        // icon and the plain hint. In this adapter library setGone(id, true) makes the view
        // visible.
        if (data.isOver()) {
            if (chapterBean.isLike()) {
                helper.setImageResource(R.id.iv_novel_read_like, R.drawable.ic_novel_like_s);
                helper.setText(R.id.tv_novel_read_like, String.format(mContext.getResources().getString(R.string.novel_read_like_num_hint), chapterBean.getLikes()));
            } else {
                helper.setImageResource(R.id.iv_novel_read_like, R.drawable.ic_novel_like);
                helper.setText(R.id.tv_novel_read_like, mContext.getResources().getString(R.string.novel_read_like_hint));
            }
            helper.setGone(R.id.ll_novel_read_like, true);
        } else {
            helper.setGone(R.id.ll_novel_read_like, false);
        }
        // The adapter's child-click callback receives taps on the like icon; the provider does no
        // like handling itself.
        helper.addOnClickListener(R.id.iv_novel_read_like);
    }


    /**
     * Only stores the value; it takes effect on the next convert, so the list must be refreshed.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Stored for later binds only, like setTextSize.
     */
    public void onThemeChange(int textColor) {
        this.textColor = textColor;
    }
}
