/*
 * Renders a novel ranking list. Each row shows a shadowed cover, a line joining category, serial
 * status and formatted word count, the author, a movement badge and a rank badge, and the row
 * reports a show statistic for the novel. All of this sits inside a check on the root view's tag,
 * so a row rebound with an equal bean keeps its views untouched.
 */
package com.renrania.reader.adapter.book;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.book.NovelDetailChildBean;
import com.renrania.reader.bean.book.NovelRankingBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.shadowdrawable.ShadowDrawable;

public class BookRankingAdapter extends BaseQuickAdapter<NovelRankingBean.DataBean.RankingsList, BaseViewHolder> {

    /**
     * Holds the constructor's context, which convert uses to format the movement strings.
     */
    public Context context;

    public BookRankingAdapter(Context context) {
        super(R.layout.item_book_ranking);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder h, NovelRankingBean.DataBean.RankingsList bean) {
        LinearLayout rl;
        rl = h.getView(R.id.item_book_rank_root);

        if (!bean.equals(rl.getTag())) {
            //书籍名称
            h.setText(R.id.item_book_ranking_title, bean.getNovel().getTitle());
            //书籍封面
            NovelDetailChildBean novel = bean.getNovel();

            SimpleDraweeView slv = h.getView(R.id.item_book_rank_slv);
            LinearLayout slvll = h.getView(R.id.item_book_rank_slv_ll);
            ImageLoaderUtils.displayImageDp(novel.getVertical_image_url(), slv, 74, 100);
            ShadowDrawable.setShadowDrawableView(slvll);

            int status = novel.getStatus();
            // For example, category X with status 2 gives X │ 连载中 │ followed by the formatted
            // words; statuses other than 2 and 3 drop the middle part.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(novel.getCategory_name()).append(" │ ");
            if (status == 2) {
                stringBuilder.append("连载中").append(" │ ");
            } else if (status == 3) {
                stringBuilder.append("完结").append(" │ ");
            }
            stringBuilder.append(CommonUtils.formatWords(novel.getWords()));
            //书籍内容以及状态
            h.setText(R.id.item_book_ranking_content, stringBuilder.toString());
            //作者名称
            h.setText(R.id.item_book_ranking_author, bean.getAuthor().getNickname());

            ImageView iv = h.getView(R.id.item_book_rankings_iv);

            TextView tv = h.getView(R.id.item_book_rankings_tv);
            LinearLayout tvll = h.getView(R.id.item_book_rankings_tv_ll);

            //排名变化
            ImageView up = h.getView(R.id.item_book_ranking_iv);
            TextView num = h.getView(R.id.item_book_ranking_tv);
            // The badge is made visible first, so a reused row that was hidden for an unknown
            // position code shows it again.
            h.setVisible(R.id.item_book_ranking_up, true);
            // position is a string code: 1 rises and 2 falls, both showing step through a format
            // string, while 3 (stable) and 4 (new) hide the number; any other value hides the
            // whole badge.
            if ("1".equals(bean.getPosition())) {
                up.setImageResource(R.drawable.top_ic_raise);
                num.setText(String.format(context.getString(R.string.hot_raking_up), bean.getStep()));
                num.setVisibility(View.VISIBLE);
            } else if ("2".equals(bean.getPosition())) {
                up.setImageResource(R.drawable.top_ic_down);
                num.setText(String.format(context.getString(R.string.hot_raking_down), bean.getStep()));
                num.setVisibility(View.VISIBLE);
            } else if ("3".equals(bean.getPosition())) {
                up.setImageResource(R.drawable.top_ic_stable);
                num.setVisibility(View.GONE);
            } else if ("4".equals(bean.getPosition())) {
                up.setImageResource(R.drawable.top_ic_new);
                num.setVisibility(View.GONE);
            } else {
                h.setVisible(R.id.item_book_ranking_up, false);
            }
            // Rank comes from the holder position, not the bean: positions 0 to 2 get the medal
            // images, and later rows show the number, so position 3 shows 4.
            int position = h.getPosition();
            if (position == 0) {
                iv.setImageResource(R.drawable.top_ic_no1);
                iv.setVisibility(View.VISIBLE);
                tvll.setVisibility(View.GONE);
            } else if (position == 1) {
                iv.setImageResource(R.drawable.top_ic_no2);
                iv.setVisibility(View.VISIBLE);
                tvll.setVisibility(View.GONE);
            } else if (position == 2) {
                iv.setImageResource(R.drawable.top_ic_no3);
                iv.setVisibility(View.VISIBLE);
                tvll.setVisibility(View.GONE);
            } else {
                iv.setVisibility(View.GONE);
                tvll.setVisibility(View.VISIBLE);
                tv.setText(String.valueOf( position+ 1 ));
            }
            //书籍展示
            if (novel.isReportedData()) {
                WKParams params = (new WKParams("novel_top")).setNovel_id(String.valueOf(novel.getId())).setResource_id("1030001");
                StatisticalUtils.eventValueCount(StatisticalUtils.itemShowEventId("novel_top"), params);
                novel.setReportedData();
            }
            // Stored last, so the tag check at the top only matches after a full bind.
            rl.setTag(bean);
        }
    }
}
