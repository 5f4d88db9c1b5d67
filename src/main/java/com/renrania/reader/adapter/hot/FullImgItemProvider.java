/*
 * Binds a full-width operation image row in the hot list: convert loads the bean's icon, sends a
 * show statistic gated on the bean's flag, and attaches a click handler that logs a click
 * statistic and navigates using the bean's type and content. setReadHistory picks the offset used
 * to number the resource module, so it should be called before rows bind.
 */
package com.renrania.reader.adapter.hot;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.adapter.HotAdapter;
import com.renrania.reader.bean.hot.HotListBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.navigator.NavigatorParams;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

/**
 *热门页面运营入口样式
 *
 */
public class FullImgItemProvider extends BaseItemProvider<HotListBean,BaseViewHolder>{

    public Context context;
    /**
     * Offset selector for the module number: 8 numbers rows from position + 1, and any other
     * value, including the default 0, numbers them from position + 2.
     */
    public int readHistory;

    public FullImgItemProvider(Context context) {
        this.context = context;
    }

    @Override
    public int viewType() {
        return HotAdapter.TYPE_FULL_IMG;
    }

    @Override
    public int layout() {
        return R.layout.hot_item_operation_img;
    }

    @Override
    public void convert(BaseViewHolder helper, HotListBean data, final int position) {
        // Example: position 3 gives 4 when readHistory is 8 and 5 otherwise; this final local is
        // also captured by the click listener below.
        final int resourceModuleNumber = readHistory == 8?position + 1 : position + 2;
        // The show event depends on the bean's own flag, and setReportedData() is called right
        // after it is sent, so the bean, not the view, decides whether a later rebind reports
        // again.
        if(data.isReportedData()){
            WKParams wkParams = new WKParams("home_hot");
            wkParams.setResource_id("1010007");
            wkParams.setResource_module_number(resourceModuleNumber);
            wkParams.setClickShow(data.getType(),data.getContent(),data.getComic_works_id());
            StatisticalUtils.eventValueCount("wxc_home_hot_banner10006_item_show", wkParams);
            data.setReportedData();
        }
        SimpleDraweeView sdv = helper.getView(R.id.sdv_operation_img);
        ImageLoaderUtils.displayImage(data.getIcon(),sdv);

        sdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WKParams params = new WKParams("home_hot");
                params.setResource_id("1010007");
                params.setComic_id(data.getComic_works_id());
                params.setResource_module_number(resourceModuleNumber);
                params.setClickShow(data.getType(),data.getContent(),data.getComic_works_id());
                StatisticalUtils.eventValueCount("wxc_home_hot_banner10006_item_click", params);
                // The navigation target comes from the bean: its numeric type becomes the action
                // string and its content becomes the parameters.
                Navigator.jumpToActivityWithAction(context, new NavigatorParams()
                        .withAction(String.valueOf(data.getType()))
                        .withParems(data.getContent()));
            }
        });
    }

    public FullImgItemProvider setReadHistory(int readHistory) {
        this.readHistory = readHistory;
        return this;
    }
}
