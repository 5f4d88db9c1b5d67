/*
 * Binds comic list rows with cover, title, a line of category and chapter info, wrapped tag chips
 * and a blurb. setType picks which stats page, resource id and event name the show events use, so
 * it must run before rows are bound. addFlagViews lays the chips out in rows whose width is capped
 * by maxFlagWidth, which the constructor sets from the screen width.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.ScreenUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ComicCategoryAdapter extends BaseQuickAdapter<WorkInfoBean, BaseViewHolder> {
    /**
     * Set only through setType; stays null until a known type is given.
     */
    public String eventName;

    public String statPage;

    public String resourceId;

    public int type;

    /**
     * Room for chips in one row, measured in pixels.
     */
    public float maxFlagWidth;

    public LinearLayout.LayoutParams flagLayoutParams;

    public ComicCategoryAdapter(@Nullable List data, Context context) {
        super(R.layout.item_comic_category, data);
        // Screen width minus DensityUtils.dp2px(144). For example, a 1080 px screen minus 432
        // leaves 648.
        maxFlagWidth = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(144);
        // One shared params object gives every chip a wrap-content width and a fixed height.
        flagLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(16));
    }

    @Override
    public void convert(BaseViewHolder helper, WorkInfoBean item) {
        SimpleDraweeView iconIV = helper.getView(R.id.sdv_sdv_collector_recommend_icon);

        // A row whose cover already holds this item as its tag is left as it is.
        if (item.equals(iconIV.getTag())) {
            return;
        }
        iconIV.setTag(item);

        ImageLoaderUtils.displayImageDp(item.getVertical_image_url(), iconIV, 124, 165);

        // 标题
        helper.setText(R.id.tv_collector_recommend_title, item.getTitle());

        // 分类 || 更新章节
        StringBuffer categoryValue = new StringBuffer();
        StringBuffer flagValue = new StringBuffer();
        if (EmptyUtils.isNotEmpty(item.getCate())) {
            // The counter starts at 1 and the loop breaks once it passes 2, so at most two
            // category names are used, each followed by a space.
            int cateTemp = 1;
            for (Map.Entry<String, String> entry : item.getCate().entrySet()) {
                flagValue.append(entry.getValue());
                flagValue.append(" ");
                cateTemp++;

                if (cateTemp > 2) {
                    break;
                }
            }

            // If the text is longer than eight characters, it is cut to eight and gets an
            // ellipsis, e.g. "Action Comedy " becomes "Action C...".
            if (flagValue.length() > 8) {
                categoryValue.append(flagValue.toString().substring(0, 8));
                categoryValue.append("...");
            } else if (flagValue.length() > 0) {
                categoryValue.append(flagValue.toString().substring(0, flagValue.length()));
            }

            // The divider is added only when chapter text will follow it.
            if (item.getLast_words_num() > 0) {
                categoryValue.append(" │ ");
            }
        }

        if (item.getLast_words_num() > 0) {
            // Status 3 picks the finished-chapter string; any other status uses the latest-chapter
            // string. Both take the chapter count.
            if (item.getStatus() == 3) {
                categoryValue.append(mContext.getResources().getString(R.string.update_last_end, item.getLast_words_num()));
            } else {
                categoryValue.append(mContext.getResources().getString(R.string.update_last, item.getLast_words_num()));
            }
        }

        helper.setText(R.id.tv_collector_recommend_type, categoryValue);

        // 标签
        LinearLayout tagView = helper.getView(R.id.mtv_collector_recommend);
        if (item.getTag() != null && item.getTag().size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = item.getTag().entrySet().iterator();
            List<String> tags = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // No more than three tags are kept, and a key already seen is never added twice.
                if (!ids.contains(String.valueOf(entry.getKey()))) {
                    tags.add(String.valueOf(entry.getValue()));
                    ids.add(String.valueOf(entry.getKey()));
                }

                if (ids.size() >= 3) {
                    break;
                }
            }

            addFlagViews(tagView, tags);
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }

        // 推荐语
        helper.setText(R.id.tv_collector_recommend_desc, EmptyUtils.isEmpty(item.getRecommend_word()) ? item.getDescription() : item.getRecommend_word());

        // Sends eventName under statPage and resourceId; these values come from the last setType
        // call.
        if (item.isReportedData()) {
            WKParams wkParams = new WKParams(statPage);
            wkParams.setResource_id(resourceId);
            wkParams.setComic_id(item.getId());
            StatisticalUtils.eventValueCount(eventName, wkParams);
            item.setReportedData();
        }
    }

    public void setType(int type) {
        this.type = type;
        // Values 1 to 4 each map to their own list page. Any other value changes only type and
        // leaves the stats fields as they were.
        switch (type) {
            case 1:
                statPage = "comic_list1002";
                resourceId = "1030004";
                eventName = "wxc_comic_list1002_item_show";
                break;
            case 2:
                statPage = "comic_list1001";
                resourceId = "1030003";
                eventName = "wxc_comic_list1001_item_show";
                break;
            case 3:
                statPage = "comic_list1003";
                resourceId = "1030005";
                eventName = "wxc_comic_list1003_item_show";
                break;
            case 4:
                statPage = "comic_list1004";
                resourceId = "1030006";
                eventName = "wxc_comic_list1004_item_show";
                break;
            default:
                break;
        }
    }

    /**
     * 添加标签显示部分
     */
    public final void addFlagViews(LinearLayout viewGroup, List<String> names) {
        // Old chips are cleared first because the container is reused across rows; null or empty
        // names leave it empty.
        viewGroup.removeAllViews();

        float tempMaxFlagWidth = maxFlagWidth;
        if (names != null) {
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < names.size(); i++) {
                View flagView = View.inflate(mContext, R.layout.item_comic_flag, null);
                flagView.setLayoutParams(flagLayoutParams);
                ((TextView) flagView.findViewById(R.id.item_flag_name)).setText(names.get(i));
                // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth is the chip's
                // natural width.
                flagView.measure(0, 0);
                // The test uses the chip width alone, but each placed chip uses its width plus an
                // 8 dp gap. With 648 free and chips of 200, 200, 250 plus a 24 gap, 424 and then
                // 200 remain, so the 250 chip starts a new row.
                if (tempMaxFlagWidth < flagView.getMeasuredWidth()) {
                    viewGroup.addView(row);
                    row = new LinearLayout(mContext);
                    row.setOrientation(LinearLayout.HORIZONTAL);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Rows after a wrap get an 8 dp top margin; the first row has none.
                    layoutParams.setMargins(0, DensityUtils.dp2px(8), 0, 0);
                    row.setLayoutParams(layoutParams);
                    row.addView(flagView);
                    tempMaxFlagWidth = maxFlagWidth - (flagView.getMeasuredWidth() + DensityUtils.dp2px(8));
                    // The last chip adds its row here, since no later wrap would flush it.
                    if (i == names.size() - 1) {
                        viewGroup.addView(row);
                    }
                } else {
                    tempMaxFlagWidth -= (flagView.getMeasuredWidth() + DensityUtils.dp2px(8));
                    row.addView(flagView);
                    if (i == names.size() - 1) {
                        viewGroup.addView(row);
                    }
                }
            }
        }
    }
}
