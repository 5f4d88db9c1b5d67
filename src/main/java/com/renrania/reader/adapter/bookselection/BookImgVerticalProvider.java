/*
 * Renders a grid section of type 4 or 5: a header with title and icon, a three-column nested
 * RecyclerView of novels driven by BookImgGItemAdapter, and a more button. Each new section stores
 * its row position and gets a fresh grid adapter whose novel taps open the book detail screen and
 * send a click statistic. The more button opens a second-level page for type 4 or a category page
 * for type 5. The section show statistic goes out through the reported flag, and the
 * RecyclerView's tag holds the bound section so an equal one is skipped.
 */
package com.renrania.reader.adapter.bookselection;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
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

public class BookImgVerticalProvider extends BaseItemProvider<NovelSelectionBean.DataBean.ChosenBean, BaseViewHolder> {
    public String showEventKey = "quality_novel_rec10010";
    public String eventPage = "quality_novel";
    /**
     * These fields change on every bind and keep the values of the section bound last.
     */
    public String resourceId = "1020011";
    public Context context;

    public BookImgVerticalProvider(Context context) {
        this.context = context;
    }
    @Override
    public int viewType() {
        return BookSelectionAdapter.TYPE_OPERATION_IMG_VERTICAL;
    }

    @Override
    public int layout() {
        return R.layout.item_book_img_vertical;
    }

    @Override
    public void convert(BaseViewHolder holder, NovelSelectionBean.DataBean.ChosenBean item, int position) {
        RecyclerView rv = (RecyclerView) holder.getView(R.id.item_book_img_vertical_rlv);
        // The key and id are re-picked on every bind, because one provider instance serves both
        // types. The click listener keeps the values from its own bind, so it reports its own
        // section.
        if (item.getType()==4){
            showEventKey="quality_novel_rec10010";
            resourceId="1020011";
        }else if (item.getType()==5){
            showEventKey="quality_novel_rec10012";
            resourceId="1020013";
        }
        final String clickEventKey = showEventKey;
        final String clickResourceId = resourceId;
        if (!item.equals(rv.getTag())) {
            Object obj = BookSelectionAdapter.getData(item, NovelSelectionListBean.class);
            if (obj == null) {
                // With no list data the method returns before the tag is set, so the next bind
                // tries again.
                return;
            }
            NovelSelectionListBean listBean = (NovelSelectionListBean) obj;
            // The holder's position is stored before the grid adapter is built, because that
            // adapter reads it as the module number of its show events.
            item.setAdapterPosition(holder.getAdapterPosition());
            holder.setText(R.id.selection_item_title, item.getTitle());
            SimpleDraweeView svl = (SimpleDraweeView) holder.getView(R.id.selection_item_icon);
            ImageLoaderUtils.displayImageDp(item.getIcon(), svl, 16, 16);
            // A new three-column grid manager is set for each new section, replacing any earlier
            // one on the recycled view.
            rv.setLayoutManager(new GridLayoutManager(context, 3));
            List<NovelDetailChildBean> list = listBean.getList();
            // The section is passed so the grid adapter takes its key and id from the section's
            // type, matching the values chosen above.
            BookImgGItemAdapter itemAdapter = new BookImgGItemAdapter(context, list,item);
            rv.setAdapter(itemAdapter);
            itemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Here position is the index inside the grid and hides the row position; the
                    // row position is read from the holder at tap time.
                    Navigator.navigateToBookDetailActivity(context, list.get(position).getId());
                    WKParams params = new WKParams(eventPage);
                    params.setNovel_id(String.valueOf(list.get(position).getId()));
                    params.setResource_id(clickResourceId);
                    params.setResource_module_number(holder.getAdapterPosition()-1>0?holder.getAdapterPosition()-1:1);
                    StatisticalUtils.eventValueCount(StatisticalUtils.itemClickEventId(clickEventKey), params);
                }
            });
            holder.getView(R.id.selection_item_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type is checked at tap time, and a type other than 4 or 5 does nothing.
                    if (item.getType()==4) {
                        OperationSecondActivity.startActivity(context, item.getId(), item.getTitle());
                    } else if (item.getType()==5){
                        // Passes 3 with the category id and title, where the list provider passes
                        // 2 with the tag id and title.
                        Navigator.navigateToBookTagActivity(context,3,item.getCate_id(),item.getCate_title());
                    }
                }
            });
            if (item.isReportedData()){
                WKParams params = new WKParams(eventPage);
                params.setResource_id(resourceId);
                // The module number is the bind position minus one, with a floor of 1. For
                // example, position 6 gives 5, and positions 0 to 2 give 1.
                params.setResource_module_number(position-1>0?position-1:1);
                StatisticalUtils.eventValueCount(StatisticalUtils.showEventId(showEventKey), params);
                item.setReportedData();
            }
            rv.setTag(item);
        }
    }
}
