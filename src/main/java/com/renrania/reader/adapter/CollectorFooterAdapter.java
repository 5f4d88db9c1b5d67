/*
 * Binds book cards with a category, title and vertical cover, and logs a one-time show event for
 * each card. When the root view's tag already equals the item, convert skips all work, so a rebind
 * of the same card does nothing.
 */
package com.renrania.reader.adapter;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

public class CollectorFooterAdapter extends BaseQuickAdapter<WorkInfoBean, BaseViewHolder> {

    public CollectorFooterAdapter() {
        super(R.layout.item_collector_card);
    }

    @Override
    public void convert(BaseViewHolder helper, WorkInfoBean item) {
        LinearLayout root = helper.getView(R.id.item_collector_root);
        // The bound item is kept as the root's tag, and equals() decides whether the card needs
        // redrawing.
        if (!item.equals(root.getTag())) {
            if (TextUtils.isEmpty(item.getCate_name())) {
                helper.setVisible(R.id.item_collector_category, false);
            } else {
                helper.setVisible(R.id.item_collector_category, true);
                // Names longer than four characters are cut to three plus an ellipsis: "ABCDE"
                // becomes "ABC...". A four-character name is shown whole.
                helper.setText(R.id.item_collector_category, item.getCate_name().length() > 4 ? item.getCate_name().substring(0, 3) + "..." : item.getCate_name());
            }
            helper.setText(R.id.item_collector_title, item.getTitle());
            ImageLoaderUtils.displayImage(item.getVertical_image_url(), (SimpleDraweeView) helper.getView(R.id.item_collector_slv));
            root.setTag(item);
            // The show event is sent only when isReportedData() is true, and setReportedData() is
            // called right after it.
            if (item.isReportedData()) {
                WKParams wkParams = new WKParams("bookshelf_comic");
                wkParams.setResource_id("1020016");
                wkParams.setComic_id(item.getId());
                StatisticalUtils.eventValueCount("wxc_bookshelf_comic_rec10015_item_show", wkParams);
                item.setReportedData();
            }
        }
    }
}
