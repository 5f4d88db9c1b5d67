/*
 * Binds category-style work rows with cover, title, author, description, category names, an
 * optional pay-type label and a favourite button, and reports a show event for each work. The item
 * last bound is stored as the tag on the pay-type TextView, so binding the same item to the same
 * row again skips all view updates. The favourite button is registered as a child click target, so
 * its taps go to the adapter's child-click listener.
 */
package com.renrania.reader.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.utils.WKParams;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VipWorksAdapter extends BaseQuickAdapter<WorkInfoBean,BaseViewHolder> {

    public int displayMode;//带有付费标签显示模式  0 -不带付费标签 1- 带付费标签
    public ServiceProvider.onResuleListener resultListener;
    public VipWorksAdapter(@Nullable List<WorkInfoBean> data,int displayMode) {
        super(R.layout.item_category_works,data);
        this.displayMode=displayMode;
    }
    @Override
    public void convert(BaseViewHolder helper, WorkInfoBean item) {
        // A null item is skipped entirely, so a recycled row keeps its previous content. An item
        // without a vertical image has its cover cleared.
        if (item == null)return;
        TextView tv_category_payment_type= (TextView) helper.getView(R.id.tv_category_payment_type);
        // WorkInfoBean.equals decides whether the update is skipped, and a fresh row has no tag
        // yet. The show-event block below sits outside this check, so it still runs when the
        // updates are skipped.
        if(!item.equals(tv_category_payment_type.getTag())){
            String imageUrl=item.getVertical_image_url();
            ImageLoaderUtils.displayImageDp(imageUrl,(SimpleDraweeView) helper.getView(R.id.item_category_works_img),108,144);
            helper.setText(R.id.item_category_works_tv,item.getTitle());
            helper.setText(R.id.item_category_works_name,item.getAuthor().getNickname());
            helper.setText(R.id.item_category_works_content,item.getDescription());
            // In display mode 0 this method leaves the pay-type label untouched.
            if(displayMode==1){
                CommonUtils.setWorkFreeType(item.getMember_free_type(),null,
                        (TextView) helper.getView(R.id.tv_category_payment_type),mContext);
            }
            if (EmptyUtils.isNotEmpty(item.getCate())){
                // Category names are joined in map iteration order, each followed by a space. For
                // example, two entries give "Action Comedy ". An empty or missing map clears the
                // text.
                Iterator<Map.Entry<String, String>> iterator =  item.getCate().entrySet().iterator();
                String cate = "";
                while (iterator.hasNext()){
                    cate +=   iterator.next().getValue() +" ";
                }
                helper.setText(R.id.item_category_works_category,cate);
            }else{
                helper.setText(R.id.item_category_works_category,"");
            }
            // The button is shown unselected only for a logged-in user when is_favorite is 0; in
            // every other case it is hidden.
            if (item.getIs_favorite() == 0 && UserUtils.getIsLogin()){
                helper.getView(R.id.item_category_works_btn).setSelected(false);
                helper.setVisible(R.id.item_category_works_btn,true);
            }else{
                helper.setVisible(R.id.item_category_works_btn,false);

            }

            helper.addOnClickListener(R.id.item_category_works_btn);

            // The tag is set last, so it records only an item whose views have all been filled.
            tv_category_payment_type.setTag(item);
        }

        // Uses the same show-event pattern: the event is sent while isReportedData() returns true,
        // then setReportedData() is called. The event id comes from
        // StatisticalUtils.itemShowEventId for this page name.
        if (item.isReportedData()){
            WKParams param = new WKParams("member_comic_freelist")
                    .setComic_id(String.valueOf(item.getId()))
                    .setResource_id("1030015");
            StatisticalUtils.eventValueCount(StatisticalUtils.itemShowEventId("member_comic_freelist"), param);

            item.setReportedData();
        }

    }

}
