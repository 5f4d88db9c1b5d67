/*
 * Binds a single-image operation banner from the section's ActivityBean and reports one show event
 * for it. The image is reloaded only when its value differs from the one stored in the view's tag.
 * Clicks on the image are registered with the adapter rather than handled here.
 */
package com.renrania.reader.adapter.selection;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.selection.ActivityBean;
import com.renrania.reader.bean.selection.SelectionListBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

/**
 * @desc: 运营位图banner
 */
public class OperationImgItemProvider extends BaseItemProvider<SelectionListBean.SelectionBean, BaseViewHolder> {

    public Context context;

    public OperationImgItemProvider(Context context) {
        this.context = context;
    }

    @Override
    public int viewType() {
        return SelectionAdapter.TYPE_OPERATION_IMG;
    }

    @Override
    public int layout() {
        return R.layout.selection_item_operation_img;
    }

    @Override
    public void convert(BaseViewHolder helper, SelectionListBean.SelectionBean item, int position) {
        SimpleDraweeView sdvImg = helper.getView(R.id.sdv_operation_img);
        // When the data is not an ActivityBean, convert returns before loading the image or
        // logging, so the view keeps whatever it showed before.
        Object object = SelectionListBean.getData(item, ActivityBean.class);
        if (!(object instanceof ActivityBean)) {
            return;
        }

        ActivityBean activityBean = (ActivityBean) object;
        // A null image skips loading, and an image equal to the tag skips a reload when the same
        // banner is bound again.
        if (activityBean.getImage() != null && !activityBean.getImage().equals(sdvImg.getTag())) {
            ImageLoaderUtils.displayImage(activityBean.getImage(), sdvImg);
            // addOnClickListener routes taps on the image to the adapter's item-child click
            // listener, so the click handling lives outside this provider.
            helper.addOnClickListener(R.id.sdv_operation_img);
            sdvImg.setTag(activityBean.getImage());
        }

        // The show event is sent once per item: only while isReportedData() is true, and
        // setReportedData() below clears it.
        if (!item.isReportedData()) {
            return;
        }
        WKParams params = new WKParams("quality_comic");
        params.setResource_id("1010008");
        params.setResource_module_number(position);
        // The comic works id is turned into a string for setClickShow, along with the banner's
        // type and content.
        params.setClickShow(activityBean.getType(), activityBean.getContent(), String.valueOf(activityBean.getComic_works_id()));
        StatisticalUtils.eventValueCount("wxc_quality_comic_banner10007_item_show", params);

        item.setReportedData();
    }
}
