/*
 * Shows purchased chapters with their access state and purchase time. expired_time is read as -1
 * for expired, 0 for permanent access, or otherwise an expiry timestamp in seconds. That timestamp
 * is compared with the current time to pick a remaining-time label and color. create_time is a
 * seconds string shown as a date.
 */
package com.renrania.reader.adapter.book;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrania.reader.R;
import com.renrania.reader.bean.book.NovelChapterListBean;
import com.renrania.reader.utils.TimeUtils;

public class BookPurchassChapterAdapter extends BaseQuickAdapter<NovelChapterListBean.NovelChapter, BaseViewHolder> {


    public BookPurchassChapterAdapter() {
        super(R.layout.item_book_purchass_chapter);
    }

    @Override
    public void convert(BaseViewHolder helper, NovelChapterListBean.NovelChapter item) {

        helper.setText(R.id.item_book_chapter_title, item.getTitle());
        // Expired rows grey out both the title and the status.
        if (item.getExpired_time() == -1) {

            helper.setText(R.id.item_book_chapter_status, mContext.getResources().getString(R.string.comic_expired));

            helper.setTextColor(R.id.item_book_chapter_title, mContext.getResources().getColor(R.color.text_color_ccc));

            helper.setTextColor(R.id.item_book_chapter_status, mContext.getResources().getColor(R.color.text_color_ccc));

        } else if (item.getExpired_time() == 0) {

            helper.setText(R.id.item_book_chapter_status, mContext.getResources().getString(R.string.comic_expired_perpetual));

            helper.setTextColor(R.id.item_book_chapter_title, mContext.getResources().getColor(R.color.important_text_color));

            helper.setTextColor(R.id.item_book_chapter_status, mContext.getResources().getColor(R.color.main_color));

        } else {

            // remaining time in hours
            long hours = TimeUtils.millis2TimeSpan(1000L * item.getExpired_time() - TimeUtils.getNowMills(), 3600000);
            // This is the default color for timed access; only more than three remaining days
            // switches it to the normal text color.
            helper.setTextColor(R.id.item_book_chapter_status, mContext.getResources().getColor(R.color.topic_home_continue));

            // Thresholds on the computed hours: 1 or less shows the almost-expired text, up to 24
            // shows hours, and anything larger is recomputed and shown in days.
            if (hours <= 1) {
                helper.setText(R.id.item_book_chapter_status, mContext.getResources().getString(R.string.coin_expir));

            } else if (hours <= 24) {
                helper.setText(R.id.item_book_chapter_status, String.format(mContext.getResources().getString(R.string.coin_expir_hour), hours));
            } else {
                // remaining time in days
                long days = TimeUtils.millis2TimeSpan(1000L * item.getExpired_time() - TimeUtils.getNowMills(), 86400000);
                if (days > 3) {
                    helper.setTextColor(R.id.item_book_chapter_status, mContext.getResources().getColor(R.color.important_text_color));
                }

                helper.setText(R.id.item_book_chapter_status, String.format(mContext.getResources().getString(R.string.coin_expir_day), days));
            }


            // The title color is set in this branch too, because a recycled row may come from an
            // expired item.
            helper.setTextColor(R.id.item_book_chapter_title, mContext.getResources().getColor(R.color.important_text_color));

        }
        // Seconds are scaled to milliseconds in long arithmetic; a non-numeric or null create_time
        // makes Long.parseLong throw NumberFormatException.
        helper.setText(R.id.item_book_chapter_time, TimeUtils.millis2String(1000 * Long.parseLong(item.getCreate_time())));

    }


}
