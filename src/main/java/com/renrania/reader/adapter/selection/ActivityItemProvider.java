/*
 * Binds a TYPE_ACTIVITY row: a single 350x94 dp image read from the row as an ActivityBean, with
 * its tap passed to the adapter's child-click callback. The image view's tag holds the last loaded
 * URL, so the image is reloaded only when the URL changes. Two show statistics are sent whenever
 * the bean's isReportedData() is true.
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

public class ActivityItemProvider extends BaseItemProvider<SelectionListBean.SelectionBean, BaseViewHolder> {

    private Context context;

    public ActivityItemProvider(Context context) {
        this.context = context;
    }

    @Override
    public int viewType() {
        return SelectionAdapter.TYPE_ACTIVITY;
    }

    @Override
    public int layout() {
        return R.layout.selection_item_activity;
    }

    @Override
    public void convert(BaseViewHolder helper, SelectionListBean.SelectionBean data, int position) {
        Object obj = SelectionListBean.getData(data, ActivityBean.class);
        // Rows whose payload doesn't convert to ActivityBean are left untouched.
        if (!(obj instanceof ActivityBean)) {
            return;
        }
        ActivityBean bean = (ActivityBean) obj;
        SimpleDraweeView simpleDraweeView = helper.getView(R.id.selection_item_activity_slv);
        // A null URL skips the load and the click registration. A URL equal to the view's tag
        // means this recycled view already shows that image.
        if ((bean.getImage() != null) && (!bean.getImage().equals(simpleDraweeView.getTag()))) {
            ImageLoaderUtils.displayImageDp(bean.getImage(), simpleDraweeView, 350, 94);
            // The click is registered in the same branch as the image load, so it is added only
            // when a new URL is loaded.
            helper.addOnClickListener(R.id.selection_item_activity_slv);
            simpleDraweeView.setTag(bean.getImage());
        }
        // The statistics aren't gated by the image tag; they depend only on isReportedData(). The
        // params object is reused, so the item event carries the module number plus the type,
        // content and works id added by setClickShow.
        if (data.isReportedData()) {
            WKParams params = new WKParams("quality_comic");
            params.setResource_id("1010013");
            params.setResource_module_number(position);
            StatisticalUtils.eventValueCount("wxc_quality_comic_banner10010_show",params);
            params.setClickShow(bean.getType(), bean.getContent(),String.valueOf(bean.getComic_works_id()));
            StatisticalUtils.eventValueCount("wxc_quality_comic_banner10010_item_show",params);
            data.setReportedData();
        }
    }

}
