/*
 * Binds an image-and-text banner section: a main image, a background, a header icon, three text
 * fields, a "more" link and a clickable body. Data comes from SelectionListBean.getData as an
 * ImgTextBean. If the data is something else, nothing is bound and nothing is logged. A body click
 * passes the bean's type as the action and its content as the parameters to Navigator. It then
 * logs a click event with the section position and the bean's type, content and works id.
 */
package com.renrania.reader.adapter.selection;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.SecondaryPage1Activity;
import com.renrania.reader.bean.selection.ImgTextBean;
import com.renrania.reader.bean.selection.SelectionListBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.navigator.NavigatorParams;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

/**
 * @desc: 图文banner
 */
public class ImgTextItemProvider extends BaseItemProvider<SelectionListBean.SelectionBean, BaseViewHolder> {
    public Context context;

    public ImgTextItemProvider(Context context) {
        this.context = context;
    }

    @Override
    public int viewType() {
        return SelectionAdapter.TYPE_OPERATION_IMG_TEXT;
    }

    @Override
    public int layout() {
        return R.layout.item_works_type4;
    }

    @Override
    public void convert(BaseViewHolder helper, SelectionListBean.SelectionBean item, int position) {
        SimpleDraweeView sdvImg = helper.getView(R.id.item_works_type4_slv);
        // Binding, listeners and the show event all run only when the item is not equal to the
        // main image view's tag.
        if (!item.equals(sdvImg.getTag())) {

            Object object = SelectionListBean.getData(item, ImgTextBean.class);
            if (!(object instanceof ImgTextBean)) {
                return;
            }

            ImgTextBean imgTextBean = (ImgTextBean) object;

            SimpleDraweeView sdvIcon = helper.getView(R.id.item_works_type4_icon);
            SimpleDraweeView sdvBg = helper.getView(R.id.item_works_type4_bg);

            ImageLoaderUtils.displayImage(imgTextBean.getImage(), sdvImg);
            ImageLoaderUtils.displayImage(imgTextBean.getBackground(), sdvBg);
            // The header icon goes through displayImageDp with 16 and 16, the same call the grid
            // and list headers use.
            ImageLoaderUtils.displayImageDp(imgTextBean.getIcon(), sdvIcon, 16, 16);

            helper.setText(R.id.item_works_type4_works_title, imgTextBean.getWorks_title());
            helper.setText(R.id.item_works_type4_content, imgTextBean.getWorks_desc());
            helper.setText(R.id.item_works_type4_title, imgTextBean.getTitle());

            // Opens SecondaryPage1Activity with the banner title and the section id.
            helper.getView(R.id.item_works_type4_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SecondaryPage1Activity.startActivity(context, imgTextBean.getTitle(), item.getId());
                }
            });

            helper.getView(R.id.item_works_type4_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.jumpToActivityWithAction(mContext, new NavigatorParams().withAction(String.valueOf(imgTextBean.getType())).withParems(imgTextBean.getContent()));
                    WKParams params = new WKParams("quality_comic");
                    params.setResource_id("1010009");
                    params.setResource_module_number(position);
                    // The click event carries the same type, content and works id that drive the
                    // navigation above, so the log matches the target.
                    params.setClickShow(imgTextBean.getType(), imgTextBean.getContent(), imgTextBean.getComic_works_id());
                    StatisticalUtils.eventValueCount("wxc_quality_comic_banner10008_item_click", params);
                }
            });

            // The main image view is tagged with the image value, and the tag is then compared in
            // the guard above.
            sdvImg.setTag(imgTextBean.getImage());

            // Sits inside the bind guard, so the show event can fire only on a bind that passes
            // the tag check and finds ImgTextBean data.
            if (item.isReportedData()) {
                WKParams params = new WKParams("quality_comic");
                params.setResource_id("1010009");
                params.setResource_module_number(position);
                params.setClickShow(imgTextBean.getType(), imgTextBean.getContent(), imgTextBean.getComic_works_id());
                StatisticalUtils.eventValueCount("wxc_quality_comic_banner10008_item_show", params);
                item.setReportedData();
            }
        }
    }
}
