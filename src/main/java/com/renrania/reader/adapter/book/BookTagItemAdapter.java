/*
 * Shows category filter options as radio buttons; each button's checked state, bold text and label
 * follow its item's checked flag and name.
 */
package com.renrania.reader.adapter.book;

import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrania.reader.R;
import com.renrania.reader.bean.book.CategoryFilterBean;

/**
 * 分类筛选适配器
 */
public class BookTagItemAdapter extends BaseQuickAdapter<CategoryFilterBean,BaseViewHolder> {

    public BookTagItemAdapter() {
        super(R.layout.item_book_tag_item);
    }


    @Override
    public void convert(BaseViewHolder helper, CategoryFilterBean item) {

        RadioButton radioButton = helper.getView(R.id.item_book_tag_item_root);
        //是否加粗
        radioButton.getPaint().setFakeBoldText(item.isChecked());
        helper.setChecked(R.id.item_book_tag_item_root, item.isChecked());
        helper.setText(R.id.item_book_tag_item_root, item.getName());

    }

}
