/*
 * Fills the recommendation cards on the bookshelf with a category label, title and cover, and
 * sends a show statistic through StatisticalUtils. All of this runs only when the root view's tag
 * does not already hold an equal bean, so rebinding the same bean in the same view repeats neither
 * the display work nor the statistic.
 */
package com.renrania.reader.adapter.book;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.book.NovelDetailChildBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

public class BookCollectorFooterAdapter extends BaseQuickAdapter<NovelDetailChildBean, BaseViewHolder> {

    public BookCollectorFooterAdapter() {
        super(R.layout.item_collector_card);
    }

    @Override
    public void convert(BaseViewHolder h, NovelDetailChildBean bean) {
        LinearLayout rl = h.getView(R.id.item_collector_root);
        if (!bean.equals(rl.getTag())) {
            //书籍类型
            if (TextUtils.isEmpty(bean.getCategory_name())) {
                h.setVisible(R.id.item_collector_category, false);
            } else {
                h.setVisible(R.id.item_collector_category, true);
                h.setText(R.id.item_collector_category,
                        bean.getCategory_name().length() > 4 ? bean.getCategory_name().substring(0, 3) + "..." : bean.getCategory_name());
            }
            //书籍名称
            h.setText(R.id.item_collector_title, bean.getTitle());
            //书籍封面
            ImageLoaderUtils.displayImage(bean.getVertical_image_url(), (SimpleDraweeView) h.getView(R.id.item_collector_slv));
            if (bean.isReportedData()) {
                // Only the show event sits behind isReportedData(). The bean is marked with
                // setReportedData() afterwards.
                //卡片书籍的展示
                WKParams params = (new WKParams("bookshelf_novel")).setResource_id("1020018").setNovel_id(String.valueOf(bean.getId()));
                StatisticalUtils.eventValueCount(StatisticalUtils.itemShowEventId
                        ("bookshelf_novel_rec10017"), params);
                bean.setReportedData();
            }
            // Stored last, so the tag check above only matches after a full bind.
            rl.setTag(bean);

        }
    }
}
