/*
 * Binds the bookshelf list, which has two row types: a header and comic cards. The header carries
 * a recommendation banner, the sort control and elements that depend on login; each card shows
 * free-unlock badges, reading progress and, in manage mode, a check box. Selection lives in
 * checkIds; setIsManager, setChecks and setChecksAll change it and then call notifyDataSetChanged,
 * so convert redraws the boxes. The banner field is set only when the header binds, and autoplay
 * is driven by bannerStart, bannerPause and onScrolled. Banner shows and clicks are logged through
 * StatisticalUtils with the tag and resource id fields.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.CusConvenientBanner;
import com.renrania.reader.views.MultipleTextViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 收藏列表Adapter
 */

public class CollectorAdapter extends BaseMultiItemQuickAdapter<WorkInfoBean,BaseViewHolder> {



    /**
     * Assigned each time the header row binds; until then bannerStart, bannerPause, onScrolled and
     * setRecommends leave it alone.
     */
    public CusConvenientBanner banner;
    public static final int HEADER = 0;//推荐
    public static final int ITEM = 1;//item
    /**
     * Banner pages; setRecommends clears and refills this list in place, and the page-selected and
     * click callbacks index into it by position.
     */
    public List<WorkInfoBean> recommends = new ArrayList<>();
    /**
     * This tag and resourceId are attached to every banner statistics event.
     */
    public final String statisticsTag = "bookshelf_comic";
    public final String resourceId = "1020015";
    /**
     * When true, each card shows its selection box and setChecks toggles ids.
     */
    public boolean managing;
    /**
     * Set by setChecksAll; while it is true, addData also checks every newly appended item.
     */
    public boolean checkAll;
    /**
     * Stays -1 until setCollectorRank is called; the header text changes only for 1 or 2.
     */
    public int rank = -1;//1按收藏时间排序，2按漫画更新时间排序
    public OnClickListener clickListener;
    /**
     * Ids of checked cards; getCheckIds hands out this same list, so callers see later toggles.
     */
    public final List<String> checkIds = new ArrayList<>();
    /**
     * Lets the banner item click be attached on the first header bind that has recommendations and
     * not again.
     */
    public boolean itemClickBound = true;
    /**
     * A value of 1 shows the header background view; any other value hides it.
     */
    public int receiveMode;

    public CollectorAdapter() {
        // Starts with no data; addItemType maps each bean's item type to its layout, so every bean
        // must report HEADER or ITEM.
        super(null);
        addItemType(HEADER, R.layout.item_collector_header_type);//布局类型
        addItemType(ITEM, R.layout.item_collector_card);
    }

    @Override
    public void convert(BaseViewHolder helper, WorkInfoBean item) {

        switch (helper.getItemViewType()) {
            case HEADER:
                TextView tvCollectorRank = (TextView) helper.getView(R.id.collector_header_rank_text);
                // The header is not rebound when its rank TextView's tag already equals this bean,
                // so repeated notifications do not rebuild the banner.
                if (item.equals(tvCollectorRank.getTag())) return;
                tvCollectorRank.setTag(item);
                ImageButton ibCollectorRank = (ImageButton) helper.getView(R.id.collector_header_rank_iv);
                banner = (CusConvenientBanner) helper.getView(R.id.collector_header_comic_ccb);
                if (EmptyUtils.isNotEmpty(recommends)) {
                    // Pages are built by createBannerHolder over the live recommends list.
                    banner.setPages(this::createBannerHolder, recommends);
                    banner.setPageIndicator(new int[]{
                            R.drawable.ic_collector_recommend_banner,
                            R.drawable.ic_collector_recommend_banner_s
                    }).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                    if (itemClickBound) {
                        banner.setOnItemClickListener(this::onItemClick);
                        itemClickBound = false;
                    }
                    // Logs a show event for the recommendation whose page becomes selected.
                    banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            WKParams wkParams = new WKParams(statisticsTag);
                            wkParams.setResource_id(resourceId);
                            wkParams.setComic_id(recommends.get(position).getId());
                            StatisticalUtils.eventValueCount("wxc_bookshelf_comic_rec10014_item_show", wkParams);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    // Autoplay starts right after the pages are set; bannerStart acts only when
                    // the banner has children and is not already turning.
                    bannerStart();
                    banner.setVisibility(View.VISIBLE);

                } else {
                    banner.setVisibility(View.GONE);
                }
                // A tap on the rank row goes to the listener from setOnClickListener, which
                // receives the label and the arrow so it can update them.
                helper.getView(R.id.collector_header_rank).setOnClickListener(view -> onRankClick(tvCollectorRank, ibCollectorRank, view));
                // Rank 1 shows the collection-time label with the arrow selected; rank 2 shows the
                // update-time label with the arrow unselected.
                if (rank == 1) {
                    tvCollectorRank.setText("按收藏时间排序");
                    ibCollectorRank.setSelected(true);
                } else if (rank == 2) {
                    tvCollectorRank.setText("按更新时间排序");
                    ibCollectorRank.setSelected(false);
                }
                RelativeLayout rlCollectorRank = (RelativeLayout) helper.getView(R.id.collector_header_rank_rl);
                TextView tvCollectorBg = (TextView) helper.getView(R.id.collector_header_comic_bg);
                if(receiveMode == 1){
                    tvCollectorBg.setVisibility(View.VISIBLE);
                }else
                    tvCollectorBg.setVisibility(View.GONE);
                // The sort control is shown only to logged-in users.
                if (UserUtils.getIsLogin()) {
                    rlCollectorRank.setVisibility(View.VISIBLE);

                } else {
                    rlCollectorRank.setVisibility(View.GONE);
                }

                break;
            case ITEM:
                //漫画Item Card
                LinearLayout root = helper.getView(R.id.item_collector_root);
                // Text and image are rebound only when the root's tag holds a different bean; the
                // selection box below is refreshed on every bind, so check changes appear without
                // reloading content.
                if (!item.equals(root.getTag())) {
                    TextView tvCollectorCategory = helper.getView(R.id.item_collector_category);
                    helper.setVisible(R.id.item_collector_update, false);
                    // Badge precedence: unlock_free "1" wins, then wait_unlock_time "0" (today),
                    // then "86400" (tomorrow). Only when none of these match does a logged-in user
                    // see the update marker (notice_update 1) or the recommend badge (-101).
                    if ("1".equals(item.getUnlock_free())) {
                        tvCollectorCategory.setText(R.string.collector_free);
                        tvCollectorCategory.setBackgroundResource(R.drawable.tag_bg1);
                        tvCollectorCategory.setVisibility(View.VISIBLE);
                    } else if ("0".equals(item.getWait_unlock_time())) {
                        tvCollectorCategory.setText(R.string.collector_today_free);
                        tvCollectorCategory.setBackgroundResource(R.drawable.tag_bg1);
                        tvCollectorCategory.setVisibility(View.VISIBLE);
                    } else if ("86400".equals(item.getWait_unlock_time())) {
                        tvCollectorCategory.setText(R.string.collector_tomorrow_free);
                        tvCollectorCategory.setBackgroundResource(R.drawable.tag_bg1);
                        tvCollectorCategory.setVisibility(View.VISIBLE);
                    } else {
                        tvCollectorCategory.setVisibility(View.GONE);
                        if (UserUtils.getIsLogin()) {
                            if (item.getNotice_update() == 1) {
                                helper.setVisible(R.id.item_collector_update, true);
                            } else if (item.getNotice_update() == -101) {
                                tvCollectorCategory.setVisibility(View.VISIBLE);
                                tvCollectorCategory.setText("推荐");
                                tvCollectorCategory.setBackgroundResource(R.drawable.tag_bg);
                            }
                        }
                    }
                    // Entries with notice_update -101 hide the progress row.
                    if(item.getNotice_update() == -101){
                        helper.setVisible(R.id.item_collector_sum_ll, false);
                    }else {
                        helper.setVisible(R.id.item_collector_sum_ll, true);
                        //最新话数（已完结）
                        StringBuffer status;
                        if (item.getStatus() == 3) {
                            status = new StringBuffer();
                            status.append(item.getLast_words_num()).append("话").append("(完)");
                        } else {
                            status = new StringBuffer();
                            status.append(item.getLast_words_num()).append("话");
                        }
                        //阅读总进度
                        String sum = (item.getWords_num() == 0 ? "未读/" : item.getWords_num() + "话/") + status;
                        helper.setText(R.id.item_collector_sum, sum);
                    }

                    helper.setText(R.id.item_collector_title, item.getTitle());
                    ImageLoaderUtils.displayImage(item.getVertical_image_url(), (SimpleDraweeView) helper.getView(R.id.item_collector_slv));
                    root.setTag(item);
                }

                // In manage mode the select area becomes a child-click target, and its taps are
                // reported to the quick adapter's item-child-click listener.
                if (managing) {
                    helper.setGone(R.id.rl_collector_select, true);
                    helper.addOnClickListener(R.id.rl_collector_select);
                } else {
                    helper.setGone(R.id.rl_collector_select, false);
                }
                // The check state is looked up by id in checkIds, so it follows the item rather
                // than the row position.
                helper.getView(R.id.iv_collector_select).setSelected(checkIds.contains(item.getId()));
                break;
        }
    }

    @Override
    public void addData(@NonNull Collection<? extends WorkInfoBean> newData) {

        // While select-all is active, appended items are checked at once; newData is cast to
        // ArrayList for indexed access, so it has to be one.
        if (checkAll) {
            for (int i = 0; i < newData.size(); i++) {
                String id = ((ArrayList<? extends WorkInfoBean>) newData).get(i).getId();
                checkIds.add(id);
            }
        }
        super.addData(newData);

    }

    private Object createBannerHolder() {
        return new LocalImageHolderView();
    }

    /**
     * Each banner page uses one of these: createView inflates the recommend layout and caches its
     * views, and UpdateUI fills them for a bean.
     */
    public class LocalImageHolderView implements Holder<WorkInfoBean> {
        /**
         * These two lists live on the holder and are not cleared between UpdateUI calls, so tag
         * keys collected for earlier beans count toward the limit of three.
         */
        public List<String> tagValues = new ArrayList<>();
        public List<String> tagKeys = new ArrayList<>();
        public SimpleDraweeView sdvCollectorRecommendIcon;
        public TextView tvCollectorRecommendTitle;
        public TextView tvCollectorRecommendCate;
        public TextView tvCollectorRecommendUpdate;
        public MultipleTextViewGroup mtvCollectorRecommend;
        public TextView tvCollectorRecommendDesc;

        @Override
        public View createView(Context context) {

            View view = LayoutInflater.from(context).inflate(R.layout.item_collector_recommend, null, false);
            sdvCollectorRecommendIcon = view.findViewById(R.id.sdv_sdv_collector_recommend_icon);
            tvCollectorRecommendTitle = view.findViewById(R.id.tv_collector_recommend_title);
            tvCollectorRecommendCate = view.findViewById(R.id.tv_collector_recommend_cate);
            tvCollectorRecommendUpdate = view.findViewById(R.id.tv_collector_recommend_update);
            mtvCollectorRecommend = view.findViewById(R.id.mtv_collector_recommend);
            tvCollectorRecommendDesc = view.findViewById(R.id.tv_collector_recommend_desc);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, WorkInfoBean data) {
            ImageLoaderUtils.displayImageDp(data.getVertical_image_url(), sdvCollectorRecommendIcon, 75, 100);
            tvCollectorRecommendTitle.setText(data.getTitle());
            StringBuffer sbCate = new StringBuffer();
            StringBuilder sbCateFinal = new StringBuilder();
            // Joins at most two category values with a space, then cuts the result to 8 characters
            // plus "..."; for example, "Romance Comedy" becomes "Romance ...".
            if (EmptyUtils.isNotEmpty(data.getCate())) {
                int num = 1;
                for (Map.Entry<String, String> entry : data.getCate().entrySet()) {
                    sbCateFinal.append(entry.getValue());
                    num++;
                    if (num > 2 || num > data.getCate().size()) {
                        break;
                    }
                    sbCateFinal.append(" ");
                }
                if (sbCateFinal.length() > 8) {
                    sbCate.append(sbCateFinal.toString().substring(0, 8));
                    sbCate.append("...");
                } else if (sbCateFinal.length() > 0) {
                    sbCate.append(sbCateFinal);
                }
            }
            tvCollectorRecommendCate.setText(sbCate);
            StringBuffer sbUpdate = new StringBuffer();
            // The update line appears only when the chapter count is positive; status 3 selects
            // the finished template.
            if (data.getLast_words_num() > 0) {

                if (data.getStatus() == 3) {
                    sbUpdate.append(mContext.getResources().getString(R.string.update_last_end,data.getLast_words_num()));
                } else {
                    sbUpdate.append(mContext.getResources().getString(R.string.update_last,data.getLast_words_num()));
                }
                tvCollectorRecommendUpdate.setVisibility(View.VISIBLE);
            } else {
                tvCollectorRecommendUpdate.setVisibility(View.GONE);
            }
            tvCollectorRecommendUpdate.setText(sbUpdate);
            // Adds tag keys not seen before until three are held, then passes all the values
            // collected so far to the tag group.
            if (EmptyUtils.isNotEmpty(data.getTag())) {
                for (Map.Entry<String, String> entry : data.getTag().entrySet()) {
                    if (!tagKeys.contains(String.valueOf(entry.getKey()))) {
                        tagValues.add(String.valueOf(entry.getValue()));
                        tagKeys.add(String.valueOf(entry.getKey()));
                    }
                    if (tagKeys.size() >= 3) {
                        break;
                    }
                }
                mtvCollectorRecommend.setTextViews(tagValues);
                mtvCollectorRecommend.setVisibility(View.VISIBLE);
            } else {
                mtvCollectorRecommend.setVisibility(View.GONE);
            }
            // Falls back to the description when there is no recommend word.
            tvCollectorRecommendDesc.setText(EmptyUtils.isEmpty(data.getRecommend_word()) ?
                    data.getDescription() : data.getRecommend_word());
        }


    }

    /**
     * On a banner tap, an unpublished comic (publish 0) shows a toast, a missing first chapter (""
     * or "0") shows a toast, and otherwise the reader opens at the first chapter. The click event
     * is logged in every case.
     */
    private void onItemClick(int position) {
        WorkInfoBean bean = recommends.get(position);
        if (bean.getPublish() == 0) {
            //内容下架
            ToastUtils.showToast(mContext, "内容已下架");
        } else {
            if (TextUtils.isEmpty(bean.getFirst_words_num()) || "0".equals(bean.getFirst_words_num())) {
                //暂无条漫
                ToastUtils.showToast(mContext, "暂无条漫");
            } else {
                Navigator.navigateToReadPageActivity(mContext, bean.getFirst_words_num());
            }
        }
        WKParams wkParams = new WKParams(statisticsTag);
        wkParams.setResource_id(resourceId);
        wkParams.setComic_id(bean.getId());
        StatisticalUtils.eventValueCount("wxc_bookshelf_comic_rec10014_item_click", wkParams);
    }


    public void bannerPause() {
        // Stops only if the banner is turning and has pages, so repeated calls do nothing.
        if (banner != null && banner.isTurning() && banner.getChildCount() > 0) {
            banner.stopTurning();
        }
    }

    public void bannerStart() {
        if (banner != null && !banner.isTurning() && banner.getChildCount() > 0) {
            // 4000 ms between page turns.
            banner.startTurning(4000);
        }
    }

    /**
     * Meant for list scrolls: getLocalVisibleRect reports whether any part of the banner is on
     * screen, and autoplay runs only while it is.
     */
    public void onScrolled() {

        if (banner != null) {
            Rect banScrollRect = new Rect();
            boolean visible = banner.getLocalVisibleRect(banScrollRect);
            if (visible) {
                bannerStart();
            } else {
                bannerPause();
            }
        }

    }

    /**
     * In manage mode, toggles the id of the getData entry at position and rebinds; outside manage
     * mode nothing happens.
     */
    public void setChecks(int position) {
        if (managing) {
            String id = getData().get(position).getId();
            if (!checkIds.contains(id)) {
                checkIds.add(id);
            } else {
                checkIds.remove(id);
            }
            notifyDataSetChanged();
        }
    }

    public List<String> getCheckIds() {
        return checkIds;
    }

    public boolean isManager() {
        return managing;
    }

    /**
     * Rebuilds checkIds from scratch; the loop starts at index 1, so the entry at index 0 is never
     * added.
     */
    public void setChecksAll(boolean isChecked) {
        checkAll = isChecked;
        checkIds.clear();
        if (checkAll) {
            for (int i = 1; i < getData().size(); i++) {
                String id = getData().get(i).getId();
                checkIds.add(id);
            }
        }
        notifyDataSetChanged();
    }

    public void setCollectorRank(int rank) {
        this.rank = rank;
        notifyDataSetChanged();
    }

    /**
     * Leaving manage mode drops all checks, and the rebind then hides the selection boxes.
     */
    public void setIsManager(boolean managing) {
        this.managing = managing;
        if (!managing) {
            checkIds.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Empty or null input clears the pages and rebinds the list. Otherwise the banner is refreshed
     * in place only when it already has pages and a pager adapter, and a show event is logged.
     */
    public void setRecommends(List<WorkInfoBean> beans) {
        recommends.clear();
        if (EmptyUtils.isEmpty(beans)) {
            notifyDataSetChanged();
            return;
        }
        recommends.addAll(beans);
        if (banner != null && banner.getChildCount() != 0 && banner.getViewPager().getAdapter() != null) {
            banner.notifyDataSetChanged();
        }
        if (beans != null) {
            WKParams wkParams = new WKParams(statisticsTag);
            wkParams.setResource_id(resourceId);
            StatisticalUtils.eventValueCount("wxc_bookshelf_comic_rec10014_show", wkParams);
        }
    }

    /**
     * Only stores the mode; it takes effect at the next header bind.
     */
    public void setIsReceive(int receive_mode) {
        this.receiveMode = receive_mode;

    }

    public interface OnClickListener {
        void onClick(View tv, View ib);
    }

    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * clickListener is used without a null check, so setOnClickListener must be called before the
     * rank row can be tapped.
     */
    private void onRankClick(TextView tvCollectorRank, ImageButton ib, View view) {
        clickListener.onClick(tvCollectorRank, ib);
    }
}
