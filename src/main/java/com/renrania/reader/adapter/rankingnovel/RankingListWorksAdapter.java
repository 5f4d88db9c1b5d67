/*
 * Binds one novel entry of a ranking list to a row. The row shows the cover, title, author,
 * category, a serial or finished label, the word count, a movement badge chosen from the position
 * code, and a 1-based rank badge. It uses the novel layout but the same view ids for the movement
 * and rank badges as the comic list. A "novel_top" item-show event is sent when the entry's
 * reporting flag is set.
 */
package com.renrania.reader.adapter.rankingnovel;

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
        super(R.layout.item_ranking_list_novel);
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, RankingListWorksBean.RankingListWorks rankingListWorks) {
        SimpleDraweeView sdvCover = baseViewHolder.getView(R.id.item_ranking_list_works_slv);
        TextView tvTitle = baseViewHolder.getView(R.id.item_ranking_list_works_title);
        TextView tvAuthor = baseViewHolder.getView(R.id.item_ranking_list_works_author);
        TextView tvTag = baseViewHolder.getView(R.id.item_ranking_list_works_category);
        TextView rankingStatusSpTV = baseViewHolder.getView(R.id.item_ranking_list_novel_status);
        TextView rankingStatusTV = baseViewHolder.getView(R.id.item_ranking_list_novel_num);
        ImageView vline = baseViewHolder.getView(R.id.item_ranking_list_novel_spacer);
        ImageView rankingStatusIV = baseViewHolder.getView(R.id.item_ranking_list_works_status_iv);
        TextView rankingStatusTV1 = baseViewHolder.getView(R.id.item_ranking_list_works_status_tv);
        LinearLayout orderLL = baseViewHolder.getView(R.id.item_ranking_list_works_order);
        ImageView order1IV = baseViewHolder.getView(R.id.item_ranking_list_works_order1);
        ImageView order2IV = baseViewHolder.getView(R.id.item_ranking_list_works_order2);

        // The category, word count, title and cover come from the nested novel bean, while the
        // status, author, position and step are read from the outer entry.
        RankingListWorksBean.RankingListWorks.NovelBean novelBean =  rankingListWorks.getNovel();
        if (TextUtils.isEmpty(novelBean.getCategory_name())){
            tvTag.setVisibility(View.GONE);
        }else {
            tvTag.setText(novelBean.getCategory_name());
            tvTag.setVisibility(View.VISIBLE);
        }

        // The status must be a numeric string, because Integer.parseInt throws
        // NumberFormatException on null or non-numeric text.
        int status = Integer.parseInt(rankingListWorks.getStatus());
        // Status 2 shows "连载中" (ongoing) and status 3 shows "完结" (finished), each with the divider
        // line. Any other value hides both the label and the divider.
        if(status == 2){
            rankingStatusSpTV.setVisibility(View.VISIBLE);
            vline.setVisibility(View.VISIBLE);
            rankingStatusSpTV.setText("连载中");
        }else if(status == 3){
            rankingStatusSpTV.setVisibility(View.VISIBLE);
            vline.setVisibility(View.VISIBLE);
            rankingStatusSpTV.setText("完结");
        }else{
            vline.setVisibility(View.GONE);
            rankingStatusSpTV.setVisibility(View.GONE);
        }

        //字数
        rankingStatusTV.setVisibility(View.VISIBLE);
        rankingStatusTV.setText(CommonUtils.formatWords(novelBean.getWords()));

        tvTitle.setText(novelBean.getTitle());
        CommonUtils.setTextBold(tvTitle);
        tvAuthor.setText(rankingListWorks.getAuthor().getNickname());
        ImageLoaderUtils.displayImageDp(novelBean.getVertical_image_url(), sdvCover, 96, 128);

        // The movement badge works as in the comic list. Codes "1" to "4" pick the up, down, flat
        // or new icon, and any other code, including null, hides the icon and clears the text.
        if ("1".equals(rankingListWorks.getPosition())){
            //上升
            rankingStatusIV.setImageResource(R.drawable.top_ic_raise);
            // The step value is inserted into the format string from the hot_raking_up resource
            // and coloured with main_color.
            rankingStatusTV1.setText(String.format(mContext.getString(R.string.hot_raking_up),rankingListWorks.getStep()));
            rankingStatusTV1.setTextColor(mContext.getResources().getColor(R.color.main_color));
            rankingStatusIV.setVisibility(View.VISIBLE);
        }else if ("2".equals(rankingListWorks.getPosition())){
            //下降
            rankingStatusIV.setImageResource(R.drawable.top_ic_down);
            rankingStatusTV1.setText(String.format(mContext.getString(R.string.hot_raking_down),rankingListWorks.getStep()));
            rankingStatusTV1.setTextColor(mContext.getResources().getColor(R.color.c_3cca66));
            rankingStatusIV.setVisibility(View.VISIBLE);
        }else if ("3".equals(rankingListWorks.getPosition())){
            //持平
            rankingStatusIV.setImageResource(R.drawable.top_ic_stable);
            rankingStatusIV.setVisibility(View.VISIBLE);
            rankingStatusTV1.setText("持平");
            rankingStatusTV1.setTextColor(mContext.getResources().getColor(R.color.label_text_2));
        }else if ("4".equals(rankingListWorks.getPosition())){
            //新上榜
            rankingStatusIV.setImageResource(R.drawable.top_ic_new);
            rankingStatusTV1.setText("");
            rankingStatusIV.setVisibility(View.VISIBLE);
        }else {
            rankingStatusIV.setVisibility(View.GONE);
            rankingStatusTV1.setText("");
        }
        // The rank is adapter position minus header count plus one. For example, with no headers
        // the third row at position 2 shows rank 3.
        CommonUtils.setRankingListOrder(baseViewHolder.getAdapterPosition()-getHeaderLayoutCount()+1,orderLL,order1IV,order2IV);
        // The event is sent only while isReportedData() returns true, and setReportedData() is
        // then called on the entry. It uses "novel_top", resource id "1030001" and the novel id.
        if (rankingListWorks.isReportedData()){
            WKParams wkParams = new WKParams("novel_top").setNovel_id(String.valueOf(rankingListWorks.getNovel().getId())).setResource_id("1030001");
            StatisticalUtils.eventValueCount(StatisticalUtils.itemShowEventId("novel_top"),wkParams);
            rankingListWorks.setReportedData();
        }
    }
}
