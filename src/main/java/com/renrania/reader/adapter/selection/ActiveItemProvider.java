/*
 * Binds a TYPE_ACTIVE row on the selection page: a ranking block with a title, a 16x16 dp icon and
 * a vertical nested list fed by HotRankingAdapter. convert() reads the row's payload as
 * SRankingListBean. It uses the nested RecyclerView's tag to remember which bean it last built,
 * and sends a show statistic when the bean's isReportedData() is true.
 */
package com.renrania.reader.adapter.selection;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.adapter.HotRankingAdapter;
import com.renrania.reader.bean.selection.SRankingListBean;
import com.renrania.reader.bean.selection.SelectionListBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

public class ActiveItemProvider extends BaseItemProvider<SelectionListBean.SelectionBean, BaseViewHolder> {

    private Context context;

    public ActiveItemProvider(Context context) {
        this.context = context;
    }

    @Override
    public int viewType() {
        // Ties this provider to rows marked TYPE_ACTIVE; layout() gives the view inflated for
        // them.
        return SelectionAdapter.TYPE_ACTIVE;
    }

    @Override
    public int layout() {
        return R.layout.selection_item_active;
    }

    @Override
    public void convert(BaseViewHolder helper, SelectionListBean.SelectionBean data, int position) {
        RecyclerView recyclerView = helper.getView(R.id.selection_item_active_rlv);
        // The nested list's tag holds the bean it was last built from. An equal bean skips the
        // whole rebuild, including the statistic below.
        if (data.equals(recyclerView.getTag())) {
            return;
        }
        Object obj = SelectionListBean.getData(data, SRankingListBean.class);
        // A payload that doesn't convert to SRankingListBean leaves the row unchanged and sets no
        // tag, so the next bind tries again.
        if (!(obj instanceof SRankingListBean)) {
            return;
        }
        SRankingListBean listBean = (SRankingListBean) obj;
        helper.setText(R.id.selection_item_active_title, listBean.getTitle());
        SimpleDraweeView simpleDraweeView = helper.getView(R.id.selection_item_active_icon);
        ImageLoaderUtils.displayImageDp(listBean.getIcon(), simpleDraweeView, 16, 16);
        // Each bean that differs from the tag gets a new layout manager and a new adapter,
        // replacing what the recycled view held.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        HotRankingAdapter adapter = new HotRankingAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.addBeanList(listBean.getList());
        // The 'more' view is only registered for the owning adapter's child-click callback; the
        // tap is handled there.
        helper.addOnClickListener(R.id.selection_item_active_more);
        recyclerView.setTag(data);
        // The show event is sent only while isReportedData() is true, after the list is built;
        // setReportedData() is then called on the same bean.
        if (data.isReportedData()) {
            WKParams params = new WKParams("quality_comic");
            params.setResource_id("1020031");
            StatisticalUtils.eventValueCount("wxc_quality_comic_rec10032_show",params);
            data.setReportedData();
        }
    }
}
