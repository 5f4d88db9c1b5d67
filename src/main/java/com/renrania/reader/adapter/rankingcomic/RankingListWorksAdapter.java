/*
 * Binds one comic entry of a ranking list to a row. The row shows the cover, title, author,
 * optional tag and description, a movement badge chosen from the entry's position code, and a rank
 * badge computed from the row's place in the list. The first time an entry is bound while its
 * reporting flag is set, an item-show statistics event is sent with the comic's id.
 */
package com.renrania.reader.adapter.rankingcomic;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.RankingListWorksBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

public class RankingListWorksAdapter extends BaseQuickAdapter<RankingListWorksBean.RankingListWorks,BaseViewHolder> {
    public RankingListWorksAdapter() {
        super(R.layout.item_ranking_list_works);
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, RankingListWorksBean.RankingListWorks rankingListWorks) {
        SimpleDraweeView sdvCover = baseViewHolder.getView(R.id.item_ranking_list_works_slv);
        TextView tvTitle = baseViewHolder.getView(R.id.item_ranking_list_works_title);
        TextView tvAuthor = baseViewHolder.getView(R.id.item_ranking_list_works_author);
        TextView tvTag = baseViewHolder.getView(R.id.item_ranking_list_works_category);
        ImageView rankingStatusIV = baseViewHolder.getView(R.id.item_ranking_list_works_status_iv);
        TextView rankingStatusTV = baseViewHolder.getView(R.id.item_ranking_list_works_status_tv);
        LinearLayout orderLL = baseViewHolder.getView(R.id.item_ranking_list_works_order);
        ImageView order1IV = baseViewHolder.getView(R.id.item_ranking_list_works_order1);
        ImageView order2IV = baseViewHolder.getView(R.id.item_ranking_list_works_order2);
        TextView tvDesc =  baseViewHolder.getView(R.id.item_ranking_list_works_desc);

        // The title, tag and cover come from the nested works bean, while the author, description,
        // position and step are read from the outer entry.
        RankingListWorksBean.RankingListWorks.WorksBean worksBean =  rankingListWorks.getWorks();
        tvTitle.setText(worksBean.getTitle());
        CommonUtils.setTextBold(tvTitle);
        tvAuthor.setText(rankingListWorks.getAuthor().getNickname());
        // Empty or null tags hide the view, and non-empty ones set VISIBLE again, so a recycled
        // row never shows a stale or blank label.
        if (TextUtils.isEmpty(worksBean.getTag())){
            tvTag.setVisibility(View.GONE);
        }else {
            tvTag.setText(worksBean.getTag());
            tvTag.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(rankingListWorks.getDesc())){
            tvDesc.setVisibility(View.GONE);
        }else {
            tvDesc.setText(rankingListWorks.getDesc());
            tvDesc.setVisibility(View.VISIBLE);
        }

        // The cover is requested at 96 by 128 dp.
        ImageLoaderUtils.displayImageDp(worksBean.getVertical_image_url(), sdvCover, 96, 128);

        // The position code is compared as a string, so a null or unrecognised code falls into the
        // last branch, which hides the arrow. Every branch sets both the icon and the text because
        // rows are recycled.
        if ("1".equals(rankingListWorks.getPosition())){
            //上升
            rankingStatusIV.setImageResource(R.drawable.top_ic_raise);
            // The step value is inserted into the format string from the hot_raking_up resource.
            rankingStatusTV.setText(String.format(mContext.getString(R.string.hot_raking_up),rankingListWorks.getStep()));
            rankingStatusTV.setTextColor(mContext.getResources().getColor(R.color.main_color));
            rankingStatusIV.setVisibility(View.VISIBLE);
        }else if ("2".equals(rankingListWorks.getPosition())){
            //下降
            rankingStatusIV.setImageResource(R.drawable.top_ic_down);
            rankingStatusTV.setText(String.format(mContext.getString(R.string.hot_raking_down),rankingListWorks.getStep()));
            rankingStatusTV.setTextColor(mContext.getResources().getColor(R.color.c_3cca66));
            rankingStatusIV.setVisibility(View.VISIBLE);
        }else if ("3".equals(rankingListWorks.getPosition())){
            //持平
            rankingStatusIV.setImageResource(R.drawable.top_ic_stable);
            rankingStatusIV.setVisibility(View.VISIBLE);
            rankingStatusTV.setText("持平");
            rankingStatusTV.setTextColor(mContext.getResources().getColor(R.color.label_text_2));
        }else if ("4".equals(rankingListWorks.getPosition())){
            //新上榜
            rankingStatusTV.setText("");
            rankingStatusIV.setImageResource(R.drawable.top_ic_new);
            rankingStatusIV.setVisibility(View.VISIBLE);
        }else {
            rankingStatusIV.setVisibility(View.GONE);
            rankingStatusTV.setText("");
        }
        // The rank is 1-based and ignores header rows. For example, with one header the first work
        // sits at adapter position 1, which gives 1 - 1 + 1 = 1.
        CommonUtils.setRankingListOrder(baseViewHolder.getAdapterPosition()-getHeaderLayoutCount()+1,orderLL,order1IV,order2IV);

        // The show event is sent only while the entry's isReportedData() returns true.
        // setReportedData() is then called on the same entry, and later binds rely on that call
        // when they check the flag again.
        if (rankingListWorks.isReportedData()){
            // The event is tagged with "comic_top" and resource id "1030002", and it carries the
            // comic id as a string.
            WKParams wkParams = new WKParams("comic_top").setComic_id(String.valueOf(rankingListWorks.getWorks().getId())).setResource_id("1030002");
            StatisticalUtils.eventValueCount(StatisticalUtils.itemShowEventId("comic_top"),wkParams);
            rankingListWorks.setReportedData();
        }
    }
}
