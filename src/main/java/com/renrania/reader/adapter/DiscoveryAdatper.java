/*
 * Backs a ListView for the discovery screen with three row kinds. Position 0 is a banner header
 * built from the BannerBean list, position 1 is a special row, and every later position is a
 * titled row; the last two each show one ColumnsBean as a horizontal RecyclerView of topics.
 * getView inflates a layout and holder per type when no view is recycled, otherwise it reuses the
 * tag, then binds data for that type. setBannerData, setListData and setSwipe_to_refresh_layout
 * must be called before the list first lays out, because getCount reads columns and the header
 * reads banners and the refresh layout.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.TopicsActivity;
import com.renrania.reader.bean.BannerBean;
import com.renrania.reader.bean.ColumnsBean;
import com.renrania.reader.bean.TopicsBean;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.views.CusConvenientBanner;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import unnamed.BannerClickListener;
import unnamed.BannerHolderFactory;
import unnamed.DiscoveryItemClickListener;
import unnamed.DiscoveryMoreClickListener;

public class DiscoveryAdatper extends BaseAdapter implements View.OnClickListener {
    private List<BannerBean> banners;//头部banner的数据
    private List<ColumnsBean> columns;//除头部外列表的数据

    //布局类型
    public static final int HEADER = 0;
    public static final int SpecialItem = 1;
    public static final int ITEM = 2;

    private SwipeRefreshLayout swipe_to_refresh_layout;
    /**
     * Static, so the context passed to the most recently constructed instance is the one every
     * instance uses, including the banner holders.
     */
    public static Context context;
    /**
     * Replaced with a fresh adapter on each setupTopicList call, so this field only refers to the
     * last bound row's adapter.
     */
    private DiscoveryComicsAdapter comicsAdapter;
    private LinearLayoutManager layoutManager;

    public void setSwipe_to_refresh_layout(SwipeRefreshLayout swipe_to_refresh_layout) {
        this.swipe_to_refresh_layout = swipe_to_refresh_layout;
    }

    public DiscoveryAdatper(Context context) {
        this.context = context;
        //初始化适配器
        if (comicsAdapter==null){
            comicsAdapter = new DiscoveryComicsAdapter(context);
        }
    }

    //设置头部UI的数据
    public void setBannerData(List<BannerBean> banners) {
        this.banners = banners;
    }

    //设置除头部外列表的UI数据
    public void setListData(List<ColumnsBean> columns) {
        this.columns = columns;
    }

    @Override
    public int getCount() {
        // One extra row for the header: three columns give a count of 4, covering positions 0 to
        // 3.
        return columns.size() + 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, so ListView only hands
        // back a convertView of the same type and the tag casts in getView hold.
        return 3;
    }

    //getItemViewType(int)：根据position返回不用的ViewType类型
    @Override
    public int getItemViewType(int position) {
        // With three columns, position 0 is HEADER, 1 is SpecialItem, and 2 and 3 are ITEM.
        if (position == 0) {
            return HEADER;
        } else if (position == 1) {
            return SpecialItem;
        } else {
            return ITEM;
        }
    }

    @Override
    public Object getItem(int position) {
        return columns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HeaderHolder headerHolder = null;
        SpecialItemHolder specialHolder = null;
        ItemHolder itemHolder = null;

        int viewType = getItemViewType(position);
        //分三种情况加载不用的样式
        if (convertView == null) {
            switch (viewType) {
                case HEADER:
                    headerHolder = new HeaderHolder();
                    convertView = View.inflate(context, R.layout.item_discovery_header, null);
                    headerHolder.banner = (CusConvenientBanner) convertView.findViewById(R.id.convenientBanner);
                    // The refresh layout is passed only when the header is inflated, so setting it
                    // later does not reach a banner that already exists.
                    headerHolder.banner.setParentView(swipe_to_refresh_layout);
                    convertView.setTag(headerHolder);
                    break;

                case SpecialItem:
                    specialHolder = new SpecialItemHolder();
                    convertView = View.inflate(context, R.layout.item_discovery_special_item, null);
                    specialHolder.topicList = (RecyclerView) convertView.findViewById(R.id.rv_item_comico);
                    specialHolder.moreLayout = (LinearLayout) convertView.findViewById(R.id.ll_more);
                    convertView.setTag(specialHolder);
                    break;

                case ITEM:
                    itemHolder = new ItemHolder();
                    convertView = View.inflate(context, R.layout.item_discovery_item, null);
                    itemHolder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
                    itemHolder.moreView = (TextView) convertView.findViewById(R.id.tv_more);
                    itemHolder.topicList = (RecyclerView) convertView.findViewById(R.id.rv_item_comico);
                    itemHolder.moreLayout = (LinearLayout) convertView.findViewById(R.id.ll_more);
                    convertView.setTag(itemHolder);
                    break;
            }
        } else {
            //如果已经初始化过立刻把tag获取
            switch (viewType) {
                case HEADER:
                    headerHolder = (HeaderHolder) convertView.getTag();
                    break;

                case SpecialItem:
                    specialHolder = (SpecialItemHolder) convertView.getTag();
                    break;

                case ITEM:
                    itemHolder = (ItemHolder) convertView.getTag();
                    break;
            }
        }

        //数据绑定
        switch (viewType) {
            case HEADER:
                // Turning is started with a 5000 ms interval and pages are set again on every bind
                // of the header, so changes to the banner list appear when the header rebinds.
                headerHolder.banner.startTurning(5000);
                setupBanner(headerHolder.banner);
                break;

            case SpecialItem:
                //加载第一条数据
                ColumnsBean columnBean = columns.get(position - 1);

                setupTopicList(specialHolder.topicList, columnBean.getTopics());
                // The more area gets a new listener on each bind, holding the column now shown in
                // this row.
                specialHolder.moreLayout.setOnClickListener(new DiscoveryMoreClickListener(this,columnBean));
                break;

            case ITEM:
                ColumnsBean columnsBean = columns.get(position - 1);

                itemHolder.typeView.setText(columnsBean.getTitle());
                setupTopicList(itemHolder.topicList, columnsBean.getTopics());
                itemHolder.moreLayout.setOnClickListener(new DiscoveryItemClickListener(this,columnsBean));
                break;
        }
        return convertView;
    }

    //列表初始化
    private void setupTopicList(RecyclerView topicList, List<TopicsBean> topics) {

        // A new inner adapter is made for each row bind, so rows never share one topic list.
        comicsAdapter = new DiscoveryComicsAdapter(context);

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        topicList.setLayoutManager(layoutManager);

        ViewGroup.LayoutParams lp = topicList.getLayoutParams();
        // The cast requires the RecyclerView to sit in a LinearLayout in both row layouts; any
        // other parent type throws ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lp;
        // Fixes the list height to the value DensityUtils.dp2px returns for 180, overriding the
        // height from the layout.
        layoutParams.height = DensityUtils.dp2px(180);
        topicList.setLayoutParams(layoutParams);

        comicsAdapter.setData(topics);
        topicList.setAdapter(comicsAdapter);
    }


    class HeaderHolder {
        CusConvenientBanner banner;
    }

    class SpecialItemHolder {
        RecyclerView topicList;
        LinearLayout moreLayout;
    }

    class ItemHolder {
        TextView typeView;
        TextView moreView;
        RecyclerView topicList;
        LinearLayout moreLayout;
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the ll_more view open TopicsActivity; any other view id is ignored.
        switch (v.getId()) {
            case R.id.ll_more:
                Intent intent = new Intent(context, TopicsActivity.class);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * 构建广告条
     */
    private void setupBanner(CusConvenientBanner banner) {
        // Each call gives a new BannerHolderFactory this adapter and aligns the page indicator to
        // the parent's right edge.
        banner.setPages(new BannerHolderFactory(this), banners)
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
    }

    /**
     * 内部类，实现CBPageAdapter的Holder
     */
    public class LocalImageHolderView implements CBPageAdapter.Holder<BannerBean> {
        /**
         * Set in createView and read in UpdateUI, so createView must run first on the same holder.
         */
        private SimpleDraweeView imageView;

        @Override
        public View createView(Context context) {
            //创建这个Holder的图片视图
            imageView = new SimpleDraweeView(context);
            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
            // The placeholder shows until the banner image loads, and center crop fills the page
            // while keeping the image's aspect ratio.
            hierarchy.setPlaceholderImage(R.drawable.img_place_pic);
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);

            imageView.setHierarchy(hierarchy);
            return imageView;
        }

        /**
         * The analytics event id is 20000 plus the zero-based page position plus one, so page 0
         * reports "20001" and page 2 reports "20003"; the event is sent on every UpdateUI call.
         */
        @Override
        public void UpdateUI(Context context, final int position, final BannerBean bannerBean) {
            //更新UI
            imageView.setImageURI(Uri.parse(bannerBean.getAd_image_url()));
            //上报位置
            MobclickAgent.onEvent(context, String.valueOf(20000 + position + 1));//友盟 id 从 20001开始

            //监听
            imageView.setOnClickListener(new BannerClickListener(this, bannerBean));
        }
    }
}
