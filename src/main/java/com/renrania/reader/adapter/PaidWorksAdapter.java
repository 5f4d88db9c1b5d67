/*
 * Binds work entries for a list of paid works. convert fills the cover, title, author nickname,
 * description and category names, and shows a follow button only for works not yet favorited. The
 * type passed to the constructor decides whether a membership-free label is set as well.
 */
package com.renrania.reader.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 付费作品列表
 */
public class PaidWorksAdapter extends BaseQuickAdapter<WorkInfoBean, BaseViewHolder> {

    /**
     * Only 1 enables the free-type label. Other values leave that view as its layout or an earlier
     * bind left it.
     */
    private int type = -1;

    private ServiceProvider.onResuleListener listener;

    public PaidWorksAdapter(@Nullable List<WorkInfoBean> data, int type) {
        super(R.layout.item_category_works, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkInfoBean workInfoBean) {
        //谨慎起见,判空; 作品实体
        if (null == workInfoBean)
            return;

        // Rows skipped by the check above are not cleared, so a recycled holder keeps the previous
        // work's content. A work without a cover URL has its cover cleared.
        ImageLoaderUtils.displayImageDp(workInfoBean.getVertical_image_url(),
                (SimpleDraweeView) helper.getView(R.id.item_category_works_img), 108, 144);
        //作品名
        helper.setText(R.id.item_category_works_tv, workInfoBean.getTitle());
        //作者昵称
        helper.setText(R.id.item_category_works_name, workInfoBean.getAuthor().getNickname());
        //作品描述
        helper.setText(R.id.item_category_works_content, workInfoBean.getDescription());

        // type为1时显示作品免费类型
        if (type == 1) {
            CommonUtils.setWorkFreeType(workInfoBean.getMember_free_type(),
                    null, (TextView) helper.getView(R.id.tv_category_payment_type), mContext);
        }

        //作品类别
        if (null != workInfoBean.getCate()) {
            // Category names are joined in map iteration order, each followed by a space. For
            // example, values X and Y give "X Y ".
            String cate = "";
            Iterator<Map.Entry<String, String>> iterator = workInfoBean.getCate().entrySet().iterator();
            while (iterator.hasNext()) {

                Map.Entry<String, String> next = iterator.next();

                cate += next.getValue() + " ";
            }

            helper.setText(R.id.item_category_works_category, cate);
        } else {
            helper.setText(R.id.item_category_works_category, "");
        }
        // Only works not yet favorited show the button. It is reset to unselected so a recycled
        // row does not keep an earlier selected state.
        if (0 == workInfoBean.getIs_favorite()) {
            helper.getView(R.id.item_category_works_btn).setSelected(false);
            helper.setVisible(R.id.item_category_works_btn, true);
        } else {
            helper.setVisible(R.id.item_category_works_btn, false);
        }
        // Registers the button with BaseQuickAdapter's child-click handling, so taps reach the
        // adapter's item-child click listener.
        helper.addOnClickListener(R.id.item_category_works_btn);
    }
}
