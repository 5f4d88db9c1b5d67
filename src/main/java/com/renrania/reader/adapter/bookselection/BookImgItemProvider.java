/*
 * Renders a single operation-image section. It pulls a jump target from the section data, shows
 * its image, and on tap sends a click statistic and opens the destination described by the jump
 * type and content. A show statistic is sent through the section's reported flag, and both events
 * share the parameters that buildParams builds. The root layout's tag remembers the bound section
 * so an equal section is not bound again.
 */
package com.renrania.reader.adapter.bookselection;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.book.NovelJumpBean;
import com.renrania.reader.bean.book.NovelSelectionBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.navigator.NavigatorParams;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

public class BookImgItemProvider extends BaseItemProvider<NovelSelectionBean.DataBean.ChosenBean, BaseViewHolder> {
    public String  showEventKey = "quality_novel_banner10009";
    public String  eventPage = "quality_novel";
    public String  resourceId = "1010012";
    public Context context;

    public BookImgItemProvider(Context context) {
        this.context = context;
    }

    @Override
    public int viewType() {
        // This view type ties the provider to the operation-image sections of the multi-type
        // selection adapter.
        return BookSelectionAdapter.TYPE_OPERATION_IMG;
    }

    @Override
    public int layout() {
        return R.layout.item_book_img;
    }

    @Override
    public void convert(BaseViewHolder holder, NovelSelectionBean.DataBean.ChosenBean item, int position) {
        LinearLayout layout = (LinearLayout) holder.getView(R.id.item_book_item_img_root);
        if (!item.equals(layout.getTag())) {
            // When the section has no jump data, the method returns before the tag is set, so the
            // next bind tries again.
            Object obj = BookSelectionAdapter.getData(item, NovelJumpBean.class);
            if (obj == null) {
                return;
            }
            NovelJumpBean jumpBean = (NovelJumpBean) obj;
            SimpleDraweeView view = (SimpleDraweeView) holder.getView(R.id.item_book_item_img);
            ImageLoaderUtils.displayImage(jumpBean.getImage_url(), view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Click parameters are built at tap time, so they use the holder's position at
                    // that moment rather than the position at bind time.
                    StatisticalUtils.eventValueCount(StatisticalUtils.itemClickEventId(showEventKey), buildParams(jumpBean, holder));
                    NavigatorParams navigatorParams = new NavigatorParams();
                    // The jump type is turned into a string action, and the jump content is passed
                    // as that action's parameters.
                    navigatorParams.withAction("" + jumpBean.getJ_type());
                    navigatorParams.withParems(jumpBean.getJ_content());
                    Navigator.jumpToActivityWithAction(context, navigatorParams);
                }
            });
            // The show event is sent only while isReportedData() returns true; setReportedData()
            // is called on the section immediately afterwards.
            if (item.isReportedData()){
                StatisticalUtils.eventValueCount(StatisticalUtils.itemShowEventId(showEventKey), buildParams(jumpBean, holder));
                item.setReportedData();
            }
            layout.setTag(item);
        }
    }

    public final WKParams buildParams(NovelJumpBean jumpBean, BaseViewHolder holder) {
        WKParams params = new WKParams(eventPage);
        params.setClickShow(jumpBean.getJ_type(),jumpBean.getJ_content(),jumpBean.getComic_works_id());
        params.setResource_id(resourceId);
        // Adapter position minus one, with a floor of 1: positions 0, 1 and 2 all give 1, and
        // position 5 gives 4.
        params.setResource_module_number(holder.getAdapterPosition()-1>0?holder.getAdapterPosition()-1:1);
        return params;
    }
}
