/*
 * Binds the must-see works list. Each row shows a banner image, name, shortened read count,
 * optional description, and a 已看/未看 label chosen by whether the reading-history DAO holds an entry
 * for the work. Tapping a row sends a click statistic and opens reading through CommonUtils with
 * that history entry. When item.isReportedData() is true on bind, a show statistic is sent and
 * setReportedData() is then called on the item.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.WorksMustSeeBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.db.dao.ReadHistoryDao;
import com.renrania.reader.db.entity.ReadHistoryEntity;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

import java.text.DecimalFormat;

public class MustSeeAdapter extends BaseQuickAdapter<WorksMustSeeBean.DataBean.WorksBean, BaseViewHolder> {

    /**
     * Created in the constructor from the given context and queried on every bind and every click,
     * so history added meanwhile changes the label on the next bind.
     */
    public ReadHistoryDao mHistoryDao;
    public Context context;
    public DecimalFormat df = new DecimalFormat("0.0");

    public MustSeeAdapter(Context context) {
        super(R.layout.item_must_see);
        this.context = context;
        mHistoryDao = new ReadHistoryDao(context);
    }

    public final void gotoRead(WorksMustSeeBean.DataBean.WorksBean bean) {
        WKParams params = new WKParams("home_rec");
        params.setResource_id("1030017");
        params.setComic_id(bean.getWorks_id() + "");
        StatisticalUtils.eventValueCount("wxc_home_rec1_item_click", params);
        ReadHistoryEntity readHistoryEntity = mHistoryDao.getReadHistoryEntity(bean.getWorks_id() + "");
        CommonUtils.clickGotoRead(context, readHistoryEntity, bean.getLast_comic_id() + "", bean.getFirst_words_num() + "");
    }


    /**
     * Shortens by character count, not by value. More than 8 characters divides by 100000000 and
     * appends 亿; more than 4 divides by 10000 and appends 万; otherwise the text is returned
     * unchanged. For example, "123456" gives 12.3456, shown as "12.3万".
     */
    public final String formatCount(String count) {
        if (TextUtils.isEmpty(count) || count.equals("")) {
            return "";
        }
        // The parse runs before the length checks, so even a short non-numeric string throws
        // NumberFormatException.
        Float countD = Float.parseFloat(count);
        if (count.length() > 8) {
            count = df.format(countD / 100000000) + "亿";
        } else if (count.length() > 4) {
            count = df.format(countD / 10000) + "万";
        }
        return count;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, WorksMustSeeBean.DataBean.WorksBean item) {
        LinearLayout ll = (LinearLayout) helper.getView(R.id.item_must_see_ll);
        String recommend = item.getDescription();
        if (TextUtils.isEmpty(recommend)){
            ll.setVisibility(View.GONE);
        }else {
            ll.setVisibility(View.VISIBLE);
            helper.setText(R.id.item_must_see_slv_recommend,recommend);
        }

        SimpleDraweeView image = (SimpleDraweeView) helper.getView(R.id.item_must_see_slv);
        ImageLoaderUtils.displayImage(item.getBanner_image_url(), image);
        helper.setText(R.id.item_must_see_works_name, item.getWorks_name());
        // Concatenating with "" turns the read count into the digit string formatCount measures.
        helper.setText(R.id.item_must_see_reading_quantity, "阅读" + formatCount(item.getWorks_reads() + ""));
        helper.setText(R.id.item_must_see_title, item.getBanner_title());
        ReadHistoryEntity readHistoryEntity = mHistoryDao.getReadHistoryEntity(item.getWorks_id() + "");
        TextView stateTV = (TextView) helper.getView(R.id.item_must_see_state);
        if (readHistoryEntity != null) {
            stateTV.setBackgroundResource(R.drawable.bg_label_must_yellow);
            stateTV.setText("已看");
        } else {
            stateTV.setBackgroundResource(R.drawable.bg_label_must_red);
            stateTV.setText("未看");
        }

        // A new listener is set on every bind so a recycled row opens the item it currently shows.
        helper.getView(R.id.item_must_see_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoRead(item);
            }
        });
        View viewBottom = helper.getView(R.id.item_must_see_bottom_view);
        // The bottom divider is hidden only for the last item of the data list.
        if (helper.getAdapterPosition() == getData().size() - 1) {
            viewBottom.setVisibility(View.GONE);
        } else {
            viewBottom.setVisibility(View.VISIBLE);
        }

        if (item.isReportedData()) {
            reportEvent("wxc_home_rec1_item_show", item.getWorks_id());
            item.setReportedData();      //最后设置已经上报数据
        }
    }

    /**
     * Sends the given event under page home_rec with the same resource id that gotoRead uses.
     */
    public final void reportEvent(String eventName, int worksId) {
        WKParams wkParams = new WKParams("home_rec");
        wkParams.setResource_id("1030017");
        wkParams.setComic_id(worksId + "");
        StatisticalUtils.eventValueCount(eventName, wkParams);
    }

}
