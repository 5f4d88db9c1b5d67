/*
 * Renders a vertical-list section of type 6 or 7: a header with title and icon, a nested
 * RecyclerView of novels driven by BookImgLItemAdapter, and a more button. Each new section stores
 * its row position, gets a fresh nested adapter, and has novel taps wired to the book detail
 * screen plus a click statistic. The more button opens a second-level page for type 6 or a tag
 * page for type 7. A section show statistic goes out through the reported flag, and the
 * RecyclerView's tag holds the bound section.
 */
package com.renrania.reader.adapter.bookselection;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.book.OperationSecondActivity;
import com.renrania.reader.bean.book.NovelDetailChildBean;
import com.renrania.reader.bean.book.NovelSelectionBean;
import com.renrania.reader.bean.book.NovelSelectionListBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

import java.util.List;

public class BookImgListlProvider extends BaseItemProvider<NovelSelectionBean.DataBean.ChosenBean, BaseViewHolder> {
    public String  showEventKey = "quality_novel_rec10011";
    public String  eventPage = "quality_novel";
    /**
     * These fields change on every bind and keep the values of the section bound last.
     */
    public String  resourceId = "1020012";
    public Context context;
    public BookImgListlProvider(Context context) {
        this.context = context;
    }

    @Override
    public int viewType() {
        return BookSelectionAdapter.TYPE_OPERATION_IMG_VERTICAL_LIST;
    }

    @Override
    public int layout() {
        return R.layout.item_book_img_vertical_list;
    }

    @Override
    public void convert(BaseViewHolder holder, NovelSelectionBean.DataBean.ChosenBean item, int position) {
        RecyclerView rv = (RecyclerView) holder.getView(R.id.item_book_img_list_rlv);
        // The key and id are re-picked on every bind, even when the tag check skips the rest,
        // because one provider instance serves both types. The click listener copies these values
        // when it is created, so it reports its own section.
        if (item.getType()==6){
            showEventKey="quality_novel_rec10011";
            resourceId="1020012";
        }else if (item.getType()==7){
            showEventKey="quality_novel_rec10013";
            resourceId="1020014";
        }
        if (!item.equals(rv.getTag())) {
            Object obj = BookSelectionAdapter.getData(item, NovelSelectionListBean.class);
            // With no list data the method returns before the tag is set, so the next bind tries
            // again.
            if (obj == null) {
                return;
            }
            NovelSelectionListBean listBean = (NovelSelectionListBean) obj;
            holder.setText(R.id.selection_item_title, item.getTitle());
            SimpleDraweeView svl = (SimpleDraweeView) holder.getView(R.id.selection_item_icon);
            ImageLoaderUtils.displayImageDp(item.getIcon(), svl, 16, 16);
            // A layout manager is created only once per recycled view, while the adapter below is
            // replaced for each new section.
            if (rv.getLayoutManager() == null) {
                rv.setLayoutManager(new LinearLayoutManager(context));
            }

            List<NovelDetailChildBean> list = listBean.getList();
            // The row position is stored on the section before the nested adapter is built,
            // because that adapter reads it for its show events.
            item.setAdapterPosition(position);
            final String clickEventKey = showEventKey;
            final String clickResourceId = resourceId;
            BookImgLItemAdapter itemAdapter = new BookImgLItemAdapter(context, list,item);
            itemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Here position is the index inside the nested list and hides the row
                    // position; the row position is read from the holder at tap time.
                    Navigator.navigateToBookDetailActivity(context, list.get(position).getId());
                    WKParams params = new WKParams(eventPage);
                    params.setNovel_id(String.valueOf(list.get(position).getId()));
                    params.setResource_id(clickResourceId);
                    params.setResource_module_number(holder.getAdapterPosition()-1>0?holder.getAdapterPosition()-1:1);
                    StatisticalUtils.eventValueCount(StatisticalUtils.itemClickEventId(clickEventKey), params);
                }
            });
            rv.setAdapter(itemAdapter);
            holder.getView(R.id.selection_item_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type is checked at tap time, and a type other than 6 or 7 does nothing.
                    if (item.getType()==6){
                        OperationSecondActivity.startActivity(context,item.getId(),item.getTitle());
                    }else if (item.getType()==7){
                        Navigator.navigateToBookTagActivity(context,2,item.getTag_id(),item.getTag_title());
                    }
                }
            });
            if (item.isReportedData()){
                WKParams params = new WKParams(eventPage);
                params.setResource_id(resourceId);
                // This uses the bind position, while clicks use the holder's position. Both map 0,
                // 1 and 2 to 1, and any n above 2 to n minus one.
                params.setResource_module_number(position-1>0?position-1:1);
                // The section-level event uses showEventId, while each novel inside is reported
                // through itemShowEventId.
                StatisticalUtils.eventValueCount(StatisticalUtils.showEventId(showEventKey), params);
                item.setReportedData();
            }
            rv.setTag(item);
        }
    }
}
