/*
 * Renders the works header: a description that expands and collapses, the read, like and favorite
 * counts, a tag group that opens category pages, and an optional ranking badge. convert returns
 * early when the root view's tag equals the bean. collectTags fills tagIds and returns names in
 * the same order, and the tag click handler indexes both by position. Each click handler does
 * nothing while teen mode is on in preferences.
 */
package com.renrania.reader.adapter.worksinfo;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.renrania.reader.R;
import com.renrania.reader.activity.ComicCategoryTagActivity;
import com.renrania.reader.activity.RankingListActivity;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.MultipleTextViewGroup;
import com.renrania.reader.views.NumberTextView;
import com.zennora.lib_common.utils.SPUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WorksInfoProvider extends BaseItemProvider<WorkInfoBean, BaseViewHolder> {
    /**
     * Refilled by each collectTags call; paired by index with tagNames.
     */
    public ArrayList<String> tagIds=new ArrayList<>();
    public Context context;
    /**
     * Replaced on each bind that passes the tag check, so it holds the tags of the most recent
     * bind.
     */
    public List<String> tagNames;

    public WorksInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public int layout() {
        return R.layout.item_works_info_provider;
    }

    @Override
    public int viewType() {
        return WorksInfoAdapter.TYPE_WORKS_INFO_TEXT;
    }

    @Override
    public void convert(BaseViewHolder helper, final WorkInfoBean bean, int position) {
        LinearLayout item_works_info_root = helper.getView(R.id.item_works_info_root);
        if (bean.equals(item_works_info_root.getTag())) {
            return;
        }

        final TextView contentView = helper.getView(R.id.item_read_page_head_content);
        NumberTextView works_reads = helper.getView(R.id.item_read_page_head_works_read);
        NumberTextView works_collect = helper.getView(R.id.item_read_page_head_works_collect);
        NumberTextView works_like = helper.getView(R.id.item_read_page_head_works_like);

        MultipleTextViewGroup read_page_head_tag = helper.getView(R.id.item_read_page_head_tag);
        final ImageView openIconView = helper.getView(R.id.item_read_page_head_works_open_iv);

        contentView.setText(bean.getDescription());
        works_reads.setNumber(bean.getReads());
        works_like.setNumber(bean.getLikes());

        // The icon and the text both toggle the description, so either one can be tapped.
        openIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean teenager_model = (boolean) SPUtils.get("share_data", SPUtils.TEENAGER_MODEL, false);
                if (teenager_model) return;

                toggleDescription(contentView, openIconView);
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean teenager_model = (boolean) SPUtils.get("share_data", SPUtils.TEENAGER_MODEL, false);
                if (teenager_model) return;
                toggleDescription(contentView, openIconView);
            }
        });

        tagNames = collectTags(bean.getTag());

        if (tagNames.size() > 0) {
            read_page_head_tag.setVisibility(View.VISIBLE);
            // Old tag views are removed before the new ones are added, so a rebind does not append
            // to earlier tags.
            read_page_head_tag.removeAllViews();
            read_page_head_tag.setTextViews(tagNames);
            read_page_head_tag.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnMultipleTVItemClickListener() {
                @Override
                public void onMultipleTVItemClick(View view, int position) {
                    boolean teenager_model = (boolean) SPUtils.get("share_data", SPUtils.TEENAGER_MODEL, false);
                    if (teenager_model) return;
                    // The handler reads the provider fields at click time, so the id and name come
                    // from the most recent collectTags call; position 1 opens tagIds[1] with
                    // tagNames[1].
                    ComicCategoryTagActivity.startActivity(mContext,tagIds.get(position), tagNames.get(position));
                }
            });
        } else {
            read_page_head_tag.setVisibility(View.GONE);
        }

        LinearLayout item_read_page_head_ranking = helper.getView(R.id.item_read_page_head_ranking);
        // A sort of 0 hides the badge. Otherwise a show event is sent on each bind that passes the
        // tag check, and e.g. rank_name "Weekly" with sort 5 displays "Weekly第 5 名".
        if (bean.getRank_list_sort() == 0) {
            item_read_page_head_ranking.setVisibility(View.GONE);
        } else {
            StatisticalUtils.eventValueCount("wxc_comic_home_top_show", createStatParams().setFromComicId(bean.getId()));
            item_read_page_head_ranking.setVisibility(View.VISIBLE);
            helper.setText(R.id.item_read_page_head_ranking_num, bean.getRank_name() + "第 " + bean.getRank_list_sort() + " 名");
            item_read_page_head_ranking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean teenager_model = (boolean) SPUtils.get("share_data", SPUtils.TEENAGER_MODEL, false);
                    if (teenager_model) return;
                    StatisticalUtils.eventValueCount("wxc_comic_home_top_click", createStatParams().setFromComicId(bean.getId()));
                    RankingListActivity.startActivity(mContext, bean.getRank_type());
                }
            });
        }

        works_collect.setNumber(bean.getFavorites());

        // The tag is set last, so the early return only matches a bean that was fully bound.
        item_works_info_root.setTag(bean);
    }

    /**
     * Each event gets a fresh WKParams, so a comic id set for one event does not carry into the
     * next.
     */
    public final WKParams createStatParams() {
        return new WKParams("comic_home");
    }

    /**
     * The collapsed state is read from maxLines itself: exactly 3 expands to 99 lines and turns
     * the icon from 0 to 180 degrees; any other value collapses to 3 and turns it from 180 to 360,
     * which looks the same as 0. requestLayout makes the text remeasure at the new limit.
     */
    public final void toggleDescription(TextView textView, final View openIconView) {
        ObjectAnimator animator = null;
        if (textView.getMaxLines() == 3) {
            textView.setMaxLines(99);
            animator = ObjectAnimator.ofFloat(openIconView, "rotation", 0, 180);
        } else {
            textView.setMaxLines(3);
            animator = ObjectAnimator.ofFloat(openIconView, "rotation", 180, 360);
        }
        textView.requestLayout();
        animator.setDuration(300).start();
    }

    /**
     * A null map gives an empty list with tagIds already cleared. Values pass through
     * String.valueOf, so a null value becomes "null". For example {"12":"Romance","30":"School"}
     * yields names ["Romance","School"] and ids ["12","30"].
     */
    public final List<String> collectTags(Map<String, String> tags) {
        // ids must stay index-aligned with the returned names
        tagIds.clear();
        List<String> result = new ArrayList<>();
        if (tags == null) return result;
        Iterator<Map.Entry<String, String>> iterator = tags.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            result.add(String.valueOf(next.getValue()));
            tagIds.add(String.valueOf(next.getKey()));
        }
        return result;
    }

}
