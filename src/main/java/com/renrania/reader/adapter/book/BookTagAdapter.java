/*
 * Binds rows of a category book list: cover, title, a "category │ status │ words" line,
 * description and authors. The row layout is tagged with its item so that binding the same item
 * again skips all work. On an item's first bind, an impression event is reported with an event
 * name and resource id picked by listType.
 */
package com.renrania.reader.adapter.book;

import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.book.NovelDetailChildBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.shadowdrawable.ShadowDrawable;

/**
 * 分类适配器
 */
public class BookTagAdapter extends BaseQuickAdapter<NovelDetailChildBean,BaseViewHolder> {

    /**
     * Picks the statistics event name and resource id for types 1 to 5; other values leave both
     * fields unchanged.
     */
    public int listType;
    public String eventName;
    public String resourceId;

    public BookTagAdapter(int type) {
        super(R.layout.item_book_tag);
        this.listType = type;
    }

    @Override
    public void convert(BaseViewHolder helper, final NovelDetailChildBean item) {

        LinearLayout llTagLayout = helper.getView(R.id.item_book_tag_slv_ll);

        // Rebinding is skipped when the layout's tag equals the item, which depends on
        // NovelDetailChildBean.equals.
        if (!item.equals(llTagLayout.getTag())) {

            //基本数据赋值
            SimpleDraweeView simpleDraweeView = helper.getView(R.id.item_book_tag_slv);
            ImageLoaderUtils.displayImageDp(item.getVertical_image_url(), simpleDraweeView, 74, 100);
            ShadowDrawable.setShadowDrawableView(llTagLayout);
            helper.setText(R.id.item_book_tag_title, item.getTitle());
            int status = item.getStatus();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(item.getCategory_name());
            stringBuilder.append(" │ ");
            // Status 2 adds "连载中" (serialising) and status 3 adds "完结" (finished), each with its
            // own separator. For category "X" and status 3 the line is "X │ 完结 │ " plus the
            // formatted word count; other statuses drop the middle part.
            if (status == 2) {
                stringBuilder.append("连载中");
                stringBuilder.append(" │ ");
            } else if (status == 3) {
                stringBuilder.append("完结");
                stringBuilder.append(" │ ");
            }
            stringBuilder.append(CommonUtils.formatWords(item.getWords()));
            helper.setText(R.id.item_book_tag_content, stringBuilder.toString());
            helper.setText(R.id.item_book_tag_des, item.getDescription());

            StringBuilder authorBuilder = new StringBuilder();
            // The separator goes only between names, so ["A", "B", "C"] gives "A、B、C" and an empty
            // list gives an empty string.
            for (int i = 0; i < item.getAuthor().size(); i++) {
                if (i == item.getAuthor().size() - 1) {
                    authorBuilder.append(item.getAuthor().get(i).getNickname());
                } else {
                    authorBuilder.append(item.getAuthor().get(i).getNickname() + "、");
                }
            }
            helper.setText(R.id.item_book_tag_author, authorBuilder.toString());
            //----------------------------------统计start--------------------------------------
            if(item.isReportedData()){
                // The mapping does not follow numeric order; type 2, for example, uses
                // "novel_list1005" and "1030013".
                if(listType == 1){
                    eventName = "novel_list1001";
                    resourceId = "1030010";
                }else if(listType == 4){
                    eventName = "novel_list1004";
                    resourceId = "1030012";
                }else if(listType == 3){
                    eventName = "novel_list1003";
                    resourceId = "1030011";
                }else if(listType == 2){
                    eventName = "novel_list1005";
                    resourceId = "1030013";
                }else if(listType == 5){
                    eventName = "novel_list1006";
                    resourceId = "1030014";
                }
                WKParams wkParams = new WKParams(eventName);
                wkParams.setNovel_id(String.valueOf(item.getId()));
                wkParams.setResource_id(resourceId);
                StatisticalUtils.eventValueCount(StatisticalUtils.itemShowEventId(eventName), wkParams);
                item.setReportedData();
            }
            //----------------------------------统计end--------------------------------------

            llTagLayout.setTag(item);
        }

    }


}
