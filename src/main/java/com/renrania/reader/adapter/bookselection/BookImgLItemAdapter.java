/*
 * Binds novels into list rows for the list sections of type 6 and 7. Each row shows a cover,
 * title, description, a line with category and authors, and an optional mark. The section passed
 * in picks the statistic key and resource id, and its stored position becomes the module number of
 * each novel's show event. The root tag stores the bound novel so an equal novel is not bound or
 * reported again.
 */
package com.renrania.reader.adapter.bookselection;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.book.NovelDetailChildBean;
import com.renrania.reader.bean.book.NovelSelectionBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

import java.util.List;

public class BookImgLItemAdapter extends BaseQuickAdapter<NovelDetailChildBean, BaseViewHolder> {
    public String showEventKey = "quality_novel_rec10011";
    public String eventPage = "quality_novel";
    public String resourceId = "1020012";
    public Context context;
    /**
     * Must be non-null, because the constructor reads its type and convert reads its stored
     * position.
     */
    public NovelSelectionBean.DataBean.ChosenBean chosenBean;
    public BookImgLItemAdapter(Context context, List<NovelDetailChildBean> data,NovelSelectionBean.DataBean.ChosenBean bean) {
        super(R.layout.item_book_img_litem, data);
        this.context = context;
        chosenBean=bean;
        // Type 6 keeps the default key and id, type 7 switches both, and any other type keeps the
        // defaults.
        if (chosenBean.getType()==6){
            showEventKey="quality_novel_rec10011";
            resourceId="1020012";
        }else if (chosenBean.getType()==7){
            showEventKey="quality_novel_rec10013";
            resourceId="1020014";
        }
    }

    @Override
    public void convert(BaseViewHolder holder, NovelDetailChildBean novel) {
        RelativeLayout layout = (RelativeLayout) holder.getView(R.id.item_book_img_litem_root);
        if (!novel.equals(layout.getTag())) {
            SimpleDraweeView view = (SimpleDraweeView) holder.getView(R.id.item_book_img_litem_slv);
            // The cover is requested at 74 by 100 dp.
            ImageLoaderUtils.displayImageDp(novel.getVertical_image_url(), view, 74, 100);
            holder.setText(R.id.item_book_img_litem_title, novel.getTitle());
            holder.setText(R.id.item_book_img_litem_content, novel.getDescription());
            // The name line is the category, then " │ " and the authors' nicknames joined by "、".
            // For example, category Fantasy with authors A and B gives "Fantasy │ A、B". A null or
            // empty author list leaves only the category.
            StringBuilder stringBuilder=new StringBuilder();
            stringBuilder.append(novel.getCategory_name());
            if (novel.getAuthor()!=null&&novel.getAuthor().size()>0){
                stringBuilder.append(" │ ");
                for (int i = 0; i < novel.getAuthor().size(); i++) {
                    // Only the last author is written without a trailing separator.
                    if (i==novel.getAuthor().size()-1){
                        stringBuilder.append(novel.getAuthor().get(i).getNickname());
                    }else {
                        stringBuilder.append(novel.getAuthor().get(i).getNickname()+"、");
                    }
                }
            }
            holder.setText(R.id.item_book_img_litem_name, stringBuilder.toString());

            BookSelectionAdapter.setShadowDrawable(holder.getView(R.id.item_book_img_litem_slv_ll), 6);
            TextView mark = (TextView) holder.getView(R.id.item_book_img_litem_mark);
            if (TextUtils.isEmpty(novel.getMark())){
                mark.setVisibility(View.GONE);
            }else {
                mark.setVisibility(View.VISIBLE);
                mark.setText(novel.getMark());
            }
            // The show event is sent only while isReportedData() returns true, and
            // setReportedData() is called on the novel right after.
            if (novel.isReportedData()){
                WKParams params = new WKParams(eventPage);
                params.setNovel_id(String.valueOf(novel.getId()));
                params.setResource_id(resourceId);
                // The module number is the section's stored position minus one, with a floor of 1.
                // For example, position 3 gives 2, and position 1 gives 1.
                params.setResource_module_number(chosenBean.getAdapterPosition()-1>0?chosenBean.getAdapterPosition()-1:1);
                StatisticalUtils.eventValueCount(StatisticalUtils.itemShowEventId(showEventKey), params);
                novel.setReportedData();
            }
            layout.setTag(novel);
        }
    }
}
