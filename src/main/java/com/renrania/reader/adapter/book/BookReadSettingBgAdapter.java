/*
 * Shows each reading-background choice as a round swatch, with a 2 dp main-colour border on the
 * selected choice and a 1 dp text-colour border on the others.
 */
package com.renrania.reader.adapter.book;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrania.reader.R;
import com.renrania.reader.bean.book.record.ReadBgBean;
import com.renrania.reader.utils.DensityUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class BookReadSettingBgAdapter extends BaseQuickAdapter<ReadBgBean, BaseViewHolder> {


    public BookReadSettingBgAdapter(@Nullable List<ReadBgBean> data) {
        super(R.layout.item_read_bg, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ReadBgBean item) {
        CircleImageView circleImageView = helper.getView(R.id.read_bg_view);

        // getBgColor is passed as a drawable resource id, not as a colour value.
        circleImageView.setImageResource(item.getBgColor());

        // Selection is read from each item alone; keeping one item selected and notifying the
        // adapter is left to the caller.
        if (item.isSelect()) {
            circleImageView.setBorderColor(mContext.getResources().getColor(R.color.main_color));
            circleImageView.setBorderWidth(DensityUtils.dp2px(2));
        } else {
            circleImageView.setBorderColor(mContext.getResources().getColor(R.color.content_text_color));
            circleImageView.setBorderWidth(DensityUtils.dp2px(1));
        }


    }
}
