/*
 * Binds novels into grid cells that show a cover, a title and an optional mark, and sends one show
 * statistic per novel. The event key, page and resource id are chosen at construction. One
 * constructor picks them from the parent section's type (4 or 5) and keeps that section so its
 * stored position can be reported. The other constructor picks them from a source type 0 to 3 and
 * leaves the section null. setNewData records the novel and chapter the list is shown from, and
 * convert adds them to each show event when they are present.
 */
package com.renrania.reader.adapter.bookselection;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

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

public class BookImgGItemAdapter extends BaseQuickAdapter<NovelDetailChildBean, BaseViewHolder> {
    /**
     * Defaults for the grid section; they stay in place when no constructor branch matches.
     */
    public String  showEventKey = "quality_novel_rec10010";
    public String  eventPage = "quality_novel";
    public String  resourceId = "1020011";
    public Context context;
    /**
     * Set only by setNewData; while it is null, convert adds no from-novel or chapter fields to
     * the event.
     */
    public NovelDetailChildBean fromNovel;
    public String fromChapterId;
    //0、1是章节尾页，2、3是首页
    public int sourceType;
    /**
     * Stays null when the adapter is built with a source type, so convert then leaves the module
     * number unset.
     */
    public NovelSelectionBean.DataBean.ChosenBean chosenBean=null;
    public BookImgGItemAdapter(Context context, List<NovelDetailChildBean> data,NovelSelectionBean.DataBean.ChosenBean bean) {
        super(R.layout.item_book_img_gitem, data);
        this.context = context;
        chosenBean=bean;
        eventPage="quality_novel";
        // Type 4 repeats the default key and id, type 5 switches both, and any other type keeps
        // the defaults.
        if (chosenBean.getType()==4){
            showEventKey="quality_novel_rec10010";
            resourceId="1020011";
        }else if (chosenBean.getType()==5){
            showEventKey="quality_novel_rec10012";
            resourceId="1020013";
        }
    }

    public BookImgGItemAdapter(Context context, List<NovelDetailChildBean> data,int sourceType) {
        super(R.layout.item_book_img_gitem, data);
        this.context = context;
        this.sourceType=sourceType;
        // Any source type outside 0 to 3 keeps the field defaults, which are the grid-section
        // values.
        if (sourceType==0){
            showEventKey="novel_chapterend_rec10027";
            eventPage="novel_chapterend";
            resourceId="1020028";
        }else if (sourceType==1){
            // 章节尾页
            showEventKey="novel_chapterend_rec10028";
            eventPage="novel_chapterend";
            resourceId="1020029";

        }else if(sourceType==2){
            //首页
            showEventKey="novel_home_rec10025";
            eventPage="novel_home";
            resourceId="1020026";
        }else if(sourceType==3){
            eventPage="novel_home";
            showEventKey="novel_home_rec10026";
            resourceId="1020027";
        }
    }
    /**
     * The from-novel and chapter are stored before the data is replaced, so any bind that follows
     * the refresh already sees them.
     */
    public void setNewData(@Nullable List<NovelDetailChildBean> data, NovelDetailChildBean novel,String chapterId) {
        fromNovel=novel;
        fromChapterId=chapterId;
        super.setNewData(data);
    }
    @Override
    public void convert(BaseViewHolder holder, NovelDetailChildBean novel) {
        RelativeLayout layout = (RelativeLayout) holder.getView(R.id.item_book_img_gitem_root);
        // When the recycled root already carries an equal novel, the whole bind is skipped,
        // including the show event.
        if (!novel.equals(layout.getTag())) {
            SimpleDraweeView view = (SimpleDraweeView) holder.getView(R.id.item_book_img_gitem_slv);
            // The cover is requested at 86 by 115 dp.
            ImageLoaderUtils.displayImageDp(novel.getVertical_image_url(), view, 86, 115);
            holder.setText(R.id.item_book_img_gitem_tv, novel.getTitle());
            BookSelectionAdapter.setShadowDrawable(holder.getView(R.id.item_book_img_gitem_slv_ll), 6);
            TextView mark = (TextView) holder.getView(R.id.item_book_img_gitem_mark);
            if (TextUtils.isEmpty(novel.getMark())){
                mark.setVisibility(View.GONE);
            }else {
                mark.setVisibility(View.VISIBLE);
                mark.setText(novel.getMark());
            }
            // The show event is sent only while isReportedData() returns true, and
            // setReportedData() is called on the same novel right after sending.
            if (novel.isReportedData()){
                WKParams params = new WKParams(eventPage);
                params.setNovel_id(String.valueOf(novel.getId()));
                params.setResource_id(resourceId);
                if (fromNovel!=null){
                    params.setFromNovelId(fromNovel.getId());
                    params.setFromNovelChapterId(fromChapterId);
                    params.setFromNovelCollection(fromNovel.getIs_favorite());
                }
                if (chosenBean!=null)
                    params.setResource_module_number(chosenBean.getAdapterPosition()-1>0?chosenBean.getAdapterPosition()-1:1);
                StatisticalUtils.eventValueCount(StatisticalUtils.itemShowEventId(showEventKey), params);
                novel.setReportedData();
            }
            // The tag is written only after every view and the event are handled, so a matching
            // tag means this novel was fully bound.
            layout.setTag(novel);
        }
    }
}
