/*
 * Binds each work in a search result to a row: a cover image requested at 74 by 100 with a shadow
 * drawn around its container, the title, the author's nickname and the description. The list
 * starts empty because null is passed as data to BaseQuickAdapter. Tapping the row opens the
 * work's detail screen for that work's id.
 */
package com.renrania.reader.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.views.shadowdrawable.ShadowDrawable;

public class SearchResultAdapter extends BaseQuickAdapter<WorkInfoBean, BaseViewHolder> {
    public SearchResultAdapter() {
        super(R.layout.item_search_result, null);
    }

    @Override
    public void convert(BaseViewHolder helper, final WorkInfoBean bean) {
        SimpleDraweeView sdv = (SimpleDraweeView) helper.getView(R.id.item_search_search_slv);
        ShadowDrawable.setShadowDrawableView(helper.getView(R.id.item_search_search_slv_ll));
        ImageLoaderUtils.displayImageDp(bean.getVertical_image_url(), sdv, 74, 100);
        helper.setText(R.id.item_search_search_title, bean.getTitle());
        helper.setText(R.id.item_search_search_author, bean.getAuthor().getNickname());
        helper.setText(R.id.item_search_search_content, bean.getDescription());
        helper.getView(R.id.item_search_search_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext comes from BaseQuickAdapter, so navigation uses the context the base
                // adapter holds.
                Navigator.navigateToWorksInfoActivity(mContext, bean.getId(), false);
            }
        });
    }

}
