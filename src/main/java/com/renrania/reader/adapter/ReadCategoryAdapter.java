/*
 * Binds the reader's chapter catalog rows: "words_num - title", the publish date, a lock or
 * free-tomorrow icon for chapters whose is_read is 0, and a highlight for the chapter whose id
 * equals currentId. All colors and the icon's visibility are set on every bind so recycled rows do
 * not carry over state.
 */
package com.renrania.reader.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 阅读页目录Adapter
 */
public class ReadCategoryAdapter extends BaseQuickAdapter<ComicInfoBean, BaseViewHolder> {

    /**
     * A single formatter is reused for every row's date.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public final String currentId;

    /**
     * currentId is fixed for the adapter's lifetime; moving the highlight needs a new adapter.
     */
    public ReadCategoryAdapter(@Nullable List data, String currentId) {
        super(R.layout.item_read_catelog, data);
        this.currentId = currentId;
    }

    @Override
    public void convert(BaseViewHolder helper, ComicInfoBean item) {
        helper.setText(R.id.tv_read_catelog_item_title, new StringBuffer(item.getWords_num()).append(" - ").append(item.getTitle()));
        // publish_time is a string of seconds, turned into milliseconds for the formatter; a
        // non-numeric value makes Long.parseLong throw.
        helper.setText(R.id.tv_read_catelog_item_date, dateFormat.format(Long.parseLong(item.getPublish_time()) * 1000));
        // Only chapters with is_read 0 show an icon; wait_status 1 shows the free-tomorrow icon,
        // anything else the lock.
        if (item.getIs_read() == 0) {
            if (item.getWait_status() == 1) { //明日免费
                helper.setImageResource(R.id.iv_read_catelog_lock, R.drawable.ic_readingpage_catalog_freetomorrow);
                // In this base adapter setGone with true makes the view visible, with false hides
                // it.
                helper.setGone(R.id.iv_read_catelog_lock, true);
            }else {
                helper.setImageResource(R.id.iv_read_catelog_lock, R.drawable.menu_ic_lock);
                helper.setGone(R.id.iv_read_catelog_lock, true);
            }
        } else {
            helper.setGone(R.id.iv_read_catelog_lock, false);
        }
        // An empty or null currentId highlights no row.
        if (!StringUtils.isEmpty(currentId) && currentId.equals(item.getId())) {
            helper.setBackgroundColor(R.id.root, mContext.getResources().getColor(R.color.read_catelog_item_bg));
            helper.setTextColor(R.id.tv_read_catelog_item_title, mContext.getResources().getColor(R.color.read_catelog_item_title_color));
            helper.setTextColor(R.id.tv_read_catelog_item_date, mContext.getResources().getColor(R.color.read_catelog_item_date_color));
        } else {
            helper.setBackgroundColor(R.id.root, mContext.getResources().getColor(R.color.white));
            helper.setTextColor(R.id.tv_read_catelog_item_title, mContext.getResources().getColor(R.color.important_text_color));
            helper.setTextColor(R.id.tv_read_catelog_item_date, mContext.getResources().getColor(R.color.light_color));
        }
    }
}
