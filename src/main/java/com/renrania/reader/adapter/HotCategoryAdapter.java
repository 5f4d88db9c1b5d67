/*
 * Feeds a RecyclerView with hot-category rows, then one footer row, and can insert a banner ad row
 * into the list. Callers fill the adapter with addAll and empty it with clear. getItemViewType
 * maps each position to an item, ad or footer type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it. Item rows show either a single banner image or a title
 * over a nested grid. The grid's column count is kept in spanCount, which the footer binding also
 * reads. All ad rows share one BannerView, which clear destroys, as does detaching the adapter
 * from its RecyclerView.
 */
package com.renrania.reader.adapter;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.activity.SearchTypeActivity;
import com.renrania.reader.bean.DisHotCategoryBean;
import com.renrania.reader.bean.childbean.HotCategoryInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.utils.ADUtils;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is also the click listener for the footer's three controls, and onClick tells them
 * apart by view id.
 */
public class HotCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Holds the server rows plus any inserted ad marker. The footer is not stored here, so adapter
     * position dataList.size() is always the footer.
     */
    private List<DisHotCategoryBean.DataBean> dataList = new ArrayList<>();
    /**
     * Column count of the most recently bound item grid. It stays 0 until an item of image type
     * "0" or "1" is bound, and while it is 0 the footer binding changes nothing.
     */
    private int spanCount;
    private Context context;
    private BannerView bannerView; //横幅广告
    private View footerView; //底部view
    private final static int TYPE_FOOTER = 1; // 底部view
    private final static int TYPE_ITEM = 2; // 说明是不带header和footer的内容view
    private final static int TYPE_AD = 3; //广告View
    private boolean hasData;
    /**
     * Chooses the footer mode: "2" with a status other than "0" shows the category icon link, and
     * "1" shows the author and all buttons.
     */
    private final String type;
    private final String categoryName;
    private final String status;
    private final String iconUrl;

    /**
     * The context is cast to MainActivity when an ad row is bound and to Activity on footer
     * clicks, so it must be such an activity.
     */
    public HotCategoryAdapter(Context context, String type, String categoryName, String status, String iconUrl) {
        this.type = type;
        this.categoryName = categoryName;
        this.status = status;
        this.context = context;
        this.iconUrl = iconUrl;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Every view type other than TYPE_ITEM or TYPE_AD produces a footer, and footerView keeps
        // the footer inflated most recently.
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery_item, null);
            holder = new CategoryViewHolder(v);
        } else if (viewType == TYPE_AD) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_express_ad, null);
            holder = new ExpressAdViewHolder(v);
        } else {
            footerView = View.inflate(context, R.layout.item_discovery_footer, null);
            holder = new FooterViewHolder(footerView);
        }
        return holder;
    }

    /**
     * Only item holders call this. The footer position dataList.size() would be out of range here.
     */
    private DisHotCategoryBean.DataBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CategoryViewHolder) {
            DisHotCategoryBean.DataBean item = getItem(position);
            final List<HotCategoryInfoBean> categoryInfo = item.getCategoryInfo();
            // Image type "2" shows only a banner image taken from the first info entry. Both views
            // start hidden, so a null or empty info list leaves the row blank.
            if ("2".equals(item.getCategory().getImage_type())) {
                ((CategoryViewHolder) holder).contentLayout.setVisibility(View.GONE);
                ((CategoryViewHolder) holder).bannerImage.setVisibility(View.GONE);
                if (categoryInfo != null && categoryInfo.size() > 0) {
                    if (!categoryInfo.get(0).getImage_url().isEmpty()) {
                        ((CategoryViewHolder) holder).contentLayout.setVisibility(View.GONE);
                        ((CategoryViewHolder) holder).bannerImage.setVisibility(View.VISIBLE);
                        ImageLoaderUtils.displayImageDp(categoryInfo.get(0).getImage_url(), ((CategoryViewHolder) holder).bannerImage, (int) context.getResources().getDimension(R.dimen.category_dav_w),
                                (int) context.getResources().getDimension(R.dimen.category_dav_h));
                        ((CategoryViewHolder) holder).bannerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // categoryInfo is the same list as item.getCategoryInfo(), so both
                                // branches pass the first entry's title and description to
                                // Navigator.
                                if (categoryInfo.get(0).getTitle().equals("1")) {
                                    Navigator.jumpToActivityWithAction(context, categoryInfo.get(0).getTitle(), categoryInfo.get(0).getDescription());
                                } else
                                    Navigator.jumpToActivityWithAction(context, item.getCategoryInfo().get(0).getTitle(), categoryInfo.get(0).getDescription());
                            }
                        });
                    } else {
                        // An empty first image URL leaves this row with nothing shown.
                        return;
                    }
                }


            } else {
                ((CategoryViewHolder) holder).bannerImage.setVisibility(View.GONE);
                ((CategoryViewHolder) holder).contentLayout.setVisibility(View.VISIBLE);
                // Any other image type shows the category icon and title above a nested grid of
                // the category's entries.
                ImageLoaderUtils.displayImageDp(item.getCategory().getIcon(), ((CategoryViewHolder) holder).typeIcon, (int) context.getResources().getDimension(R.dimen.category_dav_w),
                        (int) context.getResources().getDimension(R.dimen.category_dav_h));
                ((CategoryViewHolder) holder).typeTitle.setText(item.getCategory().getTitle());
                // spanCount is an adapter-wide field. An image type other than "0" or "1" keeps
                // the column count set by the previously bound row, or one column if none was set.
                if ("0".equals(item.getCategory().getImage_type())) {
                    spanCount = 2;
                } else if ("1".equals(item.getCategory().getImage_type())) {
                    spanCount = 3;
                }
                ((CategoryViewHolder) holder).recyclerView.setLayoutManager(new GridLayoutManager(context, Math.max(spanCount, 1), LinearLayoutManager.VERTICAL, false));
                // Each bind builds a new inner adapter and gives it the entries together with the
                // category's image type.
                HotCategoryInfoAdapter adapter = new HotCategoryInfoAdapter(this.context);
                adapter.setData(item.getCategoryInfo(), item.getCategory().getImage_type());
                ((CategoryViewHolder) holder).recyclerView.setAdapter(adapter);
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            // Until an item bind has set spanCount, the footer keeps the visibility its layout or
            // an earlier bind gave it. For example, an empty list shows an unchanged footer.
            if (spanCount > 0) {
                // Type "2" with a non-"0" status shows the category icon and a label built from
                // categoryName, and a tap on the icon layout reaches onClick. Type "1" shows the
                // author and all buttons instead.
                if ("2".equals(type) && !"0".equals(status)) {
                    footerHolder.allLayout.setVisibility(View.GONE);
                    footerHolder.categoryIconLayout.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.displayImageDp(iconUrl, footerHolder.categoryIcon, 58, 58);
                    footerHolder.descText.setText("查看全部" + categoryName + "作品");
                } else if ("1".equals(type)) {
                    footerHolder.allLayout.setVisibility(View.VISIBLE);
                    footerHolder.categoryIconLayout.setVisibility(View.GONE);
                }
            }

        } else if (holder instanceof ExpressAdViewHolder) {
            ExpressAdViewHolder adHolder = (ExpressAdViewHolder) holder;
            // One BannerView is shared by the whole adapter. Each bind moves it into the bound
            // holder's container and reloads it.
            if (bannerView == null) {
                // Built once and reused for every ad row until releaseBanner clears the field.
                bannerView = new BannerView((MainActivity) context, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID");
                bannerView.setRefresh(30);
                bannerView.setADListener(new AbstractBannerADListener() {
                    @Override
                    public void onNoAD(AdError error) {
                        Log.i(
                                "AD_DEMO",
                                String.format("Banner onNoAD，eCode = %d, eMsg = %s", error.getErrorCode(),
                                        error.getErrorMsg()));
                    }

                    @Override
                    public void onADReceiv() {
                        Log.i("AD_DEMO", "ONBannerReceive");
                    }
                });
            }
            // Comparing parents first means rebinding the same holder does not remove and re-add
            // the view.
            if (bannerView.getParent() != adHolder.adContainer) {
                // A View can have only one parent. addView throws IllegalStateException if the
                // banner is still inside the previous ad holder's container.
                if (bannerView.getParent() != null) {
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                }
                adHolder.adContainer.addView(bannerView);
            }
            // Every bind of an ad row starts a new load, including rebinds after scrolling.
            bannerView.loadAD();
        }
    }

    @Override
    public int getItemCount() {
        // The +1 reserves the last position for the footer, so an empty list still shows one
        // footer row.
        return dataList.size() + 1;
    }

    /**
     * 添加数据，开启广告时在配置的位置插入一条广告
     *
     * @param data
     */
    public void addAll(List<DisHotCategoryBean.DataBean> data) {
        hasData = true;
        dataList.addAll(data);
        // The ad is inserted only when ADUtils reports status 1 and a positive position that fits
        // in the list once the new rows are appended. Every call that meets these conditions
        // inserts another marker at the same index.
        if (ADUtils.getFenceStatus() == 1 && ADUtils.getFenceNum() > 0 && ADUtils.getFenceNum() - 1 <= dataList.size()) {
            // A DataBean with type_gdt_ad 1 is the marker that getItemViewType turns into TYPE_AD.
            DisHotCategoryBean.DataBean dataBean = new DisHotCategoryBean.DataBean().setType_gdt_ad(1);
            // getFenceNum is a 1-based row position. For example, 3 puts the ad at index 2, the
            // third row. No ad is inserted when the index would exceed dataList.size().
            dataList.add(ADUtils.getFenceNum() - 1, dataBean);
        }
        // Insertions can shift existing rows, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    /**
     * Besides dropping the rows, this destroys the banner, so the next ad bind creates a new one.
     */
    public void clear() {
        dataList.clear();
        this.hasData = false;
        releaseBanner();
        notifyDataSetChanged();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Ties the banner's lifetime to the adapter being attached to a RecyclerView.
        releaseBanner();
    }

    /**
     * Removes the shared banner from the container holding it, destroys it and nulls the field so
     * onBindViewHolder will build a new one. The null check makes repeated calls do nothing.
     */
    private void releaseBanner() {
        if (bannerView != null) {
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            bannerView.destroy();
            bannerView = null;
        }
    }


    /**
     * With ads on, rows flagged type_gdt_ad 1 are ad rows and position dataList.size() is the
     * footer. For example, with dataList [A, ad, B, C], positions 0, 2 and 3 are items, 1 is the
     * ad and 4 is the footer. With ads off, only the last position is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (ADUtils.getFenceStatus() == 1) {
            if (dataList.size() > 0 && position < dataList.size()) {
                if (dataList.get(position).getType_gdt_ad() == 1) {
                    viewType = TYPE_AD;
                } else {
                    if (position == getItemCount() - 1) {
                        viewType = TYPE_FOOTER;
                    } else {
                        viewType = TYPE_ITEM;
                    }
                }
            } else {
                // Positions at or past dataList.size() map to the footer, which covers the single
                // row of an empty list.
                viewType = TYPE_FOOTER;
            }
        } else {
            if (position == getItemCount() - 1) {
                viewType = TYPE_FOOTER;
            } else {
                viewType = TYPE_ITEM;
            }
        }
        return viewType;
    }


    @Override
    public void onClick(View v) {

        // The category icon layout opens a search for categoryName with the adapter's status. The
        // author and all buttons open fixed searches and each logs its own Umeng event.
        switch (v.getId()) {
            case R.id.rl_category_icon:
                SearchTypeActivity.startSearchTypeActivity((Activity) context, categoryName, status, 1);
                break;
            case R.id.iv_category_author:
                SearchTypeActivity.startSearchTypeActivity((Activity) context, "作者", "1", 0);
                MobclickAgent.onEvent(context, String.valueOf(10000));
                break;
            case R.id.iv_category_all:
                SearchTypeActivity.startSearchTypeActivity((Activity) context, "全部", "3", 0);
                MobclickAgent.onEvent(context, String.valueOf(10003));
                break;
            default:
                break;
        }
    }

    /**
     * Holds both layouts of an item row, the icon, title and grid content and the banner image,
     * and onBindViewHolder decides which one is visible.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {
        protected SimpleDraweeView typeIcon;
        protected TextView typeTitle;
        protected LinearLayout upLayout;
        protected RecyclerView recyclerView;
        protected LinearLayout contentLayout;
        protected SimpleDraweeView bannerImage;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(R.id.item_dis_iv_type);
            typeTitle = itemView.findViewById(R.id.item_dis_tv_type);
            upLayout = itemView.findViewById(R.id.dis_item_up_ll);
            recyclerView = itemView.findViewById(R.id.item_dis_recycle);
            contentLayout = itemView.findViewById(R.id.item_dis_ll_con);
            bannerImage = itemView.findViewById(R.id.sdv_category_dav);
        }


    }

    //包含更多
    class FooterViewHolder extends RecyclerView.ViewHolder {

        protected SimpleDraweeView categoryIcon;
        protected RelativeLayout categoryIconLayout;
        protected TextView descText;
        protected ImageView authorButton;
        protected ImageView allButton;
        protected LinearLayout allLayout;
        ViewGroup adContainer;

        /**
         * Sets the adapter itself as the click listener of the three footer controls, so their
         * clicks arrive in onClick by view id.
         */
        public FooterViewHolder(View itemView) {
            super(itemView);
            categoryIcon = itemView.findViewById(R.id.sdv_category_icon);
            categoryIconLayout = itemView.findViewById(R.id.rl_category_icon);
            authorButton = itemView.findViewById(R.id.iv_category_author);
            allButton = itemView.findViewById(R.id.iv_category_all);
            allLayout = itemView.findViewById(R.id.ll_category_all);
            descText = itemView.findViewById(R.id.tv_category_dec);
            adContainer = (ViewGroup) itemView.findViewById(R.id.express_ad_container);
            allButton.setOnClickListener(HotCategoryAdapter.this);
            authorButton.setOnClickListener(HotCategoryAdapter.this);
            categoryIconLayout.setOnClickListener(HotCategoryAdapter.this);

        }
    }

    //横幅广告
    class ExpressAdViewHolder extends RecyclerView.ViewHolder {
        /**
         * Container that receives the shared BannerView during binding.
         */
        ViewGroup adContainer;

        public ExpressAdViewHolder(View itemView) {
            super(itemView);
            adContainer = (ViewGroup) itemView.findViewById(R.id.express_ad_container);
        }
    }
}
