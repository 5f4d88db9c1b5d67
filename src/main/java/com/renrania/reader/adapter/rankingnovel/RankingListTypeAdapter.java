/*
 * Binds each novel ranking type to a checkbox row by copying its title and checked flag, so the
 * checkbox shows the bean's selection.
 */
package com.renrania.reader.adapter.rankingnovel;

import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.RankingListType;

public class RankingListTypeAdapter extends BaseQuickAdapter<RankingListType,BaseViewHolder> {
    public RankingListTypeAdapter() {
        super(R.layout.item_ranking_list_type);
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, RankingListType rankingListType) {
        CheckBox rankingTypeCB = baseViewHolder.getView(R.id.ranking_list_type_cb);
        rankingTypeCB.setText(rankingListType.getTitle());
        // Set on every bind, because a recycled row would otherwise keep the checked state of the
        // item it showed before.
        rankingTypeCB.setChecked(rankingListType.isChecked());
    }
}
